/*
 * Gathers security-admin queries over staff, departments, roles and rights, mostly building map
 * nodes for a tree widget. Department trees come from the department service, with the top level
 * expanded one step. Role trees get a synthetic root, and right trees are flat one-level lists
 * under a content key. Removing rights or staff from a role evicts every entry of the two menu
 * caches. A user's menu rights are collected across all their roles, kept only for type 1, and
 * nested into parent-child trees by buildTree and setChildren, which share one list and null out
 * each entry once it is attached.
 */
package com.solretec.common.module.security.service.impl;

import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.service.impl.BaseServiceImpl;
import com.solretec.common.module.security.repository.dao.EconomyMgrDao;
import com.solretec.common.module.security.repository.dao.StaffDao;
import com.solretec.common.module.security.repository.entity.Dept;
import com.solretec.common.module.security.repository.entity.Right;
import com.solretec.common.module.security.repository.entity.Role;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.module.security.service.DeptService;
import com.solretec.common.module.security.service.EconomyMgrService;
import com.solretec.common.module.security.service.RightService;
import com.solretec.common.module.security.service.RoleService;
import com.solretec.common.util.collections.MapUtil;
import com.solretec.common.util.lang.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.poi.ss.formula.functions.T;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.stereotype.Service;

@Service("economyMgrServiceImpl")
public class EconomyMgrServiceImpl extends BaseServiceImpl<T, Long> implements EconomyMgrService {
	

	@Resource(name = "staffServiceImpl")
	private StaffServiceImpl staffService;
	@Resource(name = "deptServiceImpl")
	private DeptService deptService;
	@Resource(name = "roleServiceImpl")
	private RoleService roleService;
	@Resource(name = "staffDaoImpl")
	private StaffDao staffDao;
	@Resource(name = "economyMgrDaoImpl")
	private EconomyMgrDao economyMgrDao;
	
	@Resource(name = "rightServiceImpl")
	private RightService rightService;
	
	/**
	 * 获取同时属于该角色和该部门且未删除的人员
	 */
	@Override
	public List<Staff> getStaffsByDeptAndRole(Long deptId,Long roleId) {

		// If either the role or the department is not found, the empty list is returned.
		// Membership is tested with contains on the role's set, so it relies on Staff equality,
		// and the result follows the department set's iteration order.
		List<Staff> staffs = new ArrayList<Staff>();
		Role role = roleService.find(roleId);
		Dept dept = deptService.find(deptId);
		if (role != null && dept != null) {
			Set<Staff> staffsRole = role.getStaffs();
			Set<Staff> staffsDept = dept.getStaffs();
			for (Staff staff : staffsDept) {
				if (staffsRole.contains(staff) && !staff.getIsDel()) {
					staffs.add(staff);
				}
			}
		}
		return staffs;
	}
	
	/**
	 * 获取角色下未删除的人员
	 */
	@Override
	public List<Staff> getStaffsByRole(Long roleId) {

		List<Staff> staffs = new ArrayList<Staff>();
		Role role = roleService.find(roleId);
		// Deleted staff are skipped, and the order follows the role's staff set.
		Set<Staff> staffsRole = role.getStaffs();
		for (Staff staff : staffsRole) {
			if (!staff.getIsDel()) {
				staffs.add(staff);
			}
		}
		return staffs;
	}

