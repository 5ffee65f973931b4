/*
 * Looks up staff accounts and the rights they hold. Account lookups compare lower-cased values, so
 * they ignore case. Role-based listing uses a correlated EXISTS subquery and the base findList.
 * Menu loading joins rights granted directly to a staff member with rights from their roles and
 * keeps only enabled rights of type 1. A selection helper returns id and name pairs, and two bulk
 * updates soft-delete all staff of a domain or a department.
 */
package com.solretec.common.dao.security.impl;

import com.solretec.common.dao.impl.BaseDaoImpl;
import com.solretec.common.dao.security.StaffDao;
import com.solretec.common.data.EnumBean;
import com.solretec.common.data.search.Filter;
import com.solretec.common.data.search.Order;
import com.solretec.common.orm.entity.security.Right;
import com.solretec.common.orm.entity.security.Role;
import com.solretec.common.orm.entity.security.Staff;

import java.util.List;

import javax.persistence.FlushModeType;
import javax.persistence.NoResultException;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * Dao - Staff
 */
@Repository("staffDaoImpl")
public class StaffDaoImpl extends BaseDaoImpl<Staff, Long> implements StaffDao {
	@Override
	public boolean usernameExists(String account) {
		// A null account counts as not existing, and no query runs.
		if (account == null) {
			return false;
		}
		// Both sides are lower-cased, so "Admin" and "ADMIN" are the same account; any count above
		// zero means it is taken.
		String jpql = "select count(*) from Staff staff where lower(staff.account) = lower(:account)";
		Long count = entityManager.createQuery(jpql, Long.class).setFlushMode(FlushModeType.COMMIT).setParameter("account", account).getSingleResult();
		return count > 0;
	}

