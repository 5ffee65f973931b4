/*
 * Declares the service contract for Dept entities. It adds a tree query scoped by a Domain and a
 * parent Dept, plus two operations that mark records deleted, one by dept id and one by domain id.
 */
package com.solretec.common.service.security;

import com.solretec.common.orm.entity.security.Dept;
import com.solretec.common.orm.entity.security.Domain;
import com.solretec.common.service.BaseService;

import java.util.List;
import java.util.Map;

public interface DeptService extends BaseService<Dept, Long> {
	
	/**
	 * 查询机构树集合
	 * @param domain
	 * @param parent
	 * @return
	 */
	public List<Map<String, Object>> findTree(Domain domain, Dept parent);

	public void setDeptDel(Long id);
	public void setDeptDelByDomain(Long domainId);

}
