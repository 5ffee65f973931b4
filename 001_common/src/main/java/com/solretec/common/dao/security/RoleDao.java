package com.solretec.common.dao.security;

import com.solretec.common.dao.BaseDao;
import com.solretec.common.orm.entity.security.Role;

/**
 * Dao - Role
 */
public interface RoleDao extends BaseDao<Role, Long> {

	
}
