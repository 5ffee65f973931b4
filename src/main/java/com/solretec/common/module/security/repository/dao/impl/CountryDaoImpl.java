/*
 * Builds a lookup list of countries as EnumBean id-name pairs, optionally narrowed by a name
 * substring, with a JPA criteria query on the base DAO's entity manager.
 */
package com.solretec.common.module.security.repository.dao.impl;

import com.solretec.common.base.repository.dao.impl.BaseDaoImpl;
import com.solretec.common.module.security.repository.dao.CountryDao;
import com.solretec.common.module.security.repository.entity.Country;
import com.solretec.common.util.pojo.EnumBean;

import java.util.List;

import javax.persistence.FlushModeType;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository("countryDaoImpl")
public class CountryDaoImpl extends BaseDaoImpl<Country, Long> implements CountryDao {

    @Override
    public List<EnumBean> countrySel(String name) {

        CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
        CriteriaQuery<EnumBean> criteriaQuery = builder.createQuery(EnumBean.class);
        Root<Country> root = criteriaQuery.from(Country.class);
        // Starts as an always-true predicate, so a null or empty name leaves the query unfiltered
        // and every country is returned.
        Predicate predicate = builder.conjunction();
        criteriaQuery.select(builder.construct(EnumBean.class, root.get("id"), root.get("name")));

        if (!StringUtils.isEmpty(name)) {
            // The text is wrapped in % on both sides, so "ina" matches any name containing it; a
            // string of spaces counts as non-empty and is matched as given.
            predicate = builder.like(root.<String>get("name"), "%" + name + "%");
        }
        criteriaQuery.where(predicate);
        return this.entityManager.createQuery(criteriaQuery)
            .setFlushMode(FlushModeType.COMMIT)
            .getResultList();
    }

}
