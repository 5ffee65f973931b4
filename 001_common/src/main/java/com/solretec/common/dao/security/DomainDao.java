package com.solretec.common.dao.security;

import com.solretec.common.dao.BaseDao;
import com.solretec.common.orm.entity.security.Domain;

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
