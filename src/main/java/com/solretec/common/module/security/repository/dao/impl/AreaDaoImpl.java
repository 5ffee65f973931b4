/*
 * Builds a single JPA criteria query over Area. It projects id and name straight into EnumBean and
 * starts from an always-true conjunction, then ANDs on each filter that was supplied.
 */
package com.solretec.common.module.security.repository.dao.impl;

import com.solretec.common.base.repository.dao.impl.BaseDaoImpl;
import com.solretec.common.module.security.repository.dao.AreaDao;
import com.solretec.common.module.security.repository.entity.Area;
import com.solretec.common.module.security.repository.entity.City;
import com.solretec.common.util.pojo.EnumBean;

import java.util.List;

import javax.persistence.FlushModeType;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * Area lookup DAO returning id/name pairs, optionally narrowed to the area of one city and by name.
 */
@Repository("areaDaoImpl")
public class AreaDaoImpl extends BaseDaoImpl<Area, Long> implements AreaDao {

    @Override
    public List<EnumBean> areaSel(Long cityId, String name) {
        CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
        CriteriaQuery<EnumBean> criteriaQuery = builder.createQuery(EnumBean.class);
        Root<Area> root = criteriaQuery.from(Area.class);
        // conjunction() is TRUE. With no filters every area is returned, and each optional clause
        // can be ANDed on without treating the first one specially.
        Predicate predicate = builder.conjunction();
        criteriaQuery.select(builder.construct(EnumBean.class, root.get("id"), root.get("name")));

        if (cityId != null) {
            // Correlated EXISTS: an area is kept only if the city with cityId points at it. For
            // example, cityId 7 with area 2 yields only area 2, and an unknown city id yields an
            // empty list.
            Subquery<City> subQuery = criteriaQuery.subquery(City.class);
            Root<City> city = subQuery.from(City.class);
            subQuery.select(city);
            subQuery.where(builder.equal(city.get("area"), root), builder.equal(city.get("id"), cityId));
            predicate = builder.and(predicate, builder.exists(subQuery));
        }
        // A null or empty name skips this clause. Otherwise the name is wrapped in % for a
        // contains match, and any % or _ inside it also act as wildcards.
        if (!StringUtils.isEmpty(name)) {
            predicate = builder.and(predicate, builder.like(root.<String>get("name"), "%" + name + "%"));
        }
        criteriaQuery.where(predicate);
        // COMMIT flush mode means pending changes in the persistence context are not flushed
        // before this read, so unflushed edits in the current transaction may not be seen.
        return this.entityManager.createQuery(criteriaQuery)
            .setFlushMode(FlushModeType.COMMIT)
            .getResultList();
    }
}
