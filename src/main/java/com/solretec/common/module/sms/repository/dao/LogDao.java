package com.solretec.common.module.sms.repository.dao;

import com.solretec.common.base.repository.dao.BaseDao;
import com.solretec.common.module.sms.repository.entity.Log;

/**
 * Dao - 短信日志
 */
public interface LogDao extends BaseDao<Log, Long> {
}
