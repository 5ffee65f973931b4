/*
 * Reads Right entities in two ways: rights linked to a role, through a criteria query with an
 * EXISTS subquery passed to the base findList with count, filters and orders; and a staff member's
 * top-level rights, through JPQL assembled from a join builder and a where builder. StaffDao is
 * looked up by bean name on each call.
 */
package com.solretec.common.module.security.repository.dao.impl;

import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.repository.dao.impl.BaseDaoImpl;
import com.solretec.common.module.security.repository.dao.RightDao;
import com.solretec.common.module.security.repository.dao.StaffDao;
import com.solretec.common.module.security.repository.entity.Right;
import com.solretec.common.module.security.repository.entity.Role;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.util.collections.CollectionUtil;
import com.solretec.common.util.spring.SpringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

import org.springframework.stereotype.Repository;

/**
 * DAO实现类
 */
@Repository("rightDaoImpl")
public class RightDaoImpl extends BaseDaoImpl<Right, Long> implements RightDao {

	/**
	 * 根据角色查找
	 */
	@Override
	public List<Right> findListByRole(Role role, Integer count, List<Filter> filters, List<Order> orders) {
		CriteriaBuilder criteriaBuilder = this.entityManager.getCriteriaBuilder();
		CriteriaQuery<Right> criteriaQuery = criteriaBuilder.createQuery(Right.class);
		Root<Right> root = criteriaQuery.from(Right.class);
		criteriaQuery.select(root);

		Predicate restrictions = criteriaBuilder.conjunction();

		if (role != null) {
			// The EXISTS subquery matches the same right joined to the given role, keeping the
			// outer query free of a join on roles; a null role adds nothing, so every right is
			// returned.
			Subquery<Right> subQuery = criteriaQuery.subquery(Right.class);
			Root<Right> subRoot = subQuery.from(Right.class);
			subQuery.select(subRoot);
			subQuery.where(
				criteriaBuilder.equal(subRoot, root),
				subRoot.join("roles").in(role)
			);

			restrictions = criteriaBuilder.and(restrictions, criteriaBuilder.exists(subQuery));
		}

		criteriaQuery.where(restrictions);
		criteriaQuery.orderBy(criteriaBuilder.asc(root.get("seq")));
		return super.findList(criteriaQuery, null, count, filters, orders);
	}

    @Override
    public List<Right> findListByStaffAndType(Long staffId,Integer typeId) {
        // DISTINCT collapses the repeated parent rows that fetch-joining children produces, one
        // per child; the fetch joins load parent and children with the result.
        StringBuilder jql = new StringBuilder("SELECT distinct t FROM Right t LEFT JOIN FETCH  t.parent LEFT JOIN FETCH  t.children ");
        // 1 = 1 lets every later condition start with AND; t.parent is null keeps only top-level
        // rights.
        StringBuilder jqlWhere = new StringBuilder(" Where 1 = 1 AND t.parent is null ");
        Map<String, Object> params = new HashMap<>();

        StaffDao staffDao = (StaffDao) SpringUtils.getBean("staffDaoImpl");
        Staff staff = staffDao.find(staffId);

        if(typeId!=null){
            jqlWhere.append(" And t.type = :type ");
            params.put("type", typeId);
        }
        // Rights come from the staff's roles; without roles, non-system staff fall back to directly assigned rights
        if (CollectionUtil.isNotEmpty(staff.getRoles())){
            jql.append(" LEFT JOIN t.roles tr ");
            // For roles A and B and typeId 2 the filter reads top-level, type = 2 and role in (A,
            // B); rows with no role fail the IN, so this left join behaves as an inner join.
            jqlWhere.append(" AND tr IN :roles ");
            params.put("roles", staff.getRoles());
        }else {
            // A system staff member with no roles gets neither a role nor a staff restriction, so
            // every top-level right of the requested type matches.
            if(!staff.getIsSystem()){
                jql.append(" LEFT JOIN t.staffs ts ");
                jqlWhere.append(" AND ts.id IN :staff ");
                params.put("staff", Arrays.asList(staff.getId()));
            }
        }

        // ORDER BY must stay last in the where builder, so new conditions go before this line;
        // joins go into jql, which is why two builders are kept.
        jqlWhere.append(" Order by t.seq asc ");

        String ql = jql.append(jqlWhere.toString()).toString();
        List<Right> rights = this.findListByJql(ql, params,  Right.class);
        return rights;
    }


}
