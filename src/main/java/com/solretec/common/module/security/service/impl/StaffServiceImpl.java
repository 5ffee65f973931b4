/*
 * Manages staff records and their security data. Inherited save, update and delete run through the
 * staff DAO and clear the cached "authorization" and "menus" data. Permission strings are
 * collected from rights, either every right or the staff's own rights plus their roles' rights.
 * The current user is read from the Shiro subject's principal. Menu rights are grouped into parent
 * and child trees, cached per staff id in "menus" or "menus2". Adding or removing a role clears
 * both menu caches.
 */
package com.solretec.common.module.security.service.impl;

import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.pojo.security.Principal;
import com.solretec.common.base.repository.entity.BaseUserEntity;
import com.solretec.common.base.service.impl.BaseServiceImpl;
import com.solretec.common.module.security.repository.dao.RightDao;
import com.solretec.common.module.security.repository.dao.RoleDao;
import com.solretec.common.module.security.repository.dao.StaffDao;
import com.solretec.common.module.security.repository.entity.Right;
import com.solretec.common.module.security.repository.entity.Role;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.module.security.service.StaffService;
import com.solretec.common.util.collections.MapUtil;
import com.solretec.common.util.pojo.EnumBean;
import com.solretec.common.util.spring.SpringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service - 员工
 * 
 */
@Service("staffServiceImpl")
public class StaffServiceImpl extends BaseServiceImpl<Staff, Long> implements StaffService {

	@Resource(name = "staffDaoImpl")
	private StaffDao staffDao;
	@Resource(name = "rightDaoImpl")
	private RightDao rightDao;
	@Resource(name="roleDaoImpl")
	private RoleDao roleDao;

	/**
	 * Passes the staff DAO to the base class so that the inherited count, save, update and delete
	 * methods work on staff.
	 */
	@Resource(name = "staffDaoImpl")
	public void setBaseDao(StaffDao staffDao) {
		super.setBaseDao(staffDao);
	}

	@Transactional(readOnly = true)
	public boolean usernameExists(String username) {
		return staffDao.usernameExists(username);
	}
	
	/**
	 * With no staff given, any staff holding the account counts. With a staff given, that staff's
	 * own id is excluded, so editing record 7, which already holds "abc", gives a count of 0 and
	 * the result false.
	 */
	public boolean checkAccountExists(String account, Staff staff) {
		Long count = 0L;
		if (staff == null) {
			count = count(Filter.eq("account", account));
		} else {
			count = count(Filter.eq("account", account), Filter.ne("id", staff.getId()));
		}
		return count != 0;
	}

	/**
	 * Follows the same rule as the account check, excluding the given staff's id so an unchanged
	 * mobile is not reported as taken.
	 */
	public boolean checkMobileExists(String mobile, Staff staff) {
		Long count = 0L;
		if (staff == null) {
			count = count(Filter.eq("mobile", mobile));
		} else {
			count = count(Filter.eq("mobile", mobile), Filter.ne("id", staff.getId()));
		}
		return count != 0;
	}

	@Transactional(readOnly = true)
	public Staff findByUsername(String username) {
		return staffDao.findByUsername(username);
	}

	/**
	 * Returns an empty list for an unknown id. The result is not de-duplicated, so a permission
	 * granted both directly and through a role appears twice.
	 */
	@Transactional(readOnly = true)
	public List<String> findAuthorities(Long id) {
		List<String> authorities = new ArrayList<String>();
		Staff staff =staffDao.find(id);
		if(staff!=null) {
			if(staff.getIsSystem())  {
				// 判断是否为系统用户
				List<Right> rights = rightDao.findList(null, null, null, null);
				List<String> permission = handleStaffRightPermission(rights);
				for(String s:permission) {
					authorities.add(s);
				}
			}else {
				// 获取用户自身的权限
				List<String> permission = handleStaffRightPermission(staff.getRights());
				for (String s : permission) {
					authorities.add(s);
				}
				// 获取用户所持有的角色的权限
				for(Role role: staff.getRoles()) {
					List<String> rolePermission = handleStaffRightPermission(role.getRights());
					for(String s:rolePermission) {
						authorities.add(s);
					}
				}
			}
		}
		
		return authorities;
	}
	
