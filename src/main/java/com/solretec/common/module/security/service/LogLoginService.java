package com.solretec.common.module.security.service;

import com.solretec.common.base.service.BaseService;
import com.solretec.common.module.security.repository.entity.LogLogin;

/**
 * 登录日志LogLogin的Service接口
 */
public interface LogLoginService extends BaseService<LogLogin, Long> {

}
