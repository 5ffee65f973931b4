package com.solretec.common.module.sms.pojo;

/**
 * 短信平台, 每个平台由其处理 bean 发送
 */
public enum PlatformEnum {
	/** 阿里云消息服务短信 */
	aliyun_message_sms("commonModuleAliYunMessageSmsServiceImpl"),
	/** 示远 */
	shiyuan("commonModuleShiYuanServiceImpl"),
	/** 吉信通 */
	winic("commonModuleSmsWinicServiceImpl"),
	/** 云片 */
	yunpian("commonModuleSmsYunPianServiceImpl");

	private final String beanId;

	PlatformEnum(String beanId) {
		this.beanId = beanId;
	}

	/**
	 * 处理该平台短信的 bean 名
	 */
	public String getBeanId() {
		return beanId;
	}
}
