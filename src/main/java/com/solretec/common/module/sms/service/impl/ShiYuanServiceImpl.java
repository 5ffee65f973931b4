/*
 * Sends SMS through an HTTP GET gateway, one request per phone number. handleParams checks the
 * configuration and builds the query URL with the sign prefixed to the content, HttpUtil performs
 * the GET, and analysisResult reads the status code, saves one Log per number, then throws a
 * BaseException for any nonzero code. Because the log is saved before the code is checked, failed
 * sends are recorded too. A failure on one number stops the loop, so numbers later in the list are
 * not sent.
 */
package com.solretec.common.module.sms.service.impl;

import com.solretec.common.module.exception.pojo.BaseException;
import com.solretec.common.module.sms.pojo.PlatformEnum;
import com.solretec.common.module.sms.repository.entity.Log;
import com.solretec.common.util.json.JsonUtils;
import com.solretec.common.util.lang.StringUtil;
import com.solretec.common.util.net.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("commonModuleShiYuanServiceImpl")
public class ShiYuanServiceImpl extends AbstractSmsServiceHandler {

    private Logger LOG = LoggerFactory.getLogger(ShiYuanServiceImpl.class);

    /**
     * Prefixed to every message text, both in the sent msg parameter and in the logged content.
     */
    @Value("${config.common.module.sms.smsSign}")
    private String smsSign;
    @Value("${config.common.module.sms.shiyuan.account}")
    private String account;
    /**
     * Sent in the query string; handleParams masks it as ****** before logging the URL.
     */
    @Value("${config.common.module.sms.shiyuan.pswd}")
    private String pswd;
    @Value("${config.common.module.sms.shiyuan.url}")
    private String url;
    @Value("${config.common.module.sms.shiyuan.needstatus}")
    private String needstatus;
    @Value("${config.common.module.sms.shiyuan.product}")
    private String product;
    @Value("${config.common.module.sms.shiyuan.extno}")
    private String extno;
    
	public String getSmsSign() {
		return smsSign;
	}

	public String getAccount() {
		return account;
	}

	public String getPswd() {
		return pswd;
	}

	public String getUrl() {
		return url;
	}

	public String getNeedstatus() {
		return needstatus;
	}

	public String getProduct() {
		return product;
	}

	public String getExtno() {
		return extno;
	}

	protected PlatformEnum getPlatformEnum() {
        return PlatformEnum.shiyuan;
    }

	/**
	 * Wraps the number in a mutable list and reuses the batch path.
	 */
	protected void sendSms(String toPhoneNumber, String content, String smsSceneEnum) {
		List<String> toPhoneNumbers=new ArrayList<>();
		toPhoneNumbers.add(toPhoneNumber);
		sendSms(toPhoneNumbers, content, smsSceneEnum);
	}

    protected void sendSms(List<String> toPhoneNumbers, String content, String smsSceneEnum) {
    	// 每个号码单独发送一次请求并解析结果
    	for (String toPhoneNumber : toPhoneNumbers) {
            // A one-element list is built per number, so handleParams and analysisResult handle
            // exactly one recipient per request.
            List<String> onlyPhoneNumbers =new ArrayList<>();
            onlyPhoneNumbers.add(toPhoneNumber);
            String requestURL = (String)this.handleParams(onlyPhoneNumbers, content);
            String result;
            try {
                result = HttpUtil.get(requestURL);
            } catch (Exception e) {
                e.printStackTrace();
                throw BaseException.warn("EXP.SMS.NETWORK");
            }
            this.analysisResult(result, onlyPhoneNumbers, content, smsSceneEnum);
        }
    }

