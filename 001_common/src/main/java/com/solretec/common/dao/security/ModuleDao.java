package com.solretec.common.dao.security;

import com.solretec.common.dao.BaseDao;
import com.solretec.common.orm.entity.security.Module;

/**
 * Dao - Module
 */
public interface ModuleDao extends BaseDao<Module, Long> {
	
}
