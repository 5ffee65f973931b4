package com.solretec.common.module.security.repository.dao;

import com.solretec.common.base.repository.dao.BaseDao;
import com.solretec.common.module.security.repository.entity.Module;

/**
 * Dao - Module
 */
public interface ModuleDao extends BaseDao<Module, Long> {
	
}
