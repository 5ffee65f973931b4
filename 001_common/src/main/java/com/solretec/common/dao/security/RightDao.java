package com.solretec.common.dao.security;

import com.solretec.common.dao.BaseDao;
import com.solretec.common.data.search.Filter;
import com.solretec.common.data.search.Order;
import com.solretec.common.orm.entity.security.Right;
import com.solretec.common.orm.entity.security.Role;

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
}