	@Override
	public Staff findByUsername(String username) {
		if (username == null) {
			return null;
		}
		// No match yields null; other failures, such as several case-insensitive matches, are thrown.
		try {
			String jpql = "select staff from Staff staff where lower(staff.account) = lower(:account)";
			return entityManager.createQuery(jpql, Staff.class).setFlushMode(FlushModeType.COMMIT).setParameter("account", username).getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}

	@Override
	public List<Staff> findList(Role role, Integer count, List<Filter> filters, List<Order> orders) {
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		CriteriaQuery<Staff> criteriaQuery = criteriaBuilder.createQuery(Staff.class);
		Root<Staff> root = criteriaQuery.from(Staff.class);
		criteriaQuery.select(root);
		// This always-true start means a null role lists every staff member; the query is ordered
		// by id and then handed to the base findList.
		Predicate restrictions = criteriaBuilder.conjunction();
		
		if (role != null) {
			Subquery<Staff> subQuery = criteriaQuery.subquery(Staff.class);
			Root<Staff> subRoot = subQuery.from(Staff.class);
			subQuery.select(subRoot);
			// EXISTS holds when the outer staff row, joined through roles, has the given role
			// among them.
			subQuery.where(criteriaBuilder.equal(subRoot, root), subRoot.join("roles").in(role));
			restrictions = criteriaBuilder.and(restrictions, criteriaBuilder.exists(subQuery));
		}
		criteriaQuery.where(restrictions);
		criteriaQuery.orderBy(criteriaBuilder.asc(root.get("id")));
		return super.findList(criteriaQuery, null, count, filters, orders);
	}
	//获取用户权限列表
	@Override
	public List<Right> getUserMenus(Long loginStaffId) {
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		CriteriaQuery<Right> criteriaQuery = criteriaBuilder.createQuery(Right.class);
		Root<Right> root = criteriaQuery.from(Right.class);
		criteriaQuery.select(root);
		Predicate restrictions = criteriaBuilder.conjunction();
		//装配直接关联用户的权限
		Staff loginStaff = super.find(loginStaffId);
		Subquery<Right> subQuery = criteriaQuery.subquery(Right.class);
		Root<Right> subRoot = subQuery.from(Right.class);
		subQuery.select(subRoot);
		//非系统管理员进行用户权限筛选
		if(!loginStaff.getIsSystem()){
			subQuery.where(criteriaBuilder.equal(subRoot, root), subRoot.join("staffs").in(loginStaff));
		}
		// For non-system staff the subquery requires a direct grant through staffs. For system
		// staff it has no where clause, and because the outer row is itself a right, EXISTS is
		// true for every row, so all rights pass this step.
		restrictions = criteriaBuilder.and(restrictions, criteriaBuilder.exists(subQuery));
		//装配角色关联的权限
		if(loginStaff.getRoles() != null&&loginStaff.getRoles().size()>0){
			Subquery<Right> subQuery_roleR = criteriaQuery.subquery(Right.class);
			Root<Right> subRoot_roleR = subQuery_roleR.from(Right.class);
			subQuery_roleR.select(subRoot_roleR);
			//设置角色相关联
			subQuery_roleR.where(criteriaBuilder.equal(subRoot_roleR, root), subRoot_roleR.join("roles").in(loginStaff.getRoles()));
			// The direct-grant test is OR-ed with a role test, so a right passes if it is granted
			// directly or to any of the staff's roles; with direct right A and role R holding B,
			// both pass. Staff with no roles skip this branch and keep only direct grants.
			restrictions = criteriaBuilder.or(restrictions, criteriaBuilder.exists(subQuery_roleR));
		}
		//获取有效权限
		restrictions = criteriaBuilder.and(restrictions, criteriaBuilder.equal(root.get("type"), 1L));
		// These checks are AND-ed after the OR, so they filter both direct and role-derived
		// rights. Only rights with type 1 and isEnabled true remain, sorted by seq.
		restrictions = criteriaBuilder.and(restrictions, criteriaBuilder.equal(root.get("isEnabled"), true));
		criteriaQuery.where(restrictions);
		criteriaQuery.orderBy(criteriaBuilder.asc(root.get("seq")));
		
		TypedQuery<Right> typedQuery = entityManager.createQuery(criteriaQuery).setFlushMode(FlushModeType.COMMIT);
		return typedQuery.getResultList();
	}
	//获取用户枚举
	@Override
	public List<EnumBean> staffSel(String name) {
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		CriteriaQuery<EnumBean> criteriaQuery = criteriaBuilder.createQuery(EnumBean.class);
		Root<Staff> root = criteriaQuery.from(Staff.class);
		Predicate restrictions = criteriaBuilder.conjunction();
		// Each staff row becomes an EnumBean built from its id and name, so EnumBean needs a
		// matching constructor.
		criteriaQuery.select(criteriaBuilder.construct(EnumBean.class, root.get("id"), root.get("name")));
		if(!StringUtils.isEmpty(name)){
			// A null or empty name keeps the always-true predicate and returns every staff member.
			// Otherwise the name may match anywhere, so "an" matches any name containing "an", and
			// a % or _ in the input acts as a wildcard.
			restrictions = criteriaBuilder.like(root.get("name"), "%"+name+"%");
		}
		criteriaQuery.where(restrictions);
		TypedQuery<EnumBean> typedQuery = entityManager.createQuery(criteriaQuery).setFlushMode(FlushModeType.COMMIT);
		return typedQuery.getResultList();
	}
	//同域下的用户删除
	@Override
	public void setStaffDelByDomain(Long domainId) {
		String jpql = "update Staff staff set staff.isDel = true where staff.domain.id = :domainId";
		// Marks every staff member of the domain deleted in one bulk update; staff objects already
		// loaded keep their old isDel value.
		entityManager.createQuery(jpql).setFlushMode(FlushModeType.COMMIT).setParameter("domainId", domainId).executeUpdate();
	}
	//同部门下的用户删除
	@Override
	public void setStaffDelByDept(Long deptId) {
		String jpql = "update Staff staff set staff.isDel = true where staff.dept.id = :deptId";
		entityManager.createQuery(jpql).setFlushMode(FlushModeType.COMMIT).setParameter("deptId", deptId).executeUpdate();
	}
}
