package com.solretec.common.module.security.repository.dao;

import com.solretec.common.base.repository.dao.BaseDao;
import com.solretec.common.module.security.repository.entity.Dept;

/**
 * Dao - Dept
 */
public interface DeptDao extends BaseDao<Dept, Long> {
	/**
	 * 按部门id删除部门
	 * @param deptId
	 */
	public void setDeptDel(Long deptId);
	/**
	 * 按域id删除部门
	 * @param domainId
	 */
	public void setDeptDelByDomain(Long domainId);
}
