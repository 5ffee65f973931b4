/*
 * Declares the service contract for Module entities, adding one query that returns a tree of maps
 * below a given parent Module.
 */
package com.solretec.common.service.security;

import com.solretec.common.orm.entity.security.Module;
import com.solretec.common.service.BaseService;

import java.util.List;
import java.util.Map;

public interface ModuleService extends BaseService<Module, Long> {
	
	/**
	 * 查询模块树集合
	 * @param parent
	 * @return
	 */
	public List<Map<String, Object>> findTree(Module parent);
}