    /**
	 * 拼接GET请求地址
	 *
     * @param toPhoneNumber
     * @param content
     * @return Object
     */
    protected Object handleParams(List<String> toPhoneNumber, String content) {
        // Account, password, needstatus and sign must be non-blank, and any blank one fails with
        // EXP.SMS.CONFIG. url and product are appended without a check.
        if (StringUtil.isBlank(this.account)) {
            throw BaseException.warn("EXP.SMS.CONFIG");
        } else if (StringUtil.isBlank(this.pswd)) {
            throw BaseException.warn("EXP.SMS.CONFIG");
        } else if (StringUtil.isBlank(this.needstatus)) {
            throw BaseException.warn("EXP.SMS.CONFIG");
        } else if (StringUtil.isBlank(this.smsSign)) {
            throw BaseException.warn("EXP.SMS.CONFIG");
        } else {
            StringBuffer sb = new StringBuffer();
            StringBuffer phoneNumbers = new StringBuffer();
            // Joins the numbers with commas and then drops the last character, so a list p1, p2
            // gives mobile=p1,p2. The list must be non-empty or the substring end index becomes
            // -1.
            for (String phoneNumber : toPhoneNumber) {
            	phoneNumbers.append(phoneNumber).append(",");
            }
            sb.append(this.url).append("?");
            sb.append("account=").append(this.account);
            sb.append("&pswd=").append(this.pswd);
            sb.append("&mobile=").append(phoneNumbers.toString().substring(0, phoneNumbers.toString().length() - 1));
            String msg = "";
            try {
                // UTF-8 is always supported by the JVM, so the catch is not expected to run.
                msg = URLEncoder.encode(smsSign + content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append("&msg=").append(msg);
            sb.append("&needstatus=").append(this.needstatus);
            sb.append("&product=").append(this.product);
            String requestURL = sb.toString();
            // Masks the password by text replacement before logging the full URL.
            this.LOG.info("短信请求地址: {}", requestURL.replace("&pswd=" + this.pswd, "&pswd=******"));
            return requestURL;
        }
    }

    /**
     * 取返回结果首行逗号后的状态码
     *
     * @param result
     * @param toPhoneNumber
     * @param content
     * @param smsSceneEnum
     */
    protected void analysisResult(String result, List<String> toPhoneNumber, String content, String smsSceneEnum) {
    	// Only the first line matters, and the status is its second comma-separated field: for a
    	// first line T,0 the code is 0 and the call returns. A response without a comma or with a
    	// non-numeric field throws ArrayIndexOutOfBoundsException or NumberFormatException before
    	// any log is saved.
    	String realResult=result.split("\n")[0];
    	String respstatus=realResult.split(",")[1];
    	long code=Long.parseLong(respstatus);
        List<Log> smsLogs =new ArrayList<>();
        for (String s : toPhoneNumber) {
        	Log smsLog=new Log();
            smsLog.setPlatformEnum(this.getPlatformEnum());
            smsLog.setSceneEnum(smsSceneEnum);
            smsLog.setUserAccount(this.account);
            smsLog.setPhoneNumber(s);
            smsLog.setContent(smsSign + content);
            // Stored as the code wrapped in 【】 brackets, for example 【0】.
            smsLog.setCode("【" + code + "】");
            smsLogs.add(smsLog);
        }
        super.saveSms(smsLogs);
        this.LOG.info("持久化短信日志对象:" + JsonUtils.toJson(smsLogs));
        // Zero is the only success. Codes 101 to 120 map to account, parameter or other errors,
        // and any code not listed, including 114, falls through to EXP.SMS.OTHER.
        if (code == 0) {
            return;
        } else if (code == 101) {
            throw BaseException.warn("EXP.SMS.PLATFORM.ACCOUNT");
        } else if (code == 102) {
            throw BaseException.warn("EXP.SMS.PLATFORM.ACCOUNT");
        } else if (code == 103) {
            throw BaseException.warn("EXP.SMS.PLATFORM.ACCOUNT");
        } else if (code == 104) {
            throw BaseException.warn("EXP.SMS.OTHER");
        } else if (code == 105) {
            throw BaseException.warn("EXP.SMS.OTHER");
        } else if (code == 106) {
            throw BaseException.warn("EXP.SMS.PARAMS");
        } else if (code == 107) {
            throw BaseException.warn("EXP.SMS.PARAMS");
        } else if (code == 108) {
            throw BaseException.warn("EXP.SMS.OTHER");
        } else if (code == 109) {
            throw BaseException.warn("EXP.SMS.PLATFORM.ACCOUNT");
        } else if (code == 110) {
            throw BaseException.warn("EXP.SMS.OTHER");
        } else if (code == 111) {
            throw BaseException.warn("EXP.SMS.PLATFORM.ACCOUNT");
        } else if (code == 112) {
            throw BaseException.warn("EXP.SMS.PLATFORM.ACCOUNT");
        } else if (code == 113) {
            throw BaseException.warn("EXP.SMS.PARAMS");
        } else if (code == 115) {
            throw BaseException.warn("EXP.SMS.PLATFORM.ACCOUNT");
        } else if (code == 116) {
            throw BaseException.warn("EXP.SMS.PLATFORM.ACCOUNT");
        } else if (code == 117) {
            throw BaseException.warn("EXP.SMS.OTHER");
        } else if (code == 118) {
            throw BaseException.warn("EXP.SMS.PLATFORM.ACCOUNT");
        } else if (code == 119) {
            throw BaseException.warn("EXP.SMS.OTHER");
        } else if (code == 120) {
            throw BaseException.warn("EXP.SMS.PLATFORM.ACCOUNT");
        } else {
            throw BaseException.warn("EXP.SMS.OTHER");
        }
    }

    public static void main(String[] args) {
    	ShiYuanServiceImpl shiYuanServiceImpl= new ShiYuanServiceImpl();
    	shiYuanServiceImpl.sendSms("13000000000", "您好！你的验证码为8888", "");
	}
}
