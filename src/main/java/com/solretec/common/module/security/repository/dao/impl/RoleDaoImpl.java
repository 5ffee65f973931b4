/*
 * Repository bean named roleDaoImpl for Role entities keyed by Long, declaring no methods and so
 * exposing only inherited BaseDaoImpl behaviour.
 */
package com.solretec.common.module.security.repository.dao.impl;

import com.solretec.common.base.repository.dao.impl.BaseDaoImpl;
import com.solretec.common.module.security.repository.dao.RoleDao;
import com.solretec.common.module.security.repository.entity.Role;

import org.springframework.stereotype.Repository;

@Repository("roleDaoImpl")
public class RoleDaoImpl extends BaseDaoImpl<Role, Long> implements RoleDao {
}
