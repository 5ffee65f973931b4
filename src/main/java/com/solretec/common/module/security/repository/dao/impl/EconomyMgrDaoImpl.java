/*
 * Manages staff membership with native SQL. delRoleStaff deletes the staff-role join rows for one
 * role and a set of staff ids. findPageByDeptOrRole builds a paged query over non-deleted staff
 * with their department name, adding the department and role conditions only for keys that yield a
 * value. Both bind values as named parameters through the BaseDaoImpl helpers.
 */
package com.solretec.common.module.security.repository.dao.impl;

import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;
import com.solretec.common.base.repository.dao.impl.BaseDaoImpl;
import com.solretec.common.module.security.repository.dao.EconomyMgrDao;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.util.collections.MapUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * DAO for staff membership of departments and roles, in native SQL over the staff and join tables.
 */
@Repository("economyMgrDaoImpl")
public class EconomyMgrDaoImpl extends BaseDaoImpl<Staff, Long> implements EconomyMgrDao {

    @Override
    public void delRoleStaff(Long roleId, Long[] staffIds) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("roleId", roleId);
        // Arrays.asList turns the array into a list for the IN (:staffIds) binding. A null array
        // throws NullPointerException here.
        params.put("staffIds", Arrays.asList(staffIds));
        executeUpdateBySql("DELETE FROM T_SYS_STAFF_ROLE WHERE I_ROLE_ID = :roleId AND I_STAFF_ID IN (:staffIds)", params);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Page<Map> findPageByDeptOrRole(Map<String, Object> param) {
        // Aliases are double-quoted so each row map keeps camelCase keys such as deptName. The
        // LEFT JOIN keeps staff with no department, whose deptName is then null.
        StringBuilder sql = new StringBuilder("SELECT s.I_ID AS \"id\", s.S_ACCOUNT AS \"account\", s.S_NAME AS \"name\", "
            + "s.S_MOBILE AS \"mobile\", s.I_DEPT_ID AS \"deptId\", d.S_NAME AS \"deptName\" "
            + "FROM T_SYS_STAFF s LEFT JOIN T_SYS_DEPT d ON d.I_ID = s.I_DEPT_ID WHERE s.I_IS_DEL = FALSE");
        Map<String, Object> params = new HashMap<String, Object>();
        Long deptId = MapUtil.getLong(param, "deptId");
        if (deptId != null) {
            sql.append(" AND s.I_DEPT_ID = :deptId");
            params.put("deptId", deptId);
        }
        Long roleId = MapUtil.getLong(param, "roleId");
        if (roleId != null) {
            // Uses an IN subquery on the join table, so a staff member appears once even if linked
            // to the role more than once.
            sql.append(" AND s.I_ID IN (SELECT sr.I_STAFF_ID FROM T_SYS_STAFF_ROLE sr WHERE sr.I_ROLE_ID = :roleId)");
            params.put("roleId", roleId);
        }
        // Ordering by id keeps page boundaries stable between requests.
        sql.append(" ORDER BY s.I_ID");
        // Page number and size are read with 1 and 10 as the fallback arguments. For example, a
        // map holding only deptId 5 gives the first ten staff of department 5, ordered by id.
        Pageable pageable = new Pageable(MapUtil.getInteger(param, "pageNo", 1), MapUtil.getInteger(param, "pageSize", 10));
        return findPageBySql(sql.toString(), params, pageable, Map.class);
    }
}
