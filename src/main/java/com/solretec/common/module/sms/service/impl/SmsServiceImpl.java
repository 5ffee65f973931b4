/*
 * Checks the phone numbers and message text, then hands the send to a handler bean chosen by the
 * configured platform name. The single-number overload wraps its argument in a list and calls the
 * list overload. The list overload drops blank entries and any entry not exactly 11 characters
 * long. It then resolves the handler through PlatformEnum.valueOf(platformEnum).getBeanId() and
 * passes it only the surviving numbers.
 */
package com.solretec.common.module.sms.service.impl;

import com.solretec.common.module.exception.pojo.BaseException;
import com.solretec.common.module.sms.pojo.PlatformEnum;
import com.solretec.common.module.sms.service.SmsService;
import com.solretec.common.util.lang.StringUtil;
import com.solretec.common.util.spring.SpringUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("commonModuleSmsServiceImpl")
public class SmsServiceImpl implements SmsService {

	@Value("${config.common.module.sms.platformEnum}")
	private String platformEnum;

	public String getPlatformEnum() {
		return platformEnum;
	}

	@Override
	public void sendSms(String toPhoneNumber, String content, String smsSceneEnum) {
		if (StringUtil.isBlank(toPhoneNumber)) {
			throw BaseException.warn("EXP.SMS.PARAMS");
		}
		List<String> toPhoneNumbers = new ArrayList<String>();
		toPhoneNumbers.add(toPhoneNumber);
		// The blank check above runs first, so a single blank number fails early with the same key
		// the list checks use.
		this.sendSms(toPhoneNumbers, content, smsSceneEnum);
	}

	@Override
	public void sendSms(List<String> toPhoneNumber, String content, String smsSceneEnum) {
		if (null == toPhoneNumber || toPhoneNumber.size() == 0) {
			throw BaseException.warn("EXP.SMS.PARAMS");
		}
		if (StringUtil.isBlank(content)) {
			throw BaseException.warn("EXP.SMS.PARAMS");
		}
		List<String> sendPhoneNumber = new ArrayList<String>();
		for (String s : toPhoneNumber) {
			if (StringUtil.isNotBlank(s)) {
				// Length is the only format rule, so "1380013800" (10 characters) is dropped
				// silently rather than rejected.
				if (s.length() == 11) {
					sendPhoneNumber.add(s);
				}
			}
		}
		// This throws when every entry was filtered out, for example a list holding only blanks.
		if (null == sendPhoneNumber || sendPhoneNumber.size() == 0) {
			throw BaseException.warn("EXP.SMS.PARAMS");
		}

		// platformEnum must equal an enum constant name exactly, otherwise valueOf throws
		// IllegalArgumentException; the handler bean is looked up again on every call.
		AbstractSmsServiceHandler serviceHandler = (AbstractSmsServiceHandler) SpringUtils.getBean(PlatformEnum.valueOf(this.platformEnum).getBeanId());
		serviceHandler.sendSms(sendPhoneNumber, content, smsSceneEnum);
	}

}
