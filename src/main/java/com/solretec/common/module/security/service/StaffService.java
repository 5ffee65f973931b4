/*
 * Declares staff operations that combine the Long-keyed base service with the BaseUserService
 * contract, so one implementation must satisfy both. It covers account and mobile uniqueness
 * checks, authority strings and an authentication flag, and lists filtered by role, status,
 * filters and order. It also covers menu rights per staff member, a dropdown list, deletion
 * setters by domain or department, and role assignment through params maps.
 */
package com.solretec.common.module.security.service;

import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.service.BaseService;
import com.solretec.common.base.service.security.BaseUserService;
import com.solretec.common.module.security.repository.entity.Right;
import com.solretec.common.module.security.repository.entity.Role;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.util.pojo.EnumBean;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用户Service接口
 */
public interface StaffService extends BaseService<Staff, Long>, BaseUserService {
    boolean checkAccountExists(String account, Staff staff);

    boolean checkMobileExists(String mobile, Staff staff);

    List<String> findAuthorities(Long userId);

    boolean isAuthenticated();

    List<Staff> findList(Role role, Integer status, List<Filter> filters, List<Order> orderList);

    List<Right> getUserMenus(Long staffID);

    /**
     * Unlike the other overload, parentId is a primitive long here, so callers cannot pass null
     * for it.
     */
    List<Right> getUserMenus(Long staffId, long parentId);

    List<Right> getUserMenus2(Long staffID);

    /**
     * 获取下拉框集合
     */
    List<EnumBean> staffSel(String name);

    public void setStaffDelByDomain(Long domainId);

    public void setStaffDelByDept(Long deptId);

    void addRoleStaff(Map<String, Object> params);

    void delRoleStaff(Map<String, Object> params);

    // 根据账号获取所有角色
    Set<Role> getRolesByStaff(Long staffId);

}
