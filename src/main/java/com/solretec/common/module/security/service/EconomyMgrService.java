/*
 * Groups role-management queries over staff and rights. It covers staff lookups by role, with or
 * without a department, and menu and right trees for a role, built whole or loaded per parent
 * node. It also covers removal of role rights and role staff, and a paged map search by department
 * or role. Tree methods have overloads that add a menuParentId parameter. Most results come back
 * as raw Maps rather than entities.
 */
package com.solretec.common.module.security.service;

import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.service.BaseService;
import com.solretec.common.module.security.repository.entity.Right;
import com.solretec.common.module.security.repository.entity.Staff;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.formula.functions.T;

public interface EconomyMgrService extends BaseService<T, Long> {

    List<Staff> getStaffsByDeptAndRole(Long deptId, Long roleId);

    List<Staff> getStaffsByRole(Long roleId);

    // 获取菜单列表
    List<Map> getTreeList(Long roleId, String nodeCode);


    List<Map> getAsyncTreeList(Map<String, Object> params, String nodeCode, Long menuParentId);

    List<Map> asyncRoleTreeList(Long parentId);

    List<Map> asyncRoleTreeList(Long parentId, Long menuParentId);

    //删除角色权限
    public void delRoleRight(Map<String, Object> params);

    //获取角色权限列表
    List<Right> getRoleRight(Long roleId);

    //获取角色菜单权限列表
    List<Right> getRoleMenuRight(Long roleId);

    // 获取权限树
    Map<String, Object> getRightTree(Long nodeCode, Long roleId);

    Map<String, Object> getRightTree(Long nodeCode, Long roleId, Long menuParentId);

    //删除角色员工
    void delRoleStaff(Long roleId, Long[] staffIds);

    /**
     * Takes all search criteria in one untyped params map and returns a Page of raw Maps.
     */
    Page<Map> findPageByDeptOrRole(Map<String, Object> params);


}