	@Override
	public List<Map> getTreeList(Long id,String path) {
		List<Filter> filters = new ArrayList<Filter>();
		List<Order> orders = new ArrayList<Order>();
		orders.add(Order.asc("seq"));
		orders.add(Order.asc("name"));
		// Departments are matched on isDel equal to 0 here, while in-memory checks below use the
		// boolean getter.
		filters.add(Filter.eq("isDel", 0));
		boolean init = false;
		// Both a null id and -1 mean the top level. -1 is also the pId that beanToMap gives root
		// departments, so sending back a root's parent id lists the roots again.
		if (id == null||id.longValue()==-1) {
			filters.add(Filter.isNull("parent"));
			init = true;
		} else {
			filters.add(Filter.eq("parent", id));
		}
		List<Dept> list = deptService.findList(null, filters, orders);
		List<Map> listMap = new ArrayList<Map>();
		for (Dept dept : list) {
			// Every node at the requested level is marked open. At the top level, its non-deleted
			// children are attached already sorted and marked closed, so the first response shows
			// two levels and deeper levels load through later calls with a node id.
			Map temp = beanToMap(dept, path, true);
			if (init) {
				Set<Dept> set = dept.getChildren();
				List<Dept> deptList = sortDeptCollection(set);

				List<Map> children = new ArrayList<Map>();
				for (Dept child : deptList) {
					if (!child.getIsDel()) {
						children.add(this.beanToMap(child, path, false));
					}
				}
				temp.put("children", children);
			}
			listMap.add(temp);
		}
		return listMap;
	}

	/**
	 * Orders by seq ascending with null seq last, and by name ignoring case on ties.
	 */
	private List<Dept> sortDeptCollection(Collection<Dept> depts){
		// A null collection yields null rather than an empty list.
		if(depts==null){
			return null;
		}
		List<Dept> deptList=new ArrayList<>();
		deptList.addAll(depts);
		deptList.sort(new Comparator<Dept>() {
			@Override
			public int compare(Dept dept1, Dept dept2) {
				// Two null seqs count as equal and fall through to the name comparison. For
				// example, (2,"b"), (null,"c"), (1,"x"), (1,"A") sort to (1,"A"), (1,"x"),
				// (2,"b"), (null,"c"). Names equal ignoring case keep their input order, because
				// List.sort is stable.
				if(Objects.equals(dept1.getSeq(),dept2.getSeq())){
					return dept1.getName().compareToIgnoreCase(dept2.getName());
				}else{
					return dept1.getSeq()==null?1:
							dept2.getSeq()==null?-1:
							dept1.getSeq().compareTo(dept2.getSeq());
				}
			}
		});
		return  deptList;
	}

	@Override
	public List<Map> getAsyncTreeList(Map<String,Object> param, String path, Long userId) {
		// The limited branch is taken only for the first request, with no id, and only when
		// StringUtil.checkObj accepts the limit value. In that case the user's department path
		// decides which single department is returned.
		Long id =MapUtil.getLong(param,"id");
		String limit=MapUtil.getString(param,"limit");
		if(StringUtil.checkObj(limit)&&id==null){
			Staff staff=staffService.find(userId);
			Dept deptTemp=staff.getDept();
			String deptPath=deptTemp.getPath();
			// String.split drops trailing empty strings. For example, "/1/5/9/" splits into "",
			// "1", "5", "9" (length 4), so the id at index 3, 9, is used. "/1/5/" has length 3, so
			// the staff member's own department is used. Shorter paths fall through to the normal
			// listing.
			if(deptPath.split("/").length>=3){
				Long deptId=deptTemp.getId();
				if(deptPath.split("/").length>=4){
					deptId=Long.parseLong(deptPath.split("/")[3]);
				}

				Dept dept=deptService.find(deptId);
				// The limited result is one closed node with no children list attached, and its
				// children load on later calls.
				Map map=beanToMap(dept,path,false);
				List<Map> listMap=new ArrayList<>();
				listMap.add(map);
				return  listMap;
			}
		}
		List<Filter> filters = new ArrayList<Filter>();
		filters.add(Filter.eq("isDel", 0));
		List<Order> orders = new ArrayList<Order>();
		// Unlike getTreeList, this method orders only by seq, and the top-level children below are
		// attached in set order without sorting.
		orders.add(Order.asc("seq"));
		boolean init = false;
		if (id == null||id.longValue()==-1) {
			filters.add(Filter.isNull("parent"));
			init = true;
		} else {
			filters.add(Filter.eq("parent", id));
		}
		List<Dept> list = deptService.findList(null, filters, orders);
		List<Map> listMap = new ArrayList<Map>();
		for (Dept dept : list) {
			Map temp = beanToMap(dept, path, true);
			if (init) {
				Set<Dept> set = dept.getChildren();
				List<Map> children = new ArrayList<Map>();
				for (Dept child : set) {
					if (!child.getIsDel()) {
						children.add(this.beanToMap(child, path, false));
					}
				}
				temp.put("children", children);
			}
			listMap.add(temp);
		}
		return listMap;
	}

