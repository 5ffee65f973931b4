package com.solretec.common.module.security.repository.dao;

import com.solretec.common.base.repository.dao.BaseDao;
import com.solretec.common.util.pojo.EnumBean;
import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;
import com.solretec.common.module.security.repository.entity.Right;
import com.solretec.common.module.security.repository.entity.Role;
import com.solretec.common.module.security.repository.entity.Staff;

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
	 * 按账号获取未删除的用户
	 * @param account
	 * @return
	 */
	Staff findByAccount(String account);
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
	 * 获取用户菜单及公共功能入口
	 * @param id
	 * @return
	 */
	List<Right> getUserMenus2(Long id);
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

	/**
	 * 分页获取虚拟部门下的用户
	 * @param pageable
	 * @param deptId
	 * @param staffName
	 * @return
	 */
	Page<Staff> findPageVirtualStaff(Pageable pageable, Long deptId, String staffName);
}
