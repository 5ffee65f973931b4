/*
 * Login-log service whose generic entity operations come from the base service, which receives the
 * log DAO through the setter. The setter is injected without an explicit bean name, while the
 * field names its bean.
 */
package com.solretec.common.module.security.service.impl;

import com.solretec.common.base.service.impl.BaseServiceImpl;
import com.solretec.common.module.security.repository.dao.LogLoginDao;
import com.solretec.common.module.security.repository.entity.LogLogin;
import com.solretec.common.module.security.service.LogLoginService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("logLoginServiceImpl")
public class LogLoginServiceImpl extends BaseServiceImpl<LogLogin, Long> implements LogLoginService {
	
	@Resource(name="logLoginDaoImpl")
    private LogLoginDao logLoginDao;

    @Resource
    public void setBaseDao(LogLoginDao logLoginDao) {
        super.setBaseDao(logLoginDao);
    }

}