	@Override
	public List<Map> asyncRoleTreeList(Long id) {
		// Passing a null app adds no app filter, so roles of every app are listed.
		return asyncRoleTreeList(id,null);
	}

	@Override
	public List<Map> asyncRoleTreeList(Long id,Long app) {
		List<Filter> filters = new ArrayList<Filter>();
		List<Order> orders = new ArrayList<Order>();
		orders.add(Order.asc("createDate"));
		boolean init = false;
		if (id == null||id.longValue()==-1) {
			filters.add(Filter.isNull("parent"));
			init = true;
		} else {
			filters.add(Filter.eq("parent", id));
		}
		if(app!=null){
			filters.add(Filter.eq("app",app));
		}
		List<Role> list = roleService.findList(null, filters, orders);
		List<Map> listMap = new ArrayList<Map>();
		for (Role role : list) {
			Map temp=new HashMap();
			// isParent is true when the role has any child at all; no deletion check applies to
			// roles.
			temp.put("isParent",role.getChildren().size()!=0);
			temp.put("remark",role.getRemark());
			temp.put("name",role.getName());
			temp.put("id",role.getId());
			// pId is the requested id, or -1 when that id is null, so top-level roles point at the
			// synthetic root's id of -1.
			temp.put("pId",id==null?-1:id);
			temp.put("app",role.getApp());
			listMap.add(temp);
		}
		if(init){
			Map father=new HashMap();
			// The synthetic root uses -1, which the tree methods treat as the top level, so
			// expanding it again returns the top-level roles.
			father.put("id",-1);
			father.put("open",true);
			father.put("name","角色树");
			father.put("isParent",true);
			father.put("children",listMap);
			List<Map> fatherList=new ArrayList<>();
			fatherList.add(father);
			return fatherList;
		}else{
			return  listMap;
		}
	}

	private Map beanToMap(Dept dept, String path, boolean isOpen) {
		// Root departments get -1 as pId, the same value the tree methods accept as meaning the
		// top level.
		Long pId = dept.getParent()==null ? -1 : dept.getParent().getId();
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("open", isOpen);
		temp.put("id", dept.getId());
		temp.put("name", dept.getName());
		Set<Dept> set = dept.getChildren();
		boolean isParent=false;
		// The loop stops at the first non-deleted child, so a department whose children are all
		// deleted is shown as a leaf.
		for(Dept child:set){
			if(!child.getIsDel()){
				isParent=true;
				break;
			}
		}
		temp.put("isParent",isParent);
		temp.put("remark", dept.getRemark());
		temp.put("code", dept.getCode());
		temp.put("typeName", dept.getTypeName());
		temp.put("path", dept.getPath());
		temp.put("levelName", dept.getLevelName());
		temp.put("pId", pId);
		temp.put("iconOpen", path + "/resources/ztree/zTreeStyle/img/diy/1_open.png");
		temp.put("iconClose", path + "/resources/ztree/zTreeStyle/img/diy/1_close.png");
		return temp;
	}
	
	
	@Override
	@CacheEvict(value = { "menus", "menus2" }, allEntries = true)
	public void delRoleRight(Map<String,Object> param) {
		Long roleId=MapUtil.getLong(param,"roleId");
		Role role=roleService.find(roleId);
		Set<Right> rightSet=role.getRights();
		// The ids value is a comma-separated list of right ids. A non-numeric entry makes
		// Long.parseLong throw before any right is removed or the role is updated.
		String[] idsArr=MapUtil.getString(param,"ids").split(",");
		List<Right> rightList=new ArrayList<>();
		for(int i=0;i<idsArr.length;i++){
			Long id=Long.parseLong(idsArr[i]);
			rightList.add(rightService.find(id));
		}
		for(Right right:rightList){
			if(rightSet.contains(right)){
				// Descendants are found by path. For example, a right with id 7 and path "/3/"
				// gives the target "/3/7/", so a role right with path "/3/7/12/" is removed along
				// with it.
				String targetPath=right.getPath()+right.getId()+"/";
				Set<Right> delRights=new HashSet<>();
				delRights.add(right);
				for(Right child:rightSet){
					String childPath=child.getPath();
					if(childPath.contains(targetPath)){
						delRights.add(child);
					}
				}
				// Removal is collected first and applied after the inner loop, because removing
				// from rightSet while iterating over it would throw
				// ConcurrentModificationException.
				rightSet.removeAll(delRights);
			}
		}
		role.setRights(rightSet);
		// Saving the role persists the reduced set. With allEntries set, the menu caches are
		// cleared after the method returns normally.
		roleService.update(role);
	}
	
