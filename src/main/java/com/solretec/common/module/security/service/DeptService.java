/*
 * Declares department operations on the Long-keyed base service: building a tree scoped by a
 * domain and a department, an asynchronous tree lookup by domain, level and name, and deletion
 * setters by department id or by domain id.
 */
package com.solretec.common.module.security.service;

import com.solretec.common.base.service.BaseService;
import com.solretec.common.module.security.repository.entity.Dept;
import com.solretec.common.module.security.repository.entity.Domain;

import java.util.List;
import java.util.Map;

/**
 * 部门Service接口
 */
public interface DeptService extends BaseService<Dept, Long> {
    /**
     * 生成部门树
     */
    List<Map<String, Object>> findTree(Domain domain, Dept dept);

    void setDeptDel(Long id);

    void setDeptDelByDomain(Long domainId);

    // 异步部门树
    Map getDeptTree(Long domainId, Integer level, String name);
}
