/*
 * Reads and updates Staff rows through the entityManager inherited from BaseDaoImpl, using JPQL
 * strings or Criteria queries. It looks staff up by name or account ignoring case, lists them by
 * role, builds menu lists from Right rows linked to a staff directly or through its roles, returns
 * id/name pairs for selection lists, soft-deletes staff by domain or department, and pages staff
 * by virtual department. Most queries set FlushModeType.COMMIT, so under JPA rules changes not yet
 * flushed in the current transaction may not be seen by them.
 */
package com.solretec.common.module.security.repository.dao.impl;

import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;
import com.solretec.common.base.repository.dao.impl.BaseDaoImpl;
import com.solretec.common.module.security.repository.dao.StaffDao;
import com.solretec.common.module.security.repository.entity.Right;
import com.solretec.common.module.security.repository.entity.Role;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.util.collections.CollectionUtil;
import com.solretec.common.util.pojo.EnumBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.FlushModeType;
import javax.persistence.NoResultException;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * Registered as a Spring repository bean under the name "staffDaoImpl".
 */
@Repository("staffDaoImpl")
public class StaffDaoImpl extends BaseDaoImpl<Staff, Long> implements StaffDao {

	/**
	 * A null username returns false without running a query; otherwise names are compared
	 * lower-cased, so "Admin" and "admin" count as the same.
	 */
	public boolean usernameExists(String username)
	{
		if (username == null)
		{
			return false;
		}
		String jpql = "select count(*) from Staff staff where lower(staff.name) = lower(:username)";
		Long count = entityManager.createQuery(jpql, Long.class).setFlushMode(FlushModeType.COMMIT).setParameter("username", username).getSingleResult();
		return count > 0;
	}

