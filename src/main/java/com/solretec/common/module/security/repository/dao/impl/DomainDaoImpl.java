/*
 * Soft-deletes a single domain by id by setting its isDel flag in one JPQL bulk update, leaving
 * the row in place.
 */
package com.solretec.common.module.security.repository.dao.impl;

import com.solretec.common.base.repository.dao.impl.BaseDaoImpl;
import com.solretec.common.module.security.repository.dao.DomainDao;
import com.solretec.common.module.security.repository.entity.Domain;

import javax.persistence.FlushModeType;

import org.springframework.stereotype.Repository;

@Repository("domainDaoImpl")
public class DomainDaoImpl extends BaseDaoImpl<Domain, Long> implements DomainDao {


    @Override
    @SuppressWarnings("Duplicates")
    public void setDomainDel(Long id) {

        // The domain's departments are not changed here; DeptDaoImpl.setDeptDelByDomain marks them
        // separately.
        String jpql = "update Domain domain set domain.isDel = true where id = :domainId";
        this.entityManager.createQuery(jpql)
            .setFlushMode(FlushModeType.COMMIT)
            .setParameter("domainId", id)
            .executeUpdate();
    }
}
