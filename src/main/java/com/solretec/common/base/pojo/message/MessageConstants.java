package com.solretec.common.base.pojo.message;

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
