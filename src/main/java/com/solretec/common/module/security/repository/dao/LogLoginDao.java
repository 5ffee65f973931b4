package com.solretec.common.module.security.repository.dao;

import com.solretec.common.base.repository.dao.BaseDao;
import com.solretec.common.module.security.repository.entity.LogLogin;

/**
 * Dao - LogLogin
 */
public interface LogLoginDao extends BaseDao<LogLogin, Long> {
}
