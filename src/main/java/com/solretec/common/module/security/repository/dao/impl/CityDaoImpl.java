/*
 * Runs two read-only City queries. citySel builds a criteria query that projects id and name into
 * EnumBean. It ANDs an equality filter for each non-null country, province and area id, plus a
 * contains match on name. getCityZipCode reads one city's zip code with JPQL. Both set COMMIT
 * flush mode, so pending changes in the transaction are not flushed before the read.
 */
package com.solretec.common.module.security.repository.dao.impl;

import com.solretec.common.base.repository.dao.impl.BaseDaoImpl;
import com.solretec.common.module.security.repository.dao.CityDao;
import com.solretec.common.module.security.repository.entity.City;
import com.solretec.common.util.collections.CollectionUtil;
import com.solretec.common.util.pojo.EnumBean;

import java.util.List;

import javax.persistence.FlushModeType;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * City lookup DAO returning id/name pairs filtered by country, province, area and name, and the zip
 * code of a city.
 */
@Repository("cityDaoImpl")
public class CityDaoImpl extends BaseDaoImpl<City, Long> implements CityDao {

    @Override
    public List<EnumBean> citySel(Long countryId, Long provinceId, Long areaId, String name) {
        CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
        CriteriaQuery<EnumBean> criteriaQuery = builder.createQuery(EnumBean.class);
        Root<City> root = criteriaQuery.from(City.class);
        // Starts as TRUE, so every city comes back when all arguments are null or the name is
        // empty.
        Predicate predicate = builder.conjunction();
        criteriaQuery.select(builder.construct(EnumBean.class, root.get("id"), root.get("name")));

        if (countryId != null) {
            // Each id filter compares the related entity's id. For example, countryId 1 and
            // provinceId 3 gives country.id = 1 AND province.id = 3, while areaId null adds
            // nothing.
            predicate = builder.and(predicate, builder.equal(root.get("country").get("id"), countryId));
        }
        if (provinceId != null) {
            predicate = builder.and(predicate, builder.equal(root.get("province").get("id"), provinceId));
        }
        if (areaId != null) {
            predicate = builder.and(predicate, builder.equal(root.get("area").get("id"), areaId));
        }
        // isEmpty does not trim, so a name made only of spaces still filters, as "% %". The name
        // becomes %name% for a contains match.
        if (!StringUtils.isEmpty(name)) {
            predicate = builder.and(predicate, builder.like(root.<String>get("name"), "%" + name + "%"));
        }
        criteriaQuery.where(predicate);
        return this.entityManager.createQuery(criteriaQuery)
            .setFlushMode(FlushModeType.COMMIT)
            .getResultList();
    }

    @Override
    public String getCityZipCode(Long cityId) {
        // Selects only the zipCode column. A result list is read rather than a single result, so
        // an unknown city id gives an empty list instead of an exception.
        List<String> zipCodes = this.entityManager
            .createQuery("select city.zipCode from City city where city.id = :cityId", String.class)
            .setFlushMode(FlushModeType.COMMIT)
            .setParameter("cityId", cityId)
            .getResultList();
        return CollectionUtil.getFirst(zipCodes);
    }
}
