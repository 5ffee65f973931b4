/*
 * Lists the rights granted to one role, or all rights when the role is null. It builds a criteria
 * query with a correlated EXISTS subquery, sorts it by seq and passes it to the base findList with
 * count, filters and orders.
 */
package com.solretec.common.dao.security.impl;

import com.solretec.common.dao.impl.BaseDaoImpl;
import com.solretec.common.dao.security.RightDao;
import com.solretec.common.data.search.Filter;
import com.solretec.common.data.search.Order;
import com.solretec.common.orm.entity.security.Right;
import com.solretec.common.orm.entity.security.Role;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

import org.springframework.stereotype.Repository;

/**
 * Dao - Right
 */
@Repository("rightDaoImpl")
public class RightDaoImpl extends BaseDaoImpl<Right, Long> implements RightDao  {
	@Override
	public List<Right> findListByRole(Role role, Integer count, List<Filter> filters, List<Order> orders) {
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		CriteriaQuery<Right> criteriaQuery = criteriaBuilder.createQuery(Right.class);
		Root<Right> root = criteriaQuery.from(Right.class);
		criteriaQuery.select(root);
		// conjunction() is an always-true predicate, so with a null role the where clause keeps
		// every row.
		Predicate restrictions = criteriaBuilder.conjunction();
		
		if (role != null) {
			Subquery<Right> subQuery = criteriaQuery.subquery(Right.class);
			Root<Right> subRoot = subQuery.from(Right.class);
			subQuery.select(subRoot);
			// The subquery ties its row to the outer right and joins that right's roles, so EXISTS
			// holds only when the given role is among them; a right linked to roles 2 and 5 passes
			// for role 5 and fails for role 3.
			subQuery.where(criteriaBuilder.equal(subRoot, root), subRoot.join("roles").in(role));
			restrictions = criteriaBuilder.and(restrictions, criteriaBuilder.exists(subQuery));
		}
		criteriaQuery.where(restrictions);
		criteriaQuery.orderBy(criteriaBuilder.asc(root.get("seq")));
		return super.findList(criteriaQuery, null, count, filters, orders);
	}
}
