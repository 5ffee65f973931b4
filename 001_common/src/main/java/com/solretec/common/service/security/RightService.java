package com.solretec.common.service.security;

import com.solretec.common.orm.entity.security.Module;
import com.solretec.common.orm.entity.security.Right;
import com.solretec.common.orm.entity.security.Role;
import com.solretec.common.service.BaseService;

import java.util.List;
import java.util.Map;

/**
 * Right service; findTree narrows by module and type, and findTreeByRole narrows to the rights a
 * role holds.
 */
public interface RightService extends BaseService<Right, Long> {
	
	/**
	 * 查询权限树
	 * @param module
	 * @param parent
	 * @param type
	 * @return
	 */
	public List<Map<String, Object>> findTree(Module module, Right parent, Integer type);

	/**
	 * 查询角色关联的权限树
	 * @param role
	 * @param parent
	 * @return
	 */
	public List<Map<String, Object>> findTreeByRole(Role role, Right parent);
}
