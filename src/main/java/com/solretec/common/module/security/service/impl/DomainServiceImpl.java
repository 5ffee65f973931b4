/*
 * Builds domain data for a tree widget. findTree loads one level of domains under a parent,
 * ordered by seq, and maps each one to id, parent id, type, code and seq. A domain is marked
 * expandable when it has sub-domains or live departments. For the top level, the list is wrapped
 * in a single synthetic root node that starts open. For a deeper level, the bare list is returned
 * so the widget can attach it under the node being expanded. setDomainDel passes deletion to the
 * DAO.
 */
package com.solretec.common.module.security.service.impl;

import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.service.impl.BaseServiceImpl;
import com.solretec.common.module.security.repository.dao.DomainDao;
import com.solretec.common.module.security.repository.entity.Domain;
import com.solretec.common.module.security.service.DomainService;

import java.util.ArrayList;
import java.util.HashMap;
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

    @Transactional(readOnly = true)
    public List<Map<String, Object>> findTree(Domain parent) {
        List<Filter> filters = new ArrayList<Filter>();
        Filter filter = null;
        // No deletion filter is added here, so every domain with this parent is listed.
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
            Map<String, Object> map = null;
            for (Domain domain : domains) {
                map = new HashMap<String, Object>();
                map.put("id", domain.getId());
                map.put("name", domain.getName());
                map.put("pId", domain.getParent() != null ? domain.getParent().getId() : null);
                map.put("type", "domain");
                map.put("sType", domain.getTypeName());
                map.put("code", domain.getCode());
                // Domains carry no level, so sLevel is an empty string. This gives the rows the
                // same keys as the department rows built by the department tree service.
                map.put("sLevel", "");
                map.put("seq", domain.getSeq());

                // A domain counts as expandable if it has sub-domains, or departments that are not
                // deleted, since both appear beneath it in the tree.
                if (domain.getChildren().size() > 0 || domain.getDepts().stream().anyMatch(dept -> !dept.getIsDel())) {
                    map.put("isParent", true);
                    map.put("open ", false);
                }

                list.add(map);
            }
        }

        // For example, findTree(null) with top domains A and B returns one root whose children are
        // [A, B], while findTree(A) returns only the maps of A's sub-domains.
        if (parent != null) {
            return list;
        } else {
            List<Map<String, Object>> tree = new ArrayList<Map<String, Object>>();
            Map<String, Object> root = new HashMap<String, Object>();
            // The synthetic root has an empty id and no pId, so it matches no stored domain.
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
    }

    /**
     * Hands the id straight to the DAO method of the same name without loading the domain here.
     */
    public void setDomainDel(Long id){
        domainDao.setDomainDel(id);
    }
}
