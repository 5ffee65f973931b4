/*
 * Sends SMS by POSTing form parameters (apikey, mobile, text) to the configured url plus
 * /v1/sms/send.json and reading a JSON reply. handleParams checks the configuration and builds the
 * parameter map, sendSms posts it, and analysisResult records one log row per number via saveSms
 * before mapping the reply code to success or an exception. The api key is replaced by asterisks
 * in the logged parameters and in the logged entries.
 */
package com.solretec.common.module.sms.service.impl;

import com.solretec.common.module.exception.pojo.BaseException;
import com.solretec.common.module.sms.pojo.PlatformEnum;
import com.solretec.common.module.sms.repository.entity.Log;
import com.solretec.common.util.json.JsonUtils;
import com.solretec.common.util.lang.StringUtil;
import com.solretec.common.util.net.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("commonModuleSmsYunPianServiceImpl")
public class YunPianServiceImpl extends AbstractSmsServiceHandler {

	private Logger LOG = LoggerFactory.getLogger(YunPianServiceImpl.class);

	@Value("${config.common.module.sms.smsSign}")
	private String smsSign;

	@Value("${config.common.module.sms.yunpian.apikey}")
	private String apikey;

	@Value("${config.common.module.sms.yunpian.url}")
	private String url;

	public String getSmsSign() {
		return smsSign;
	}

	public String getApikey() {
		return apikey;
	}

	public String getUrl() {
		return url;
	}

	@Override
	protected PlatformEnum getPlatformEnum() {
		return PlatformEnum.yunpian;
	}

	@Override
	protected void sendSms(String toPhoneNumber, String content, String smsSceneEnum) {
		List<String> toPhoneNumbers = new ArrayList<String>();
		toPhoneNumbers.add(toPhoneNumber);
		this.sendSms(toPhoneNumbers, content, smsSceneEnum);
	}

	@Override
	protected void sendSms(List<String> toPhoneNumber, String content, String smsSceneEnum) {
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) handleParams(toPhoneNumber, content);

		StringBuffer requestUrl = new StringBuffer();
		requestUrl.append(this.url).append("/v1/sms/send.json");

		try {

			// analysisResult runs inside this try, so its exceptions pass through the catch
			// clauses below.
			String result = HttpUtil.post(requestUrl.toString(), map, "UTF-8");
			analysisResult(result, toPhoneNumber, content, smsSceneEnum);
		} catch (BaseException e) {
			// Platform-code exceptions from analysisResult are rethrown unchanged, so only other
			// failures, such as HTTP errors or an unparseable reply, become EXP.SMS.NETWORK.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw BaseException.warn("EXP.SMS.NETWORK");
		}
	}

	@Override
	protected Object handleParams(List<String> toPhoneNumber, String content) {
		if (StringUtil.isBlank(apikey)) {
			throw BaseException.warn("EXP.SMS.CONFIG");
		}
		if (StringUtil.isBlank(smsSign)) {
			throw BaseException.warn("EXP.SMS.CONFIG");
		}
		StringBuffer phoneNumbers = new StringBuffer();
		for (String phoneNumber : toPhoneNumber) {
			phoneNumbers.append(phoneNumber).append(",");
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apikey", apikey);
		// Numbers are joined with commas as in the Winic handler, with the same trailing-comma
		// strip and the same empty-list behaviour.
		map.put("mobile", phoneNumbers.toString().substring(0, phoneNumbers.toString().length() - 1));
		// The sent text puts the sign after the content, while the log rows below store the sign
		// first.
		map.put("text", content + smsSign);

		// the api key is masked in the log output
		Map<String, Object> logMap = new HashMap<String, Object>(map);
		logMap.put("apikey", "******");
		LOG.info("短信请求参数: {}", logMap);

		return map;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void analysisResult(String result, List<String> toPhoneNumber, String content, String smsSceneEnum) throws UnsupportedEncodingException, DocumentException {
		Map<String, Object> resultMap = (Map<String, Object>) JsonUtils.toObject(result, Map.class);
		// The cast assumes the JSON parser yields an Integer for code, and a reply without code
		// gives null, which fails at intValue.
		Integer code = (Integer) resultMap.get("code");

		List<Log> smsLogs = new ArrayList<Log>();
		Log smsLog = null;
		for (String s : toPhoneNumber) {
			smsLog = new Log();
			smsLog.setPlatformEnum(PlatformEnum.yunpian);
			smsLog.setSceneEnum(smsSceneEnum);
			smsLog.setUserAccount(apikey);
			smsLog.setPhoneNumber(s);
			smsLog.setContent(smsSign + content);

			if(code.intValue() == 0){
				Map<String, Object> map = (Map<String, Object>) resultMap.get("result");
				// On success the log code is the sid taken from the nested result object.
				smsLog.setCode("【" + map.get("sid") + "】");
			} else {
				// On failure the log code combines the code, msg and detail fields of the reply.
				smsLog.setCode("【" + resultMap.get("code") + "】-msg：" + resultMap.get("msg") + "，detail：" + resultMap.get("detail"));
			}

			smsLogs.add(smsLog);
		}
		super.saveSms(smsLogs);
		// The api key is masked by text replacement in the serialized log.
		LOG.info("持久化短信日志对象:" + JsonUtils.toJson(smsLogs).replace(apikey, "******"));

		if (code.intValue() == 0) {
			return;
		} else if (-50 < code.intValue() && code.intValue() <= -1) {
			LOG.info("错误日志:" + resultMap);
			throw BaseException.warn("EXP.SMS.PLATFORM.ACCOUNT");
		} else if (code.intValue() <= -50) {
			LOG.info("错误日志:" + resultMap);
			throw BaseException.warn("EXP.SMS.OTHER");
		} else {
			LOG.info("错误日志:" + resultMap);
			throw BaseException.warn("EXP.SMS.PLATFORM.ACCOUNT");
		}
	}
}
