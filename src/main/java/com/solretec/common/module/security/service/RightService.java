/*
 * Declares right operations on the Long-keyed base service. It offers tree building scoped by
 * module, right and level, or by role, and a role tree returned as one map from untyped params.
 * Adding and updating take their fields from params maps, not Right entities.
 */
package com.solretec.common.module.security.service;

import com.solretec.common.base.service.BaseService;
import com.solretec.common.module.security.repository.entity.Module;
import com.solretec.common.module.security.repository.entity.Right;
import com.solretec.common.module.security.repository.entity.Role;

import java.util.List;
import java.util.Map;

/**
 * 权限Service接口
 */
public interface RightService extends BaseService<Right, Long> {
    List<Map<String, Object>> findTree(Module module, Right right, Integer level);

    List<Map<String, Object>> findTreeByRole(Role role, Right right);

    Map<String, Object> getTreeList(Long roleId, Map<String, Object> params);

    void addRight(Map<String, Object> params);

    void updateRight(Map<String, Object> params);
}
