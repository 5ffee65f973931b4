/*
 * Repository bean for LogLogin entities with Long ids; it adds no queries and relies entirely on
 * inherited BaseDaoImpl operations.
 */
package com.solretec.common.module.security.repository.dao.impl;

import com.solretec.common.base.repository.dao.impl.BaseDaoImpl;
import com.solretec.common.module.security.repository.dao.LogLoginDao;
import com.solretec.common.module.security.repository.entity.LogLogin;

import org.springframework.stereotype.Repository;

@Repository("logLoginDaoImpl")
public class LogLoginDaoImpl extends BaseDaoImpl<LogLogin, Long> implements LogLoginDao {

}
