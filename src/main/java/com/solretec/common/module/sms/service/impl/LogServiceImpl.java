/*
 * Spring service that persists SMS Log entities by handing the LogDao to the generic
 * BaseServiceImpl. AbstractSmsServiceHandler looks it up by its bean name.
 */
package com.solretec.common.module.sms.service.impl;

import com.solretec.common.base.service.impl.BaseServiceImpl;
import com.solretec.common.module.sms.repository.dao.LogDao;
import com.solretec.common.module.sms.repository.entity.Log;
import com.solretec.common.module.sms.service.LogService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("commonModuleSmsLogServiceImpl")
public class LogServiceImpl extends BaseServiceImpl<Log, Long> implements LogService {

    private Logger logger = LoggerFactory.getLogger(LogServiceImpl.class);

    @Resource(name = "commonModuleSmsLogDaoImpl")
    private LogDao smsLogDao;
    /**
     * Setter injection passes the DAO to the base class, which the inherited persistence methods
     * use.
     */
    @Resource
	public void setBaseDao(LogDao smsLogDao) {
		super.setBaseDao(smsLogDao);
	}
}
