package com.solretec.common.module.sms.service;

import com.solretec.common.base.service.BaseService;
import com.solretec.common.module.sms.repository.entity.Log;

/**
 * 短信日志Service接口
 */
public interface LogService extends BaseService<Log, Long> {
}
