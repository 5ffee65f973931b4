package com.solretec.common.module.sms.service;

import java.util.List;

/**
 * 短信发送Service接口: 经配置的平台发送, 每次发送记录日志
 */
public interface SmsService {

	/**
	 * 向一个号码发送短信
	 * @param toPhoneNumber 手机号
	 * @param content 内容(阿里云为模板变量 JSON)
	 * @param smsSceneEnum 场景(阿里云为模板编号)
	 */
	void sendSms(String toPhoneNumber, String content, String smsSceneEnum);

	/**
	 * 向多个号码发送短信, 空白或非 11 位的号码被略过
	 */
	void sendSms(List<String> toPhoneNumber, String content, String smsSceneEnum);
}
