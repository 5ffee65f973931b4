/*
 * Sends SMS through an HTTP GET whose query string carries the uid, the password, the comma-joined
 * numbers and the URL-encoded sign plus content. handleParams checks the configuration and builds
 * the URL, sendSms issues the request, and analysisResult parses the XML reply. analysisResult
 * stores one log row per number through saveSms before it turns the reply code into success or an
 * exception, so failed sends are also recorded.
 */
package com.solretec.common.module.sms.service.impl;

import com.solretec.common.module.exception.pojo.BaseException;
import com.solretec.common.module.sms.pojo.PlatformEnum;
import com.solretec.common.module.sms.repository.entity.Log;
import com.solretec.common.util.json.JsonUtils;
import com.solretec.common.util.lang.StringUtil;
import com.solretec.common.util.net.HttpUtil;
import com.solretec.common.util.xml.XmlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("commonModuleSmsWinicServiceImpl")
public class WinicServiceImpl extends AbstractSmsServiceHandler {

	private Logger LOG = LoggerFactory.getLogger(WinicServiceImpl.class);

	@Value("${config.common.module.sms.smsSign}")
	private String smsSign;

	@Value("${config.common.module.sms.winic.uid}")
	private String uid;

	@Value("${config.common.module.sms.winic.pwd}")
	private String pwd;

	@Value("${config.common.module.sms.winic.url}")
	private String url;

	public String getSmsSign() {
		return smsSign;
	}

	public String getUid() {
		return uid;
	}

	public String getPwd() {
		return pwd;
	}

	public String getUrl() {
		return url;
	}

	@Override
	protected PlatformEnum getPlatformEnum() {
		return PlatformEnum.winic;
	}

	@Override
	protected void sendSms(String toPhoneNumber, String content, String smsSceneEnum) {
		List<String> toPhoneNumbers = new ArrayList<String>();
		toPhoneNumbers.add(toPhoneNumber);
		// The single-number path is the list path with a one-element list.
		this.sendSms(toPhoneNumbers, content, smsSceneEnum);
	}

	@Override
	protected void sendSms(List<String> toPhoneNumbers, String content, String smsSceneEnum) {
		// For this platform handleParams returns the complete request URL as a String.
		String requestURL = (String) handleParams(toPhoneNumbers, content);

		String result = null;
		try {
			result = HttpUtil.get(requestURL);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure of the GET itself, whatever its cause, surfaces as EXP.SMS.NETWORK.
			throw BaseException.warn("EXP.SMS.NETWORK");
		}

		// This runs only when the GET returned, and it may still throw for a non-positive platform
		// code.
		analysisResult(result, toPhoneNumbers, content, smsSceneEnum);
	}

	@Override
	protected Object handleParams(List<String> toPhoneNumber, String content) {

		// uid, pwd and smsSign must be non-blank; url is not checked here.
		if (StringUtil.isBlank(uid)) {
			throw BaseException.warn("EXP.SMS.CONFIG");
		}
		if (StringUtil.isBlank(pwd)) {
			throw BaseException.warn("EXP.SMS.CONFIG");
		}
		if (StringUtil.isBlank(smsSign)) {
			throw BaseException.warn("EXP.SMS.CONFIG");
		}

		StringBuffer sb = new StringBuffer();
		StringBuffer phoneNumbers = new StringBuffer();
		// Each number gets a trailing comma that the substring below strips: ["13800000000",
		// "13900000000"] becomes "13800000000,13900000000". An empty list would make that
		// substring(0, -1) throw StringIndexOutOfBoundsException.
		for (String phoneNumber : toPhoneNumber) {
			phoneNumbers.append(phoneNumber).append(",");
		}

		sb.append(this.url).append("/SendMessages?");
		sb.append("uid=").append(this.uid);
		sb.append("&pwd=").append(this.pwd);
		sb.append("&tos=").append(phoneNumbers.toString().substring(0, phoneNumbers.toString().length() - 1));
		String msg = "";
		try {
			// The sign goes before the content, and both are encoded together as one UTF-8 query
			// value; if encoding threw, msg would stay empty.
			msg = URLEncoder.encode(smsSign + content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("&msg=").append(msg);
		// otime is sent with an empty value.
		sb.append("&otime=");

		String requestURL = sb.toString();
		// the password is masked in the log output
		LOG.info("短信请求地址: {}", requestURL.replace("&pwd=" + this.pwd, "&pwd=******"));

		return requestURL;
	}

	@Override
	protected void analysisResult(String result, List<String> toPhoneNumber, String content, String smsSceneEnum) {
		Map<String, Object> xmlMap = null;
		try {
			// A reply that is not parseable XML becomes EXP.SMS.OTHER.
			xmlMap = XmlUtil.xmlToMap(result);
		} catch (Exception e) {
			e.printStackTrace();
			throw BaseException.warn("EXP.SMS.OTHER");
		}

		// The reply must have a root element named string whose text, read under XmlUtil.TEXT_KEY,
		// is an integer. Non-numeric text makes parseLong throw NumberFormatException, which is
		// not mapped to a BaseException here.
		@SuppressWarnings("unchecked")
		Map<String, Object> stringMap = (LinkedHashMap<String, Object>) xmlMap.get("string");
		long code = Long.parseLong(stringMap.get(XmlUtil.TEXT_KEY).toString());

		List<Log> smsLogs = new ArrayList<Log>();
		Log smsLog = null;
		for (String s : toPhoneNumber) {
			smsLog = new Log();
			smsLog.setPlatformEnum(PlatformEnum.winic);
			smsLog.setSceneEnum(smsSceneEnum);
			smsLog.setUserAccount(uid);
			smsLog.setPhoneNumber(s);
			smsLog.setContent(smsSign + content);
			// The raw code is stored in brackets, so a code of -1 is saved as 【-1】.
			smsLog.setCode("【" + code + "】");
			smsLogs.add(smsLog);
		}
		// Saving comes before the code check below, so failed sends are logged too.
		super.saveSms(smsLogs);
		LOG.info("持久化短信日志对象:" + JsonUtils.toJson(smsLogs));

		// positive codes mean success, the others map to error keys
		if (code > 0) {
			return;
		} else if (code == -1) {
			// Codes -1 to -3 mean account errors. -4 to -7, -10 and -11 mean parameter errors. -9,
			// -12, -13 and every other non-positive code, including 0 and -8, fall through to
			// EXP.SMS.OTHER.
			throw BaseException.warn("EXP.SMS.PLATFORM.ACCOUNT");
		} else if (code == -2) {
			throw BaseException.warn("EXP.SMS.PLATFORM.ACCOUNT");
		} else if (code == -3) {
			throw BaseException.warn("EXP.SMS.PLATFORM.ACCOUNT");
		} else if (code == -4) {
			throw BaseException.warn("EXP.SMS.PARAMS");
		} else if (code == -5) {
			throw BaseException.warn("EXP.SMS.PARAMS");
		} else if (code == -6) {
			throw BaseException.warn("EXP.SMS.PARAMS");
		} else if (code == -7) {
			throw BaseException.warn("EXP.SMS.PARAMS");
		} else if (code == -9) {
			throw BaseException.warn("EXP.SMS.OTHER");
		} else if (code == -10) {
			throw BaseException.warn("EXP.SMS.PARAMS");
		} else if (code == -11) {
			throw BaseException.warn("EXP.SMS.PARAMS");
		} else if (code == -12) {
			throw BaseException.warn("EXP.SMS.OTHER");
		} else if (code == -13) {
			throw BaseException.warn("EXP.SMS.OTHER");
		} else {
			throw BaseException.warn("EXP.SMS.OTHER");
		}
	}
}
