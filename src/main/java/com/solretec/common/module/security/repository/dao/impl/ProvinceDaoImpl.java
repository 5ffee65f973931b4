/*
 * Lists the provinces of one country as EnumBean id-name pairs, optionally narrowed by area and by
 * a name substring, each filter ANDed onto an always-true starting predicate in a JPA criteria
 * query.
 */
package com.solretec.common.module.security.repository.dao.impl;

import com.solretec.common.base.repository.dao.impl.BaseDaoImpl;
import com.solretec.common.module.security.repository.dao.ProvinceDao;
import com.solretec.common.module.security.repository.entity.Province;
import com.solretec.common.util.pojo.EnumBean;

import java.util.List;

import javax.persistence.FlushModeType;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository("provinceDaoImpl")
public class ProvinceDaoImpl extends BaseDaoImpl<Province, Long> implements ProvinceDao {

    @Override
    public List<EnumBean> provinceSel(final Long countryId, final Long areaId, final String name) {

        CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
        CriteriaQuery<EnumBean> criteriaQuery = builder.createQuery(EnumBean.class);
        Root<Province> root = criteriaQuery.from(Province.class);
        Predicate predicate = builder.conjunction();
        criteriaQuery.select(builder.construct(EnumBean.class, root.get("id"), root.get("name")));

        // Unlike the other filters, the country condition is added unconditionally, so countryId
        // always takes part in the query.
        predicate = builder.and(predicate,builder.equal(root.get("country"), countryId));
        if (areaId != null) {
            predicate =
                builder.and(predicate, builder.equal(root.get("area"), areaId));
        }
        // Example: countryId 1, areaId null and name "an" give country = 1 AND name LIKE '%an%'; a
        // null or empty name drops the LIKE.
        if (!StringUtils.isEmpty(name)) {
            predicate =
                builder.and(predicate, builder.like(root.<String>get("name"), "%" + name + "%"));
        }

        criteriaQuery.where(predicate);
        // Commit flush mode means pending, unflushed changes in this transaction may not be seen
        // by this read.
        return this.entityManager.createQuery(criteriaQuery)
            .setFlushMode(FlushModeType.COMMIT)
            .getResultList();
    }

}
