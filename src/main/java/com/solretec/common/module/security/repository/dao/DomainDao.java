package com.solretec.common.module.security.repository.dao;

import com.solretec.common.base.repository.dao.BaseDao;
import com.solretec.common.module.security.repository.entity.Domain;

/**
 * Dao - Domain
 */
public interface DomainDao extends BaseDao<Domain, Long> {
	/**
	 * 删除域
	 * @param domainId
	 */
	public void setDomainDel(Long domainId);
}
