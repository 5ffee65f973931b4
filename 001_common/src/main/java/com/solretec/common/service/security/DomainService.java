/*
 * Declares the service contract for Domain entities, adding a tree query below a given parent
 * Domain and an operation that marks one domain deleted by id.
 */
package com.solretec.common.service.security;

import com.solretec.common.orm.entity.security.Domain;
import com.solretec.common.service.BaseService;

import java.util.List;
import java.util.Map;

public interface DomainService extends BaseService<Domain, Long> {
	
	/**
	 * 查询组织架构树集合
	 * @param parent
	 * @return
	 */
	public List<Map<String, Object>> findTree(Domain parent);

	public void setDomainDel(Long id);
}
