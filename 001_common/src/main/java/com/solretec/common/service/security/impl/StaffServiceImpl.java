/*
 * Implements staff lookups, uniqueness checks, permission collection, access to the current user
 * through the Shiro subject, and the per-user menu tree. findAuthorities gathers permission
 * strings from all rights for system staff, and from the staff's own rights and role rights for
 * everyone else. getUserMenus arranges the DAO's flat menu rights into a two-level tree and caches
 * it per staff id. Writes clear the authorization cache, and all writes except save also clear the
 * menus cache.
 */
package com.solretec.common.service.security.impl;

import com.solretec.common.dao.security.RightDao;
import com.solretec.common.dao.security.StaffDao;
import com.solretec.common.data.EnumBean;
import com.solretec.common.data.search.Filter;
import com.solretec.common.data.search.Order;
import com.solretec.common.orm.entity.security.Right;
import com.solretec.common.orm.entity.security.Role;
import com.solretec.common.orm.entity.security.Staff;
import com.solretec.common.service.impl.BaseServiceImpl;
import com.solretec.common.service.security.StaffService;
import com.solretec.common.web.security.shiro.Principal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("staffServiceImpl")
public class StaffServiceImpl extends BaseServiceImpl<Staff, Long> implements StaffService {

	@Resource(name = "staffDaoImpl")
	private StaffDao staffDao;
	
	@Resource(name = "rightDaoImpl")
	private RightDao rightDao;

	@Resource(name = "staffDaoImpl")
	public void setBaseDao(StaffDao staffDao) {
		super.setBaseDao(staffDao);
	}
	
	@Override
	@Transactional(readOnly = true)
	public boolean usernameExists(String username) {
		return staffDao.usernameExists(username);
	}

	@Override
	public boolean checkAccountExists(String account, Staff staff) {
		Long count = 0L;
		// Without a staff, any row with the account counts; with a staff, that staff's own row is
		// excluded, so editing a staff who keeps the same account reports no clash. For example,
		// if only staff 5 holds the account, checking with staff 5 gives count 0 and false, while
		// checking with null gives 1 and true.
		if (staff == null) {
			count = count(Filter.eq("account", account));
		} else {
			count = count(Filter.eq("account", account), Filter.ne("id", staff.getId()));
		}
		return count != 0;
	}
	
	@Override
	public boolean checkMobileExists(String mobile, Staff staff) {
		Long count = 0L;
		// Applies the same rule as the account check, this time to the mobile number.
		if (staff == null) {
			count = count(Filter.eq("mobile", mobile));
		} else {
			count = count(Filter.eq("mobile", mobile), Filter.ne("id", staff.getId()));
		}
		return count != 0;
	}	

	@Override
	@Transactional(readOnly = true)
	public Staff findByUsername(String username) {
		return staffDao.findByUsername(username);
	}
	
	@Override
	@Transactional(readOnly = true)
	public List<String> findAuthorities(Long id) {
		List<String> authorities = new ArrayList<String>();
		Staff staff = staffDao.find(id);
		if (staff != null) {
			// System staff receive the permission string of every right, whether or not it is
			// assigned to them; rights with an empty permission are skipped in both branches.
			if (staff.getIsSystem()) {
				List<Right> rights = rightDao.findList(null, null, null, null);
				for (Iterator<Right> it = rights.iterator(); it.hasNext();) {
					Right right = it.next();
					if (!StringUtils.isEmpty(right.getPermission())) {
						authorities.add(right.getPermission());
					}
				}
			} else {
				// Other staff combine rights granted directly with the rights of each role;
				// duplicates are kept, so a permission reached twice appears twice in the list.
				for (Iterator<Right> it = staff.getRights().iterator(); it.hasNext();) {
					Right right = it.next();
					if (!StringUtils.isEmpty(right.getPermission())) {
						authorities.add(right.getPermission());
					}
				}
				for (Iterator<Role> it = staff.getRoles().iterator(); it.hasNext();) {
					Role role = it.next();
					for (Iterator<Right> it2 = role.getRights().iterator(); it2.hasNext();) {
						Right right = it2.next();
						if (!StringUtils.isEmpty(right.getPermission())) {
							authorities.add(right.getPermission());
						}
					}
				}
			}	
		}
		// An unknown id yields an empty list rather than null.
		return authorities;
	}
	
