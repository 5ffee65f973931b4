/*
 * Builds one level of the department tree as a list of maps for a tree widget, and forwards
 * delete-marking requests to the DAO. findTree turns the parent, the domain and the deletion flag
 * into filters, fetches the matching Dept rows ordered by seq, and copies selected fields of each
 * row into a map. Only direct children are returned, so a caller expands deeper levels by calling
 * again with a child as the parent.
 */
package com.solretec.common.service.security.impl;

import com.solretec.common.dao.security.DeptDao;
import com.solretec.common.data.search.Filter;
import com.solretec.common.data.search.Order;
import com.solretec.common.orm.entity.security.Dept;
import com.solretec.common.orm.entity.security.Domain;
import com.solretec.common.service.impl.BaseServiceImpl;
import com.solretec.common.service.security.DeptService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("deptServiceImpl")
public class DeptServiceImpl extends BaseServiceImpl<Dept, Long> implements DeptService {
	
	@Resource(name = "deptDaoImpl")
	private DeptDao deptDao;

	@Resource(name = "deptDaoImpl")
	public void setBaseDao(DeptDao deptDao) {
		super.setBaseDao(deptDao);
	}

	@Override
	@Transactional(readOnly = true)
	public List<Map<String, Object>> findTree(Domain domain, Dept parent) {
		List<Filter> filters = new ArrayList<Filter>();
		Filter filter = null;
		// A null parent selects the top level, meaning rows with no parent; otherwise only direct
		// children of that parent match.
		if (parent != null) {
			filter = Filter.eq("parent", parent.getId());
		} else {
			filter = Filter.isNull("parent");
		}
		filters.add(filter);
		if (domain != null) {
			filter = Filter.eq("domain", domain.getId());
			filters.add(filter);
		}
		// Rows flagged as deleted are always excluded, so marked departments drop out of the tree.
		filter = Filter.eq("isDel", false);
		filters.add(filter);
		
		List<Order> orders = new ArrayList<Order>();
		orders.add(new Order("seq", Order.Direction.asc));
		List<Dept> depts = deptDao.findList(null, null, filters, orders);
		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (depts != null && !depts.isEmpty()) {
			for (Iterator<Dept> it = depts.iterator(); it.hasNext();) {
				Dept d = it.next();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", d.getId());
				map.put("name", d.getName());
				map.put("pId", (d.getParent()!=null?d.getParent().getId():null));
				map.put("domainId", (d.getDomain()!=null?d.getDomain().getId():null));
				map.put("type", "dept");
				map.put("code", d.getCode());//编码
				map.put("sType", d.getTypeName());
				map.put("sLevel", d.getLevelName());
				map.put("seq", d.getSeq());
				// Nodes with at least one child get isParent true and an open flag of false; leaf
				// nodes carry neither key.
				if (d.getChildren().size() > 0) {
					map.put("isParent", true);
					map.put("open ", false);
				}
				list.add(map);
			}
		}

		return list;
	}

	@Override
	public void setDeptDel(Long id) {
		deptDao.setDeptDel(id);
	}

	@Override
	public void setDeptDelByDomain(Long domainId) {
		deptDao.setDeptDelByDomain(domainId);
		
	}
}