	public List<Right> getRoleRight(Long staffId){
		// Rights shared by several roles are merged by the HashSet, so each appears once, in no
		// defined order. A null role set yields null, while an empty one yields an empty list.
		Staff staff=staffDao.find(staffId);
		Set<Role> roles=staff.getRoles();
		if(roles==null){
			return null;
		}
		Set<Right> rightSet=new HashSet<>();
		for(Role role:roles){
			rightSet.addAll(role.getRights());
		}
		return new ArrayList<>(rightSet);
	}
	
	public  List<Right> getRoleMenuRight(Long userId){
		Set<Right> rightSet = null;
		Staff staff = staffDao.find(userId);
		// 获取角色信息
		Set<Role> roles = staff.getRoles();
		if (roles == null) {
			return null;
		}
		//获取角色下的所有权限
		rightSet = new HashSet<>();
		for (Role role : roles) {
			rightSet.addAll(role.getRights());
		}
		//找出非菜单类型权限
		List<Right> notMenuRights = new ArrayList<Right>();
		for(Right right :rightSet){
			// Only rights whose type equals 1 survive. They are collected separately and removed
			// after the loop, so the set is not changed during iteration.
			if(right.getType().intValue() != 1){
				notMenuRights.add(right);
			}
		}
		/* 去掉非菜单类权限 */
		rightSet.removeAll(notMenuRights);
		// Only the top-level rights are sorted by seq. Nested children sit in HashSets and have no
		// defined order.
		List<Right> rights = buildTree(rightSet);
		/* 权限排序 */
		Collections.sort(rights, new Comparator<Right>() {
			@Override
			public int compare(Right firstRight, Right secondRight) {
				return firstRight.getSeq().compareTo(secondRight.getSeq());
			}
		});
		return rights;
	}
	
	
	/**
	 * Every right's children are cleared first, so only relations among the given rights remain;
	 * this changes the entities passed in. For example, A(1), B(2, parent 1) and C(3, parent 2)
	 * leave the list as [A, null, null] and the tree as [A]. A right whose parent is outside the
	 * set stays at the top level.
	 */
	private  List<Right> buildTree(Set rights){
		List<Right> tree = new ArrayList<Right>();
		List<Right> list = new ArrayList<Right>();
		Iterator it  = rights.iterator();
		while(it.hasNext()){
			Right right = (Right) it.next();
			right.setChildren(null);
			list.add(right);
		}
		it = list.iterator();
		while(it.hasNext()){
			Right right = (Right)it.next();
			// Entries already nulled by setChildren are placed under a parent and must not become
			// roots.
			if(right==null)
				continue;
			setChildren(right, list);
		}
		it = list.iterator();
		while(it.hasNext()){
			Right right = (Right)it.next();
			if(right!=null)
				tree.add(right);
		}
		return tree;
	}
	/**
	 * Recurses into each matching child before attaching it, so whole subtrees are built depth
	 * first. Entries are set to null rather than removed, which keeps the indices and size fixed
	 * for this loop and for the caller's iterator.
	 */
	private  void setChildren(Right right,List<Right> rights){
		Long id = right.getId();
		int s = rights.size();
		for (int i = 0; i < s; i++) {
			Right temp = rights.get(i);
			if(temp==null)
				continue;
			Long pid = temp.getParent()!=null?temp.getParent().getId():null;
			if(id!=null&&id.equals(pid)){
				setChildren(temp, rights);
				if(right.getChildren()==null)
					right.setChildren(new HashSet<Right>());
				right.getChildren().add(temp);
				// Nulling the slot makes each right attach once and keeps it out of the top-level
				// tree.
				rights.set(i, null);
			}
		}
	
	}