	public Staff findByUsername(String username){
		if (username == null)
		{
			return null;
		}
		// Any exception becomes null, so no match and several names that differ only by case both
		// return null; unlike findByAccount, rows with isDel set are not excluded.
		try
		{
			String jpql = "select staff from Staff staff where lower(staff.name) = lower(:username)";
			return entityManager.createQuery(jpql, Staff.class).setFlushMode(FlushModeType.COMMIT).setParameter("username", username).getSingleResult();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	@Override
	public Staff findByAccount(String account) {
		if (account == null)
		{
			return null;
		}
		// Only NoResultException is caught, so two non-deleted staff whose accounts differ only by
		// case make getSingleResult throw to the caller.
		try
		{
			String jpql = "select staff from Staff staff where staff.isDel = false and lower(staff.account) = lower(:account)";
			return entityManager.createQuery(jpql, Staff.class).setFlushMode(FlushModeType.COMMIT).setParameter("account", account).getSingleResult();
		}
		catch (NoResultException e)
		{
			return null;
		}
	}

	/**
	 * A null role adds no restriction, so every staff row is selected; the query is ordered by id
	 * and handed to the base findList with count, filters and orders.
	 */
	public List<Staff> findList(Role role, Integer count, List<Filter> filters, List<Order> orders) {
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		CriteriaQuery<Staff> criteriaQuery = criteriaBuilder.createQuery(Staff.class);
		Root<Staff> root = criteriaQuery.from(Staff.class);
		criteriaQuery.select(root);
		Predicate restrictions = criteriaBuilder.conjunction();
		if (role != null) {
			Subquery<Staff> subQuery = criteriaQuery.subquery(Staff.class);
			Root<Staff> subRoot = subQuery.from(Staff.class);
			subQuery.select(subRoot);
			// The subquery is correlated by equal(subRoot, root), so a staff row is kept only when
			// one of its own roles is the given role.
			subQuery.where(criteriaBuilder.equal(subRoot, root), subRoot.join("roles").in(role));
			restrictions = criteriaBuilder.and(restrictions, criteriaBuilder.exists(subQuery));
		}
		criteriaQuery.where(restrictions);
		criteriaQuery.orderBy(criteriaBuilder.asc(root.get("id")));
		return super.findList(criteriaQuery, null, count, filters, orders);
	}

	public List<Right> getUserMenus(Long id){
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		CriteriaQuery<Right> criteriaQuery = criteriaBuilder.createQuery(Right.class);
		Root<Right> root = criteriaQuery.from(Right.class);
		criteriaQuery.select(root);
		Predicate restrictions = criteriaBuilder.conjunction();
		Staff staff = super.find(id);
		Subquery<Right> subQuery = criteriaQuery.subquery(Right.class);
		Root<Right> subRoot = subQuery.from(Right.class);
		subQuery.select(subRoot);
		// 系统用户的子查询不加条件,即所有菜单
		if(!staff.getIsSystem()){
			subQuery.where(criteriaBuilder.equal(subRoot, root), subRoot.join("staffs").in(staff));
		}
		// For a system staff the subquery has no where clause, so this EXISTS is true whenever any
		// Right row exists.
		restrictions = criteriaBuilder.and(restrictions, criteriaBuilder.exists(subQuery));
		if(staff.getRoles() != null && staff.getRoles().size() > 0){
			Subquery<Right> subQuery1 = criteriaQuery.subquery(Right.class);
			Root<Right> subRoot1 = subQuery1.from(Right.class);
			subQuery1.select(subRoot1);
			subQuery1.where(criteriaBuilder.equal(subRoot1, root), subRoot1.join("roles").in(staff.getRoles()));
			// The result is (direct link) OR (link through any of the staff's roles); a staff with
			// no direct rights but one role granting menu X still gets X.
			restrictions = criteriaBuilder.or(restrictions, criteriaBuilder.exists(subQuery1));
		}
		//只查询type为1的菜单  type为2类型的权限,type为3的功能
		restrictions = criteriaBuilder.and(restrictions,criteriaBuilder.equal(root.get("type"), 1L));
		// The type filter wraps the whole OR, so it applies to both the direct and the role
		// branch.
		criteriaQuery.where(restrictions);
		criteriaQuery.orderBy(criteriaBuilder.asc(root.get("seq")));
		TypedQuery<Right> typedQuery = entityManager.createQuery(criteriaQuery).setFlushMode(FlushModeType.COMMIT);
		return typedQuery.getResultList();
	}

	@Override
	public List<Right> getUserMenus2(Long id) {
		Staff staff = super.find(id);
		// This empty list is replaced in both branches below.
		List<Right> results = new ArrayList<Right>();
		// Both collections empty means the staff has no links at all, so only type 4 rows are
		// returned, ordered by seq.
		if (!CollectionUtil.isNotEmpty(staff.getRights()) && !CollectionUtil.isNotEmpty(staff.getRoles())){
			CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();	
			CriteriaQuery<Right> criteriaQuery = criteriaBuilder.createQuery(Right.class);
			Root<Right> root = criteriaQuery.from(Right.class);
			criteriaQuery.select(root);
			Predicate restrictions = criteriaBuilder.conjunction();
			//type类型为4的为公共功能入口
			restrictions = criteriaBuilder.and(restrictions,criteriaBuilder.equal(root.get("type"), 4L));
			criteriaQuery.where(restrictions);
			criteriaQuery.orderBy(criteriaBuilder.asc(root.get("seq")));
			TypedQuery<Right> typedQuery = entityManager.createQuery(criteriaQuery).setFlushMode(FlushModeType.COMMIT);
			results = typedQuery.getResultList();
		} else{
			CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
			CriteriaQuery<Right> criteriaQuery = criteriaBuilder.createQuery(Right.class);
			Root<Right> root = criteriaQuery.from(Right.class);
			criteriaQuery.select(root);
			// Starts as an always-true conjunction so either subquery below can be combined onto
			// it.
			Predicate restrictions = criteriaBuilder.conjunction();
			if(staff.getRights() != null && staff.getRights().size() > 0){
				Subquery<Right> subQuery = criteriaQuery.subquery(Right.class);
				Root<Right> subRoot = subQuery.from(Right.class);
				subQuery.select(subRoot);
				restrictions = criteriaBuilder.and(restrictions, criteriaBuilder.exists(subQuery));
				// The subquery is the same object passed to exists above, so setting its where
				// clause after wrapping it still takes effect.
				subQuery.where(criteriaBuilder.equal(subRoot, root), subRoot.join("staffs").in(staff));
			}
			if(staff.getRoles() != null && staff.getRoles().size() > 0){
				Subquery<Right> subQuery2 = criteriaQuery.subquery(Right.class);
				Root<Right> subRoot2 = subQuery2.from(Right.class);
				subQuery2.select(subRoot2);
				subQuery2.where(criteriaBuilder.equal(subRoot2, root), subRoot2.join("roles").in(staff.getRoles()));
				// With both collections present the result is (true AND direct) OR roles; with
				// roles only it is true AND roles, which is just the role check.
				if(staff.getRights() != null && staff.getRights().size() > 0){
					restrictions = criteriaBuilder.or(restrictions, criteriaBuilder.exists(subQuery2));
				} else {
					restrictions = criteriaBuilder.and(restrictions, criteriaBuilder.exists(subQuery2));
				}
			}
			//type类型为1的菜单,   为4的为公共功能入口
			Expression<Long> exp =  root.get("type");
			List<Long> types = new ArrayList<Long>();
			types.add(1L);
			types.add(4L);
			// ANDed outside the OR, so rows of any other type are dropped whichever branch
			// matched.
			restrictions=criteriaBuilder.and(restrictions,exp.in(types));
			criteriaQuery.where(restrictions);
			criteriaQuery.orderBy(criteriaBuilder.asc(root.get("seq")));
			TypedQuery<Right> typedQuery = entityManager.createQuery(criteriaQuery).setFlushMode(FlushModeType.COMMIT);
			results = typedQuery.getResultList();
		}
		return results;
	}
	@Override
	public List<EnumBean> staffSel(String name) {
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		CriteriaQuery<EnumBean> criteriaQuery = criteriaBuilder.createQuery(EnumBean.class);
		Root<Staff> root = criteriaQuery.from(Staff.class);
		Predicate predicate = criteriaBuilder.conjunction();
		// Each row becomes an EnumBean built from (id, name), so EnumBean needs a constructor
		// taking those two values.
		criteriaQuery.select(criteriaBuilder.construct(EnumBean.class, root.get("id"),root.get("name")));
		// A null or empty name keeps the always-true conjunction, returning every staff row,
		// deleted ones included.
		if(!StringUtils.isEmpty(name)){
			// Replaces the conjunction with a substring match: "li" becomes the pattern "%li%".
			predicate=criteriaBuilder.like(root.<String>get("name"), "%"+name+"%");	
		}
		criteriaQuery.where(predicate);
		TypedQuery<EnumBean> query = entityManager.createQuery(criteriaQuery).setFlushMode(FlushModeType.COMMIT);
		return query.getResultList();
	}


	@Override
	public void setStaffDelByDomain(Long domainId) {
		// A bulk JPQL update runs in the database without touching the persistence context, so
		// Staff instances already loaded keep their old isDel value; JPA needs an active
		// transaction for executeUpdate.
		final String jpql = "update Staff staff set staff.isDel = true where staff.domain.id = :domainId";

		entityManager
				.createQuery(jpql)
				.setFlushMode(FlushModeType.COMMIT)
				.setParameter("domainId", domainId)
				.executeUpdate();
	}

	@Override
	public void setStaffDelByDept(Long deptId) {
		// Same soft delete as by domain, matched on the department id instead.
		final String jpql = "update Staff staff set staff.isDel = true where staff.dept.id = :deptId";

		entityManager
				.createQuery(jpql)
				.setFlushMode(FlushModeType.COMMIT)
				.setParameter("deptId", deptId)
				.executeUpdate();
	}

	@Override
	public Page<Staff> findPageVirtualStaff(Pageable pageable, Long deptId, String staffName) {
		Map params = new HashMap();
		// Because the where clause tests d.id, staff with no virtual department never match even
		// though the join is a left join.
		String jql = "SELECT t FROM Staff t left join t.virtualDepts d Where d.id IN :deptId ";
		// The single id is wrapped in a one-element list to fill the IN parameter.
		params.put("deptId", Arrays.asList(deptId));
		if (StringUtils.isNotBlank(staffName)) {
			// The leading space keeps the appended clause separate from the placeholder before it;
			// the name is matched as a substring.
			jql += " And t.name like :staffName ";
			params.put("staffName", "%" + staffName + "%");
		}
		Page<Staff> staffPage = findPageByJql(jql, params, pageable, Staff.class);
		return staffPage;
	}


}
