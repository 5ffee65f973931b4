package com.solretec.common.module.security.repository.dao;

import com.solretec.common.base.repository.dao.BaseDao;
import com.solretec.common.module.security.repository.entity.Role;

/**
 * Dao - Role
 */
public interface RoleDao extends BaseDao<Role, Long> {

	
}
