/*
 * Soft-deletes departments, either one by id or all in a domain, by setting isDel to true with
 * bulk JPQL updates rather than removing rows.
 */
package com.solretec.common.dao.security.impl;

import com.solretec.common.dao.impl.BaseDaoImpl;
import com.solretec.common.dao.security.DeptDao;
import com.solretec.common.orm.entity.security.Dept;

import javax.persistence.FlushModeType;

import org.springframework.stereotype.Repository;

/**
 * Dao - Dept
 */
@Repository("deptDaoImpl")
public class DeptDaoImpl extends BaseDaoImpl<Dept, Long> implements DeptDao {
	//部门删除
	@Override
	public void setDeptDel(Long deptId) {
		String jpql = "update Dept dept set dept.isDel = true where id = :deptId";
		// Bulk updates bypass the persistence context, so Dept objects already loaded keep their
		// old isDel value, and a transaction must be active.
		entityManager.createQuery(jpql).setFlushMode(FlushModeType.COMMIT).setParameter("deptId", deptId).executeUpdate();
	}
	//按域删除下属部门
	@Override
	public void setDeptDelByDomain(Long domainId) {
		String jpql = "update Dept dept set dept.isDel = true where dept.domain.id = :domainId";
		entityManager.createQuery(jpql).setFlushMode(FlushModeType.COMMIT).setParameter("domainId", domainId).executeUpdate();
	}
}
