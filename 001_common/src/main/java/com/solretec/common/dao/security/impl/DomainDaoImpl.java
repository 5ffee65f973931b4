/*
 * Soft-deletes one domain by setting its isDel flag to true with a bulk JPQL update, leaving the
 * row and its departments and staff untouched.
 */
package com.solretec.common.dao.security.impl;

import com.solretec.common.dao.impl.BaseDaoImpl;
import com.solretec.common.dao.security.DomainDao;
import com.solretec.common.orm.entity.security.Domain;

import javax.persistence.FlushModeType;

import org.springframework.stereotype.Repository;

/**
 * Dao - Domain
 */
@Repository("domainDaoImpl")
public class DomainDaoImpl extends BaseDaoImpl<Domain, Long> implements DomainDao {
	//删除域
	@Override
	public void setDomainDel(Long domainId) {
		String jpql = "update Domain domain set domain.isDel = true where id = :domainId";
		// An id with no match updates zero rows and raises no error.
		entityManager.createQuery(jpql).setFlushMode(FlushModeType.COMMIT).setParameter("domainId", domainId).executeUpdate();
	}
}
