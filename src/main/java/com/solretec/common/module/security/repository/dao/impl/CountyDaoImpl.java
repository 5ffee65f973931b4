/*
 * Returns counties as EnumBean id-name pairs, optionally restricted to one city, built as a JPA
 * criteria query over the base DAO's entity manager.
 */
package com.solretec.common.module.security.repository.dao.impl;

import com.solretec.common.base.repository.dao.impl.BaseDaoImpl;
import com.solretec.common.module.security.repository.dao.CountyDao;
import com.solretec.common.module.security.repository.entity.County;
import com.solretec.common.util.pojo.EnumBean;

import java.util.List;

import javax.persistence.FlushModeType;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("countyDaoImpl")
public class CountyDaoImpl extends BaseDaoImpl<County, Long> implements CountyDao {

    @Override
    public List<EnumBean> countySel(Long cityId) {

        CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
        CriteriaQuery<EnumBean> criteriaQuery = builder.createQuery(EnumBean.class);
        Root<County> root = criteriaQuery.from(County.class);
        Predicate predicate = builder.conjunction();
        // Each row is projected straight into an EnumBean through its constructor, so EnumBean
        // needs a constructor taking the id and name types in this order.
        criteriaQuery.select(builder.construct(EnumBean.class, root.get("id"), root.get("name")));

        // A null cityId skips the filter, and the always-true conjunction then returns all
        // counties.
        if (cityId != null) {
            predicate =
                builder.and(predicate, builder.equal(root.get("city"), cityId));
        }

        criteriaQuery.where(predicate);
        // COMMIT flush mode lets the provider skip flushing pending changes before the query, so
        // unflushed edits in the current transaction may not appear.
        return this.entityManager.createQuery(criteriaQuery)
            .setFlushMode(FlushModeType.COMMIT)
            .getResultList();
    }
}