	/**
	 * Splits each permission on commas without trimming, so "staff:view,staff:edit" adds two
	 * entries, and a space after a comma stays in the next entry. Null or empty permissions are
	 * skipped.
	 */
	private 	List<String> handleStaffRightPermission(Collection<Right> rightList) {
		List<String> authorities = new ArrayList<String>();
		// 每个权限的 permission 可用逗号分隔多个值
		for (Right right : rightList) {
			String permission = right.getPermission();
			if (!(StringUtils.isEmpty(permission))) {
				String[] permissions = permission.split(",");
				for (String s : permissions) {
					authorities.add(s);
				}
			}
		}
		return authorities;
	}
	

	@Transactional(readOnly = true)
	public boolean isAuthenticated() {
		Subject subject = SecurityUtils.getSubject();
		if (subject != null) {
			return subject.isAuthenticated();
		}
		return false;
	}

	@Transactional(readOnly = true)
	public Staff getCurrent() {
		Subject subject = SecurityUtils.getSubject();
		if (subject != null) {
			// Only the principal's id is used, and the staff is reloaded through the DAO. Returns
			// null when there is no subject or no logged-in principal.
			Principal principal = (Principal) subject.getPrincipal();
			if (principal != null) {
				return staffDao.find(principal.getId());
			}
		}
		return null;
	}

	@Transactional(readOnly = true)
	public String getCurrentUsername() {
		Subject subject = SecurityUtils.getSubject();
		if (subject != null) {
			Principal principal = (Principal) subject.getPrincipal();
			if (principal != null) {
				return principal.getName();
			}
		}
		return null;
	}

	/**
	 * Saving clears only the "authorization" cache. Update and delete also clear "menus". All
	 * entries are cleared because the menu cache is keyed per staff id.
	 */
	@Override
	@Transactional
	@CacheEvict(value = "authorization", allEntries = true)
	public Staff save(Staff staff) {
		return super.save(staff);
	}

	@Override
	@Transactional
	@CacheEvict(value = { "authorization", "menus" }, allEntries = true)
	public Staff update(Staff staff) {
		return super.update(staff);
	}

	@Override
	@Transactional
	@CacheEvict(value = { "authorization", "menus" }, allEntries = true)
	public Staff update(Staff staff, String... ignoreProperties) {
		return super.update(staff, ignoreProperties);
	}

	@Override
	@Transactional
	@CacheEvict(value = { "authorization", "menus" }, allEntries = true)
	public void delete(Long id) {
		super.delete(id);
	}

	@Override
	@Transactional
	@CacheEvict(value = { "authorization", "menus" }, allEntries = true)
	public void delete(Long... ids) {
		super.delete(ids);
	}

	@Override
	@Transactional
	@CacheEvict(value = { "authorization", "menus" }, allEntries = true)
	public void delete(Staff staff) {
		super.delete(staff);
	}

	@Transactional(readOnly = true)
	public List<Staff> findList(Role role, Integer count, List<Filter> filters, List<Order> orders) {
		return staffDao.findList(role, count, filters, orders);
	}

	/**
	 * Builds a two-level tree from the DAO list: sorted top-level rights, each holding its sorted
	 * direct children. A right whose parent is not top-level is attached nowhere and is dropped.
	 * The result is cached in "menus" under the staff id.
	 */
	@Override
	@Transactional(readOnly = true)
	@Cacheable(value = "menus", key = "#id")
	public List<Right> getUserMenus(Long id) {
		List<Right> rights = staffDao.getUserMenus(id);
		List<Right> results = new ArrayList<Right>();
		for (Iterator<Right> it = rights.iterator(); it.hasNext();) {
			Right right = it.next();

			// Clears any child set already on the loaded entity, so only children found in this
			// list are attached below.
			right.setChildren(null);
			if (right.getParent() == null) {
				results.add(right);
				// Removing top-level rights here leaves only candidate children in the list for
				// the next pass.
				it.remove();
			}
		}

		// Uses the natural ordering of Right.
		Collections.sort(results);

		for (Iterator<Right> it1 = results.iterator(); it1.hasNext();) {
			Right parent = it1.next();
			List<Right> children = new ArrayList<Right>();
			for (Iterator<Right> it2 = rights.iterator(); it2.hasNext();) {
				Right child = it2.next();
				if (child.getParent() != null && child.getParent().equals(parent)) {
					children.add(child);
					// Each matched child is removed, so later parents scan a shorter list and no
					// child is attached twice.
					it2.remove();
				}
			}
			if (children.size() > 0) {
				Collections.sort(children);
				// A LinkedHashSet keeps the order produced by the sort.
				Set<Right> set = new LinkedHashSet<Right>();
				set.addAll(children);
				parent.setChildren(set);
			}
		}
		return results;
	}

