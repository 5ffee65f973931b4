package com.solretec.common.module.sms.repository.dao.impl;

import com.solretec.common.base.repository.dao.impl.BaseDaoImpl;
import com.solretec.common.module.sms.repository.dao.LogDao;
import com.solretec.common.module.sms.repository.entity.Log;

import org.springframework.stereotype.Repository;

/**
 * 短信日志 DAO, 全部来自 BaseDaoImpl
 */
@Repository("commonModuleSmsLogDaoImpl")
public class LogDaoImpl extends BaseDaoImpl<Log, Long> implements LogDao {
}
