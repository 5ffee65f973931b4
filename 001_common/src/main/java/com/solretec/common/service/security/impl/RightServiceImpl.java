/*
 * Manages permission rights and renders them as tree nodes for a widget. The write methods wrap
 * the base operations in transactions, and each update or delete also clears every entry of the
 * menus cache, so cached per-user menus are rebuilt after rights change; save leaves that cache
 * alone. findTree and findTreeByRole fetch one level of rights below a parent and map each right
 * to a node. At the top level they wrap the nodes in a synthetic root.
 */
package com.solretec.common.service.security.impl;

import com.solretec.common.dao.security.RightDao;
import com.solretec.common.data.search.Filter;
import com.solretec.common.data.search.Order;
import com.solretec.common.orm.entity.security.Module;
import com.solretec.common.orm.entity.security.Right;
import com.solretec.common.orm.entity.security.Role;
import com.solretec.common.service.impl.BaseServiceImpl;
import com.solretec.common.service.security.RightService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rightServiceImpl")
public class RightServiceImpl extends BaseServiceImpl<Right, Long> implements RightService {
	
	@Resource(name = "rightDaoImpl")
	private RightDao rightDao;

	@Resource(name = "rightDaoImpl")
	public void setBaseDao(RightDao rightDao) {
		super.setBaseDao(rightDao);
	}

	/**
	 * Saving only adds a transaction; unlike update and delete, it does not clear the menus cache.
	 */
	@Override
	@Transactional
	public void save(Right right) {
		super.save(right);
	}
	
	/**
	 * All menus entries are cleared, not a single key, because the cache is keyed by staff id and
	 * one right can appear in the menus of many staff.
	 */
	@Override
	@Transactional
	@CacheEvict(value = "menus", allEntries = true)
	public Right update(Right right) {
		return super.update(right);
	}
	
	@Override
	@Transactional
	@CacheEvict(value = "menus", allEntries = true)
	public Right update(Right right, String... ignoreProperties) {
		return super.update(right, ignoreProperties);
	}
	
	@Override
	@Transactional
	@CacheEvict(value = "menus", allEntries = true)
	public void delete(Long id) {
		super.delete(id);
	}

	@Override
	@Transactional
	@CacheEvict(value = "menus", allEntries = true)
	public void delete(Long... ids) {
		super.delete(ids);
	}

	@Override
	@Transactional
	@CacheEvict(value = "menus", allEntries = true)
	public void delete(Right right) {
		super.delete(right);
	}

	@Override
	@Transactional(readOnly = true)
	public List<Map<String, Object>> findTree(Module module, Right parent, Integer type) {
		List<Filter> filters = new ArrayList<Filter>();
		// The module and type filters are optional and are added only when given; the parent
		// filter is always present, and a null parent means top-level rights.
		if (module != null) {
			filters.add(Filter.eq("module", module.getId()));
		}
		if (parent != null) {
			filters.add(Filter.eq("parent", parent.getId()));
		} else {
			filters.add(Filter.isNull("parent"));
		}
		if (type != null) {
			filters.add(Filter.eq("type", type));
		}
		
		List<Order> orders = new ArrayList<Order>();
		orders.add(new Order("seq", Order.Direction.asc));
		List<Right> rights = rightDao.findList(null, null, filters, orders);
		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (rights != null && !rights.isEmpty()) {
			for (Iterator<Right> it = rights.iterator(); it.hasNext();) {
				Right right = it.next();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", right.getId());
				map.put("name", right.getName());
				map.put("pId", (right.getParent()!=null?right.getParent().getId():null));
				map.put("seq", right.getSeq());
				map.put("url", right.getUrl());
				map.put("type", right.getType());
				map.put("typeName", right.getTypeName());
				map.put("icon", right.getIcon());
				map.put("isEnabled", right.getIsEnabled());
				map.put("enabled", right.getEnabled());
				map.put("remark", right.getRemark());
				// Parent nodes get children set to null and state closed, as well as isParent true
				// and open false, which marks them as expandable but not yet loaded.
				if (right.getChildren().size() > 0) {
					map.put("children", null);
					map.put("state", "closed");
					map.put("isParent", true);
					map.put("open ", false);
				}
				list.add(map);
			}
		}
		
		// For a specific parent only the child list is returned, so it can be attached under an
		// existing node.
		if (parent != null) {
			return list;
		}
		
		List<Map<String, Object>> tree = new ArrayList<Map<String, Object>>();
		Map<String, Object> root = new HashMap<String, Object>();
		root.put("id", "");
		root.put("name", "权限树");
		root.put("state", "open");
		root.put("open", true);
		// The root has an empty id, is expanded, is flagged chkDisabled and holds the top-level
		// rights as its children.
		root.put("chkDisabled", true);
		root.put("children", list);
		tree.add(root);
		return tree;
	}

	@Override
	@Transactional(readOnly = true)
	public List<Map<String, Object>> findTreeByRole(Role role, Right parent) {
		List<Filter> filters = new ArrayList<Filter>();
		if (parent != null) {
			// Unlike findTree, this parent filter compares against the Right entity itself rather
			// than its id.
			filters.add(Filter.eq("parent", parent));
		} else {
			filters.add(Filter.isNull("parent"));
		}
		
		// Rows come from the DAO's role-scoped query with the parent filter; no ordering is passed
		// here, unlike the seq ordering in findTree.
		List<Right> rights = rightDao.findListByRole(role, null, filters, null);
		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (rights != null && !rights.isEmpty()) {
			for (Iterator<Right> it = rights.iterator(); it.hasNext();) {
				Right right = it.next();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", right.getId());
				map.put("name", right.getName());
				map.put("pId", (right.getParent()!=null?right.getParent().getId():null));
				// Role tree nodes carry only id, name and parent id, plus the same expandable
				// markers that findTree sets.
				if (right.getChildren().size() > 0) {
					map.put("children", null);
					map.put("state", "closed");
					map.put("isParent", true);
					map.put("open ", false);
				}
				list.add(map);
			}
		}
		
		if (parent != null) {
			return list;
		}
		
		List<Map<String, Object>> tree = new ArrayList<Map<String, Object>>();
		Map<String, Object> root = new HashMap<String, Object>();
		root.put("id", "");
		root.put("name", "权限树");
		root.put("state", "open");
		root.put("open", true);
		root.put("chkDisabled", true);
		root.put("children", list);
		tree.add(root);
		return tree;
	}
}