	public List<Right> getUserMenus(Long id, long app) {
		// The method is called through the Spring bean rather than on this object, so the call
		// passes through the proxy and the "menus" cache is used.
		StaffService staffService = (StaffService) SpringUtils.getBean("staffServiceImpl");
		// 通过代理调用，以使用缓存
		List<Right> rightList = staffService.getUserMenus(id);
		List<Right> result = new ArrayList<Right>();
		for (Right right : rightList) {
			// Keeps enabled top-level rights whose app equals the argument. With app 2, a right
			// with app 3 or a null app is left out.
			if (right.getIsEnabled() && right.getApp() != null && right.getApp() == app)
				result.add(right);
		}
		return result;
	}

 
	/**
	 * Groups rights the same way but without sorting, so DAO order is kept. The result is cached
	 * in "menus2", which only addRoleStaff and delRoleStaff clear.
	 */
	@Transactional(readOnly = true)
	@Cacheable(value = "menus2", key = "#id")
	public List<Right> getUserMenus2(Long id) {
		List<Right> rights = staffDao.getUserMenus2(id);
		List<Right> results = new ArrayList<Right>();
		for (Iterator<Right> it = rights.iterator(); it.hasNext();) {
			Right right = it.next();

			right.setChildren(null);
			if (right.getParent() == null) {
				results.add(right);
				it.remove();
			}
		}

		for (Iterator<Right> it1 = results.iterator(); it1.hasNext();) {
			Right parent = it1.next();
			for (Iterator<Right> it2 = rights.iterator(); it2.hasNext();) {
				Right child = it2.next();
				if (child.getParent() != null && child.getParent().equals(parent)) {
					Set<Right> children = parent.getChildren();
					// Starts a new set only for a parent's first child. The children were cleared
					// earlier, so no child from a previous load remains.
					if (children == null)
						children = new LinkedHashSet<Right>();
					children.add(child);
					parent.setChildren(children);
					it2.remove();
				}
			}
		}
		return results;
	}

	@Transactional(readOnly = true)
	public List<EnumBean> staffSel(String name) {
		return staffDao.staffSel(name);
	}

	public void setStaffDelByDomain(Long domainId) {
		staffDao.setStaffDelByDomain(domainId);
	}
	
	public void setStaffDelByDept(Long deptId) {
		staffDao.setStaffDelByDept(deptId);
	}

	public boolean accountExists(String account){
		return false ;
	}

	@Override
	public Staff findByAccount(String account) {
		return staffDao.findByAccount(account);
	}

	public <T extends BaseUserEntity> T getCurrent(Long id) {
		return null ;
	}

	/**
	 * "ids" holds comma-separated staff ids, for example "3,5" with roleId 9. Each staff gains
	 * role 9 unless it already has it, and is then saved. Long.parseLong throws if an id has
	 * spaces or is not numeric.
	 */
	@CacheEvict(value = { "menus", "menus2" }, allEntries = true)
	public void addRoleStaff(Map<String,Object> param) {
		String[] arr = MapUtil.getString(param,"ids").split(",");
		Long roleId= MapUtil.getLong(param,"roleId");
		for(int i=0;i<arr.length;i++) {
			Staff staff = staffDao.find(Long.parseLong(arr[i]));
			Role role =  roleDao.find(roleId);
			Set<Role> set = staff.getRoles();
			if(!set.contains(role)) {
				staff.getRoles().add(role);
				staffDao.saveOrUpdate(staff);
			}
		}
	}
	
	/**
	 * Removes the role from a single staff and saves only if the staff held that role.
	 */
	@CacheEvict(value = { "menus", "menus2" }, allEntries = true)
	public void delRoleStaff(Map<String,Object> param) {
		Long staffId= MapUtil.getLong(param,"staffId");
		Long roleId= MapUtil.getLong(param,"roleId");
		Staff staff = staffDao.find(staffId);
		Role role =  roleDao.find(roleId);
		Set<Role> set = staff.getRoles();
		if(set.contains(role)) {
			staff.getRoles().remove(role);
			staffDao.saveOrUpdate(staff);
		}
		
	}
	
	/**
	 * Returns null rather than an empty set when the staff has no roles, so callers must check for
	 * null.
	 */
	public Set<Role> getRolesByStaff(Long staffId){
		Staff staff=staffDao.find(staffId);
		Set<Role> roles=staff.getRoles();
		if(roles!=null && roles.size()>0) {
			return roles;
		}
		return null;
	}
}
