package com.solretec.common.module.security.service.impl;

import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.service.impl.BaseServiceImpl;
import com.solretec.common.module.security.repository.dao.ModuleDao;
import com.solretec.common.module.security.repository.entity.Module;
import com.solretec.common.module.security.service.ModuleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service实现类 - 模块
 */
@Service("moduleServiceImpl")
public class ModuleServiceImpl extends BaseServiceImpl<Module, Long> implements ModuleService {

    @Resource(name = "moduleDaoImpl")
    private ModuleDao moduleDao;

    @Resource(name = "moduleDaoImpl")
    public void setBaseDao(ModuleDao moduleDao) {
        super.setBaseDao(moduleDao);
    }

    /**
     * 一级模块树: 无父模块时顶级模块包在根节点下, 否则为父模块的子模块
     */
    @Transactional(readOnly = true)
    public List<Map<String, Object>> findTree(Module parent) {
        List<Filter> filters = new ArrayList<Filter>();
        filters.add(parent != null ? Filter.eq("parent", parent.getId()) : Filter.isNull("parent"));
        List<Order> orders = new ArrayList<Order>();
        orders.add(Order.asc("id"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Module module : moduleDao.findList(null, null, filters, orders)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", module.getId());
            map.put("name", module.getName());
            map.put("pId", module.getParent() != null ? module.getParent().getId() : null);
            if (module.getChildren().size() > 0) {
                map.put("isParent", true);
            }
            list.add(map);
        }
        if (parent != null) {
            return list;
        }
        List<Map<String, Object>> tree = new ArrayList<Map<String, Object>>();
        Map<String, Object> root = new HashMap<String, Object>();
        root.put("id", "");
        root.put("name", "模块树");
        root.put("open", true);
        root.put("children", list);
        tree.add(root);
        return tree;
    }
}
