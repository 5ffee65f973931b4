package com.solretec.common.dao.security;

import com.solretec.common.dao.BaseDao;
import com.solretec.common.data.EnumBean;
import com.solretec.common.data.search.Filter;
import com.solretec.common.data.search.Order;
import com.solretec.common.orm.entity.security.Right;
import com.solretec.common.orm.entity.security.Role;
import com.solretec.common.orm.entity.security.Staff;

import java.util.List;

/**
 * Dao - Staff
 */
public interface StaffDao extends BaseDao<Staff, Long> {
	/**
	 * 用户名是否存在
	 * @param account
	 * @return
	 */
	boolean usernameExists(String account);
	/**
	 * 获取用户
	 * @param account
	 * @return
	 */
	Staff findByUsername(String account);
	/**
	 * 获取指定角色的用户列表
	 * @param role
	 * @param count
	 * @param filters
	 * @param orders
	 * @return
	 */
	List<Staff> findList(Role role, Integer count, List<Filter> filters, List<Order> orders);
	/**
	 * 获取用户权限列表
	 * @param id
	 * @return
	 */
	List<Right> getUserMenus(Long id);
	/**
	 * 获取用户列表
	 * @param name
	 * @return
	 */
	List<EnumBean> staffSel(String name);
	/**
	 * 删除同域下的员工
	 * @param domainId
	 */
	void setStaffDelByDomain(Long domainId);

	/**
	 * 删除相同部门下的用户
	 * @param deptId
	 */
	void setStaffDelByDept(Long deptId);
	
}
