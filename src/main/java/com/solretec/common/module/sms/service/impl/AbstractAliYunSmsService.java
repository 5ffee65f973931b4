/*
 * Shared base for the Aliyun SMS senders. It holds the access key id, secret and sign name read
 * from configuration, and gives subclasses three helpers: checkParams rejects a send before any
 * request is made, analysisErrCode turns a platform error code into a BaseException, and saveLog
 * writes one Log row through the handler's saveSms. AliYunMessageSmsServiceImpl calls checkParams
 * first and saveLog after the platform answers.
 */
package com.solretec.common.module.sms.service.impl;

import com.solretec.common.module.exception.pojo.BaseException;
import com.solretec.common.module.sms.repository.entity.Log;
import com.solretec.common.util.lang.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

/**
 * 阿里短信服务实现通用类
 */
public abstract class AbstractAliYunSmsService extends AbstractSmsServiceHandler {

    private static Logger logger = LoggerFactory.getLogger(AbstractAliYunSmsService.class);
    /**
     * Injected from configuration. saveLog also stores it as the log's user account, and
     * AliYunMessageSmsServiceImpl puts it in the authorization header.
     */
    @Value("${config.common.module.sms.aliyun.accessKeyId}")
    private String accessKeyId;
    @Value("${config.common.module.sms.aliyun.accessKeySecret}")
    private String accessKeySecret;
    @Value("${config.common.module.sms.aliyun.signName}")
    private String signName;

    public String getAccessKeyId() {
        return this.accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return this.accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSignName() {
        return this.signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    /**
     * Only the exact, case-sensitive code "OK" returns normally. The listed codes log a reason and
     * throw: the account-status code as EXP.SMS.PLATFORM.ACCOUNT and the rest as EXP.SMS.PARAMS.
     * Any other code throws EXP.SMS.OTHER. A null errCode fails on the first equals call rather
     * than reaching a mapping.
     */
    protected void analysisErrCode(String errCode) {
        if (errCode.equals("InvalidDayuStatus.Malformed")) {
            logger.warn("账户短信开通状态不正确");
            throw BaseException.warn("EXP.SMS.PLATFORM.ACCOUNT");
        } else if (errCode.equals("InvalidSignName.Malformed")) {
            logger.warn("短信签名不正确或签名状态不正确");
            throw BaseException.warn("EXP.SMS.PARAMS");
        } else if (errCode.equals("InvalidTemplateCode.Malformed")) {
            logger.warn("短信模板Code不正确或者模板状态不正确");
            throw BaseException.warn("EXP.SMS.PARAMS");
        } else if (errCode.equals("InvalidRecNum.Malformed")) {
            logger.warn("目标手机号不正确，单次发送数量不能超过100");
            throw BaseException.warn("EXP.SMS.PARAMS");
        } else if (errCode.equals("InvalidParamString.MalFormed")) {
            logger.warn("短信模板中变量不是json格式");
            throw BaseException.warn("EXP.SMS.PARAMS");
        } else if (errCode.equals("InvalidParamStringTemplate.MalFormed")) {
            logger.warn("短信模板中变量与模板内容不匹配");
            throw BaseException.warn("EXP.SMS.PARAMS");
        } else if (errCode.equals("InvalidSendSms")) {
            logger.warn("触发业务流控");
            throw BaseException.warn("EXP.SMS.PARAMS");
        } else if (errCode.equals("InvalidDayu.MalFormed")) {
            logger.warn("变量不能是url，可以将变量固化在模板中");
            throw BaseException.warn("EXP.SMS.PARAMS");
        } else if (!errCode.equals("OK")) {
            logger.warn("未知异常，errCode={}", errCode);
            throw BaseException.warn("EXP.SMS.OTHER");
        }
    }

    /**
     * Wraps a single Log into a one-element list because saveSms takes a list. phoneNumber is
     * stored as given, so a caller passing a list's toString stores something like "[p1, p2]" in
     * one row. The platform comes from the subclass's getPlatformEnum.
     */
    protected void saveLog(final String phoneNumber, String content, final String sceneEnum, String code) {
        final Log log = new Log();
        log.setContent(content);
        log.setPhoneNumber(phoneNumber);
        log.setPlatformEnum(this.getPlatformEnum());
        log.setSceneEnum(sceneEnum);
        log.setUserAccount(this.getAccessKeyId());
        log.setCode(code);
        super.saveSms(new ArrayList<Log>() {
            {
            	this.add(log);
            }
        });
    }

    /**
     * Checks run in a fixed order and the first failure throws. A null or empty number list and a
     * blank paramString are EXP.SMS.PARAMS, while a blank access key id, secret, sign name or
     * template code is EXP.SMS.CONFIG. For example, an empty list with blank config still reports
     * EXP.SMS.PARAMS, since the list is tested first.
     */
    protected void checkParams(List<String> mobileNos, String templateCode, String paramString) {
        if (mobileNos != null && mobileNos.size() != 0) {
            if (StringUtil.isBlank(paramString)) {
                logger.warn("短信变量参数不能为空");
                throw BaseException.warn("EXP.SMS.PARAMS");
            } else if (StringUtil.isBlank(this.getAccessKeyId())) {
                logger.warn("accessKey不能为空");
                throw BaseException.warn("EXP.SMS.CONFIG");
            } else if (StringUtil.isBlank(this.getAccessKeySecret())) {
                logger.warn("accessSecret不能为空");
                throw BaseException.warn("EXP.SMS.CONFIG");
            } else if (StringUtil.isBlank(this.signName)) {
                logger.warn("短信签名不能为空");
                throw BaseException.warn("EXP.SMS.CONFIG");
            } else if (StringUtil.isBlank(templateCode)) {
                logger.warn("短信模板编号不能为空");
                throw BaseException.warn("EXP.SMS.CONFIG");
            }
        } else {
            logger.warn("手机号不能为空");
            throw BaseException.warn("EXP.SMS.PARAMS");
        }
    }
}
