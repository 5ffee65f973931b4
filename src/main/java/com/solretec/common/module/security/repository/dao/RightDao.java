package com.solretec.common.module.security.repository.dao;

import com.solretec.common.base.repository.dao.BaseDao;
import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.module.security.repository.entity.Right;
import com.solretec.common.module.security.repository.entity.Role;

import java.util.List;

/**
 * Dao - Right
 */
public interface RightDao extends BaseDao<Right, Long> {
	/**
	 * 指定角色下权限列表
	 * @param role
	 * @param count
	 * @param filters
	 * @param orders
	 * @return
	 */
	List<Right> findListByRole(Role role, Integer count, List<Filter> filters, List<Order> orders);
	/**
	 * 用户(经角色或直接授予)的顶级权限及其子权限, 可按类型过滤
	 * @param staffId
	 * @param typeId
	 * @return
	 */
	List<Right> findListByStaffAndType(Long staffId, Integer typeId);
}
