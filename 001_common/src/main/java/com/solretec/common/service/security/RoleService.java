/*
 * Declares the service contract for Role entities, adding one query that returns a tree of maps
 * below a given parent Role.
 */
package com.solretec.common.service.security;

import com.solretec.common.orm.entity.security.Role;
import com.solretec.common.service.BaseService;

import java.util.List;
import java.util.Map;

public interface RoleService extends BaseService<Role, Long> {
	
	/**
	 * 查询角色树集合
	 * @param parent
	 * @return
	 */
	public List<Map<String, Object>> findTree(Role parent);
}
