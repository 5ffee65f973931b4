/*
 * Declares role operations on the Long-keyed base service: a tree built from a Role, adding and
 * removing role rights through untyped params maps, and listing a role's Right entities.
 */
package com.solretec.common.module.security.service;

import com.solretec.common.base.service.BaseService;
import com.solretec.common.module.security.repository.entity.Right;
import com.solretec.common.module.security.repository.entity.Role;

import java.util.List;
import java.util.Map;

/**
 * 角色Role的Service接口
 */
public interface RoleService extends BaseService<Role, Long> {
    List<Map<String, Object>> findTree(Role role);


    void addRoleRight(Map<String, Object> params);


    void delRoleRight(Map<String, Object> params);

    List<Right> getRoleRight(Long roleId);
}
