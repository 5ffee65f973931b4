/*
 * Base type for SMS platform handlers. Subclasses supply the platform id and the sending,
 * parameter-building and result-parsing steps, while this class owns the injected LogService and
 * persists Log rows for them through saveSms.
 */
package com.solretec.common.module.sms.service.impl;

import com.solretec.common.module.sms.pojo.PlatformEnum;
import com.solretec.common.module.sms.repository.entity.Log;
import com.solretec.common.module.sms.service.LogService;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.annotation.Resource;

import org.dom4j.DocumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务提供商的一个通用类
 */
public abstract class AbstractSmsServiceHandler {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractSmsServiceHandler.class);
    /**
     * Injected by bean name, so a bean called commonModuleSmsLogServiceImpl must exist; saveSms
     * depends on it.
     */
    @Resource(name = "commonModuleSmsLogServiceImpl")
    private LogService logService;

    /**
     * Recorded on the log rows both shown subclasses build.
     */
    protected abstract PlatformEnum getPlatformEnum();

    protected void saveSms(List<Log> logs) {
        this.logService.saveOrUpdate(logs);
    }

    protected abstract void sendSms(String toPhoneNumbers, String content, String smsSceneEnum);

    protected abstract void sendSms(List<String> toPhoneNumbers, String content, String smsSceneEnum);

    protected abstract Object handleParams(List<String> toPhoneNumber, String content);

    protected abstract void analysisResult(String result, List<String> toPhoneNumbers, String content, String smsSceneEnum) throws UnsupportedEncodingException, DocumentException;
}
