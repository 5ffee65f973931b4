package com.solretec.common.data.message;

/**
 * @ClassName: MessageConstants
 * @Description: 消息常量
 */
public class MessageConstants {
    /**
     * 类型
     */
    public enum Type {
        /**
         * 成功
         */
        success,
        /**
         * 提醒
         */
        warn,
        /**
         * 错误
         */
        error
    }
}