	@Override
	@Transactional(readOnly = true)
	public boolean isAuthenticated() {
		Subject subject = SecurityUtils.getSubject();
		if (subject != null) {
			return subject.isAuthenticated();
		}
		return false;
	}
	
	@Override
	@Transactional(readOnly = true)
	public Staff getCurrent() {
		Subject subject = SecurityUtils.getSubject();
		if (subject != null) {
			// The principal is cast to the application's Principal type. getCurrent reloads the
			// staff by the principal's id, while getCurrentUsername reads the name straight from
			// the principal. With no principal, both return null.
			Principal principal = (Principal) subject.getPrincipal();
			if (principal != null) {
				return staffDao.find(principal.getId());
			}
		}
		return null;
	}

	@Override
	@Transactional(readOnly = true)
	public String getCurrentUsername() {
		Subject subject = SecurityUtils.getSubject();
		if (subject != null) {
			Principal principal = (Principal) subject.getPrincipal();
			if (principal != null) {
				return principal.getUsername();
			}
		}
		return null;
	}

	@Override
	@Transactional
	@CacheEvict(value = "authorization", allEntries = true)
	public void save(Staff staff) {
		super.save(staff);
	}
	
	@Override
	@Transactional
	@CacheEvict(value = {"authorization","menus"}, allEntries = true)
	public Staff update(Staff staff) {
		return super.update(staff);
	}
	
	@Override
	@Transactional
	@CacheEvict(value = {"authorization","menus"}, allEntries = true)
	public Staff update(Staff staff, String... ignoreProperties) {
		return super.update(staff, ignoreProperties);
	}
	
	@Override
	@Transactional
	@CacheEvict(value = {"authorization","menus"}, allEntries = true)
	public void delete(Long id) {
		super.delete(id);
	}

	@Override
	@Transactional
	@CacheEvict(value = {"authorization","menus"}, allEntries = true)
	public void delete(Long... ids) {
		super.delete(ids);
	}

	@Override
	@Transactional
	@CacheEvict(value = {"authorization","menus"}, allEntries = true)
	public void delete(Staff staff) {
		super.delete(staff);
	}

	@Override
	@Transactional(readOnly = true)
	public List<Staff> findList(Role role, Integer count, List<Filter> filters, List<Order> orders) {
		return staffDao.findList(role, count, filters, orders);
	}

	/**
	 * The result is cached in menus under the staff id, so later calls for that id skip the DAO
	 * until an update or delete of a staff or right clears the cache.
	 */
	@Override
	@Transactional(readOnly = true)
	@Cacheable(value = "menus",key="#id")
	public List<Right> getUserMenus(Long id) {
		List<Right> rights = staffDao.getUserMenus(id);
		List<Right> results = new ArrayList<Right>();
		
		// First pass: clears each right's children, then moves rights with no parent out of the
		// flat list into the result as top-level menus.
		for (Iterator<Right> it = rights.iterator(); it.hasNext();) {
			Right r = it.next();
			r.setChildren(null);
			if (r.getParent() == null) {
				results.add(r);
				it.remove();
			}
		}
		
		// Second pass: each remaining right whose parent equals a top-level right is added to that
		// right's children in list order and removed from the flat list. For example, rows A, B
		// (parent A) and C (parent A) yield [A] with children {B, C}. A right whose parent is
		// itself a child is never attached, so the tree has at most two levels.
		for (Iterator<Right> it = results.iterator(); it.hasNext();) {
			Right parent = it.next();
			for (Iterator<Right> it2 = rights.iterator(); it2.hasNext();) {
				Right child = it2.next();
				if (child.getParent() != null && child.getParent().equals(parent)) {
					Set<Right> children = parent.getChildren();
					// The first pass reset children to null, so the first match creates an
					// insertion-ordered set.
					if (children == null) {
						children = new LinkedHashSet<Right>();
					}
					children.add(child);
					parent.setChildren(children);
					it2.remove();
				}
			}
		}
		
		return results;
	}

	@Override
	@Transactional(readOnly = true)
	public List<EnumBean> staffSel(String name) {
		return staffDao.staffSel(name);
	}

	@Override
	public void setStaffDelByDomain(Long domainId) {
		staffDao.setStaffDelByDomain(domainId);
		
	}

	@Override
	public void setStaffDelByDept(Long deptId) {
		staffDao.setStaffDelByDept(deptId);
	}
}
