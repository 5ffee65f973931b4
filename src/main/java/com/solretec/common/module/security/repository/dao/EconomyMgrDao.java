package com.solretec.common.module.security.repository.dao;

import com.solretec.common.base.pojo.search.Page;

import java.util.Map;

/**
 * Dao - 组织与角色人员管理
 */
public interface EconomyMgrDao {
	/**
	 * 解除人员与角色的关联
	 * @param roleId
	 * @param staffIds
	 */
	void delRoleStaff(Long roleId, Long[] staffIds);

	/**
	 * 分页获取部门(deptId)或角色(roleId)下未删除的人员, 参数另有 pageNo、pageSize
	 * @param params
	 * @return 人员行
	 */
	Page<Map> findPageByDeptOrRole(Map<String, Object> params);
}
