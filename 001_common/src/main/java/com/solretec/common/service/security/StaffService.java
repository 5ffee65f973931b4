package com.solretec.common.service.security;

import com.solretec.common.data.EnumBean;
import com.solretec.common.data.search.Filter;
import com.solretec.common.data.search.Order;
import com.solretec.common.orm.entity.security.Right;
import com.solretec.common.orm.entity.security.Role;
import com.solretec.common.orm.entity.security.Staff;
import com.solretec.common.service.BaseService;
import com.solretec.common.service.BaseUserService;

import java.util.List;

/**
 * Staff service; also provides the login-user operations from BaseUserService.
 */
public interface StaffService extends BaseService<Staff, Long>, BaseUserService {
	
	/**
	 * 判断用户账号是否存在
	 * @param account
	 * @return
	 */
	public boolean checkAccountExists(String account, Staff staff);

	/**
	 * 判断用户手机号码是否存在
	 * @param mobile
	 * @return
	 */
	public boolean checkMobileExists(String mobile, Staff staff);
	
	/**
	 * 获取指定staff_id的所有权限名称集合
	 * @param staff_id
	 * @return
	 */
	public List<String> findAuthorities(Long staff_id);

	/**
	 * 判断当前用户是否已认证
	 * @return
	 */
	public boolean isAuthenticated();
	
	/**
	 * 查询指定角色的用户集合
	 * @param role
	 * @param count
	 * @param filters
	 * @param orders
	 * @return
	 */
	public List<Staff> findList(Role role, Integer count, List<Filter> filters, List<Order> orders);

	/**
	 * 获取用户的菜单集合
	 * @param id
	 * @return
	 */
	public List<Right> getUserMenus(Long id);

	/**
	 * 获得staff下拉列表
	 * @param name
	 * @return
	 */
	public List<EnumBean> staffSel(String name);

	/**
	 * These hand the flagging of staff as deleted to the DAO, by domain or by department.
	 */
	public void setStaffDelByDomain(Long domainId);
	public void setStaffDelByDept(Long deptId);
	
}
