package com.solretec.common.dao.security.impl;

import com.solretec.common.dao.impl.BaseDaoImpl;
import com.solretec.common.dao.security.RoleDao;
import com.solretec.common.orm.entity.security.Role;

import org.springframework.stereotype.Repository;

/**
 * Dao - Role
 */
@Repository("roleDaoImpl")
public class RoleDaoImpl extends BaseDaoImpl<Role, Long> implements RoleDao {


}
