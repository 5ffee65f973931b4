/*
 * Builds the organization tree for a tree widget as a list of maps, and forwards delete-marking to
 * the DAO. findTree loads the Domain rows directly under the given parent, ordered by seq, and
 * maps each one to its id, name, parent id, type, code and seq. At the top level it wraps those
 * rows in one synthetic root node. For a given parent it returns the rows bare, so they can be
 * attached under a node already on screen.
 */
package com.solretec.common.service.security.impl;

import com.solretec.common.dao.security.DomainDao;
import com.solretec.common.data.search.Filter;
import com.solretec.common.data.search.Order;
import com.solretec.common.orm.entity.security.Domain;
import com.solretec.common.service.impl.BaseServiceImpl;
import com.solretec.common.service.security.DomainService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("domainServiceImpl")
public class DomainServiceImpl extends BaseServiceImpl<Domain, Long> implements DomainService {
	
	@Resource(name = "domainDaoImpl")
	private DomainDao domainDao;

	@Resource(name = "domainDaoImpl")
	public void setBaseDao(DomainDao domainDao) {
		super.setBaseDao(domainDao);
	}

	@Override
	@Transactional(readOnly = true)
	public List<Map<String, Object>> findTree(Domain parent) {
		List<Filter> filters = new ArrayList<Filter>();
		Filter filter = null;
		if (parent != null) {
			filter = Filter.eq("parent", parent.getId());
		} else {
			filter = Filter.isNull("parent");
		}
		filters.add(filter);
		
		List<Order> orders = new ArrayList<Order>();
		orders.add(new Order("seq", Order.Direction.asc));
		List<Domain> domains = domainDao.findList(null, null, filters, orders);
		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (domains != null && !domains.isEmpty()) {
			for (Iterator<Domain> it = domains.iterator(); it.hasNext();) {
				Domain domain = it.next();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", domain.getId());
				map.put("name", domain.getName());
				map.put("pId", (domain.getParent()!=null?domain.getParent().getId():null));
				map.put("type", "domain");
				map.put("sType", domain.getTypeName());
				map.put("code", domain.getCode());
				map.put("sLevel", "");
				map.put("seq", domain.getSeq());
				// A domain is flagged expandable if it has child domains or any departments, so a
				// domain that holds only departments can still be opened.
				if (domain.getChildren().size() > 0 || domain.getDepts().size() > 0) {
					map.put("isParent", true);
					map.put("open ", false);
				}
				list.add(map);
			}
		}
		
		// Child requests return the plain list; only the top-level call with a null parent adds
		// the root.
		if (parent != null) {
			return list;
		}
		
		// The root has an empty id, is shown open and holds the top-level domains as its children.
		// For example, a null parent with two top-level domains yields one root whose children
		// list has two maps.
		List<Map<String, Object>> tree = new ArrayList<Map<String, Object>>();
		Map<String, Object> root = new HashMap<String, Object>();
		root.put("id", "");
		root.put("name", "组织架构");
		root.put("open", true);
		root.put("sType", "");
		root.put("code", "");
		root.put("sLevel", "");
		root.put("children", list);
		tree.add(root);
		return tree;
	}

	@Override
	public void setDomainDel(Long id) {
		domainDao.setDomainDel(id);
		
	}
}