	@Override
	public Map<String, Object> getRightTree(Long id,Long roleId) {
		return  getRightTree(id,roleId,null);
	}

	@Override
	public Map<String, Object> getRightTree(Long id,Long roleId,Long app) {
		List<Filter> filters = new ArrayList<Filter>();
		// Both null and -1 select top-level rights, matching the -1 root convention used by the
		// other trees.
		if(id==null||id.longValue()==-1){
			filters.add(new Filter("parent",Filter.Operator.isNull,""));
		}else{
			filters.add(new Filter("parent",Filter.Operator.eq,id));
		}
		if(app!=null){
			filters.add(Filter.eq("app",app));
		}
		List<Order> orders = new ArrayList<Order>();
		orders.add(Order.asc("app"));
		orders.add(Order.asc("seq"));
		List<Right> rightList=rightService.findList(null, filters, orders);
		
		Set<Right> rightSet=null;
		// A null roleId leaves the list unfiltered. An unknown role gives an empty set and so an
		// empty result, and a found role keeps only the rights it holds.
		if(roleId!=null){
			Role role=roleService.find(roleId);
			if(role==null){
				rightSet=new HashSet<>();
			}else{
				rightSet=role.getRights();
			}
		}
		
		List<Map<String,Object>> maps=new ArrayList<>();
		List<Right> roleRightList=new ArrayList<>();
		if(rightSet!=null){
			for(Right right:rightList){
				if(rightSet.contains(right))
					roleRightList.add(right);
			}
			rightList=roleRightList;
		}
		for(Right right:rightList){
			// The state is "closed" for any right with children and "open" for a leaf. The
			// children are counted from the entity, whether or not the role holds them.
			int childSize=right.getChildren().size();
			Map<String,Object> temp=new HashMap<>();
			temp.put("id",right.getId());
			temp.put("name",right.getName());
			temp.put("url",right.getUrl());
			temp.put("seq",right.getSeq());
			temp.put("type",right.getType());
			temp.put("permission",right.getPermission());
			temp.put("remark",right.getRemark());
			temp.put("isEnabled",right.getIsEnabled());
			temp.put("state",childSize==0?"open":"closed");
			maps.add(temp);
		}
		Map<String,Object> result=new HashMap<>();
		// The one-level list is wrapped under a single content key.
		result.put("content",maps);
		return result;
	}

	@Override
	@CacheEvict(value = { "menus", "menus2" }, allEntries = true)
	public void delRoleStaff(Long roleId, Long[] staffIds) {
		// The DAO does the removal; the annotation then clears the same menu caches as
		// delRoleRight.
		economyMgrDao.delRoleStaff(roleId,staffIds);
	}
	
	@Override
	public Page<Map> findPageByDeptOrRole(Map<String,Object> param){
		// The parameter map is passed to the DAO unchanged, so its keys are interpreted there.
		return economyMgrDao.findPageByDeptOrRole(param);	
	}
}
