/*
 * Serves permission entities as trees and pages for the UI, and clears the menus caches when they
 * change. The update and delete overrides delegate to the base service. When they are called
 * through the Spring proxy, they also clear every entry of the menus cache; save clears nothing.
 * findTree and findTreeByRole return one level at a time: for the top level they wrap the rows in
 * a synthetic root, and they flag nodes that have children so the UI can fetch them by calling
 * again with that node as parent. getTreeList pages one level and can narrow it to a role's
 * rights, while addRight and updateRight build or change a Right from a request parameter map.
 */
package com.solretec.common.module.security.service.impl;

import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;
import com.solretec.common.base.service.impl.BaseServiceImpl;
import com.solretec.common.module.security.repository.dao.RightDao;
import com.solretec.common.module.security.repository.dao.RoleDao;
import com.solretec.common.module.security.repository.entity.Module;
import com.solretec.common.module.security.repository.entity.Right;
import com.solretec.common.module.security.repository.entity.Role;
import com.solretec.common.module.security.service.RightService;
import com.solretec.common.util.bean.BeanUtil;
import com.solretec.common.util.collections.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Caching;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service实现类 - 权限管理
 */
@Service("rightServiceImpl")
public class RightServiceImpl extends BaseServiceImpl<Right, Long> implements RightService
{
    @Resource(name = "rightDaoImpl")
    private RightDao rightDao;

    @Resource(name = "roleDaoImpl")
    private RoleDao  roleDao;

    /**
     * Gives the base class the right DAO, so inherited find, save, update and delete act on
     * rights.
     */
    @Resource(name = "rightDaoImpl")
    public void setBaseDao(RightDao rightDao)
    {
        super.setBaseDao(rightDao);
    }

    /**
     * Unlike the update and delete overrides below, save evicts no cache.
     */
    @Transactional
    public Right save(Right right)
    {
        return super.save(right);
    }

    // 清空菜单缓存
    @Transactional
    @CacheEvict(value = { "menus" }, allEntries = true)
    public Right update(Right right)
    {
        // With allEntries and the default beforeInvocation of false, Spring clears the cache after
        // the method returns normally. If the update throws, the cached menus are kept.
        return super.update(right);
    }

    // 清空菜单缓存
    @Transactional
    @CacheEvict(value = { "menus" }, allEntries = true)
    public Right update(Right right, String... ignoreProperties)
    {
        return super.update(right, ignoreProperties);
    }

    // 清空菜单缓存
    @Transactional
    @CacheEvict(value = { "menus" }, allEntries = true)
    public void delete(Long id)
    {
        super.delete(id);
    }

    // 清空菜单缓存
    @Transactional
    @CacheEvict(value = { "menus" }, allEntries = true)
    public void delete(Long... ids)
    {
        super.delete(ids);
    }

    // 清空菜单缓存
    @Transactional
    @CacheEvict(value = { "menus" }, allEntries = true)
    public void delete(Right right)
    {
        super.delete(right);
    }

    @Transactional(readOnly = true)
    public List<Map<String, Object>> findTree(Module module, Right parent, Integer type)
    {
        // Filters are combined: by module id when a module is given, by parent id or top level
        // (parent is null), and by type when one is given. Rows are sorted by seq ascending.
        ArrayList<Filter> filters = new ArrayList<Filter>();
        if (module != null)
        {
            filters.add(Filter.eq("module", module.getId()));
        }
        if (parent != null)
        {
            filters.add(Filter.eq("parent", parent.getId()));
        }
        else
        {
            filters.add(Filter.isNull("parent"));
        }

        if (type != null)
        {
            //查询满足权限类型的节点
            filters.add(Filter.eq("type", type));
        }

        ArrayList<Order> orders = new ArrayList<Order>();
        orders.add(new Order("seq", Order.Direction.asc));

        List<Right> rights = rightDao.findList(null, null, filters, orders);

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        if (rights != null && !rights.isEmpty())
        {
            for (Right right : rights)
            {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", right.getId());
                map.put("name", right.getName());
                map.put("pId", right.getParent() != null ? right.getParent()
                                                                .getId() : null);
                map.put("seq", right.getSeq()); //序号
                map.put("url", right.getUrl()); //地址

                map.put("type", right.getType()); //权限类型
                map.put("typeName", right.getTypeName()); //权限类型
                map.put("icon", right.getIcon());
                map.put("isEnabled", right.getIsEnabled());
                map.put("enabled", right.getEnabled()); //是否启用
                map.put("remark", right.getRemark()); //备注

                // A node with children gets children set to null and state closed instead of its
                // subtree. It is shown collapsed, and its level comes from a later call with that
                // node as parent.
                if (right.getChildren().size() > 0)
                {
                    map.put("children", null);
                    map.put("state", "closed");
                    map.put("isParent", true);
                    map.put("open ", false);
                }

                list.add(map);
            }
        }

        if (parent != null)
        {
            return list;
        }
        else
        {
            // A top-level request wraps the rows in a root with an empty id. The root is open and
            // has chkDisabled, so it cannot be checked itself.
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

    @Transactional(readOnly = true)
    public List<Map<String, Object>> findTreeByRole(Role role, Right parent)
    {
        // Same shape as findTree with fewer fields, except that the parent filter compares the
        // entity rather than its id. No ordering is passed, so row order is whatever
        // findListByRole returns.
        List<Filter> filters = new ArrayList<Filter>();

        if (parent != null)
        {
            filters.add(Filter.eq("parent", parent));
        }
        else
        {
            filters.add(Filter.isNull("parent"));
        }

        List<Right> rights = rightDao.findListByRole(role, null, filters, null);

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        if (rights != null && !rights.isEmpty())
        {
            for (Right right : rights)
            {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", right.getId());
                map.put("name", right.getName());
                map.put("pId", right.getParent() != null ? right.getParent()
                                                                .getId() : null);

                if (right.getChildren().size() > 0)
                {
                    map.put("children", null);
                    map.put("state", "closed");
                    map.put("isParent", true);
                    map.put("open ", false);
                }

                list.add(map);
            }
        }

        if (parent != null)
        {
            return list;
        }
        else
        {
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

    public Map<String, Object> getTreeList(Long id, Map<String, Object> param)
    {
        // 查询参数获取
        Integer pageNo = MapUtil.getInteger(param, "page", 1);
        Integer pageSize = MapUtil.getInteger(param, "rows", 5);
        String name = MapUtil.getString(param, "name");
        // 角色id
        Long roleId = MapUtil.getLong(param, "roleId");

        List<Filter> filters = new ArrayList<Filter>();

        // An id of null or -1 means the top level; any other id lists that node's direct children.
        if (id != null && id != -1)
        {
            filters.add(new Filter("parent", Filter.Operator.eq, id));
        }
        else
        {
            // 查询条件父id为null
            filters.add(new Filter("parent", Filter.Operator.isNull, ""));
        }

        if (StringUtils.isNotBlank(name))
            filters.add(new Filter("name", Filter.Operator.like, name));

        Pageable pageable = new Pageable(pageNo, pageSize);
        pageable.setFilters(filters);

        List<Order> orders = new ArrayList<Order>();
        // 序号排序
        orders.add(Order.asc("seq"));

        pageable.setOrders(orders);

        // Paging happens here, before the role narrowing below.
        Page<Right> pageList = rightDao.findPage(pageable);

        // 获得角色的节点集合
        Set<Right> rightSet = null;

        // With no roleId, nothing is narrowed. A roleId that matches no role yields an empty set,
        // so the content comes back empty.
        if (roleId != null)
        {
            Role role = roleDao.find(roleId);
            if (role == null)
            {
                rightSet = new HashSet<Right>();
            }
            else
            {
                rightSet = role.getRights();
            }
        }

        List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();

        List<Right> rightList = pageList.getContent();

        // 角色对应的权限列表
        List<Right> roleRightList = new ArrayList<Right>();

        // Because narrowing applies to the already fetched page, a page can hold fewer rows than
        // requested. For example, with rows 5 and only 2 of the 5 fetched rights in the role,
        // content has 2 entries, while total still counts every match before narrowing.
        if (rightSet != null)
        {
            // 只保留此节点才在权限列表的节点
            for (Right right : rightList)
            {
                if (rightSet.contains(right))
                {
                    roleRightList.add(right);
                }
            }
            rightList = roleRightList;
        }

        for (Right right : rightList)
        {
            int childSize = right.getChildren().size();
            Map<String, Object> temp = new HashMap<String, Object>();
            temp.put("id", right.getId());
            temp.put("name", right.getName());
            temp.put("url", right.getUrl());
            temp.put("seq", right.getSeq());
            temp.put("remark", right.getRemark()); //描述
            temp.put("isEnabled", right.getIsEnabled()); //是否启用
            // Leaves are marked open and nodes with children closed, so the grid offers expansion
            // only where there is something to load.
            temp.put("state", childSize == 0 ? "open" : "closed");

            maps.add(temp);
        }

        // total is added only for top-level requests. Child-level requests get content alone.
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("content", maps);

        // 如果是查询所有，则返回总数
        if (id == null || id == -1L)
            result.put("total", pageList.getTotal());

        return result;
    }

    /**
     * addRight clears "menus2", and updateRight clears both "menus" and "menus2": its own call to
     * update does not pass through the proxy, so update's eviction of "menus" does not run there.
     */
    @Caching(evict = @CacheEvict(value = { "menus2" }, allEntries = true))
    public void addRight(Map<String, Object> param)
    {
        // 父节点id
        Long pId = MapUtil.getLong(param, "parentId");

        Right bean = new Right();
        // isBlankTarget is set to false before populating, as the starting value for a new right.
        bean.setIsBlankTarget(false);

        // The parent entity is placed into param under parent so that populating the bean sets the
        // relation. The caller's map is therefore modified.
        if (pId != null)
        {
            // 设置父权限节点
            param.put("parent", find(pId));
        }

        BeanUtil.populate(bean, param);

        save(bean);
    }

    @Caching(evict = @CacheEvict(value = { "menus", "menus2" }, allEntries = true))
    public void updateRight(Map<String, Object> param)
    {
        // 获取id
        Long id = MapUtil.getLong(param, "id");

        // 获取对象
        Right bean = find(id);

        // An id that matches no right makes find return null and the first setter throw. Every
        // field in this list is overwritten from param, even when its key is absent; fields not
        // listed, such as the parent, stay unchanged.
        bean.setApp(MapUtil.getLong(param, "app"));
        bean.setUrl(MapUtil.getString(param, "url"));
        bean.setName(MapUtil.getString(param, "name"));
        bean.setType(MapUtil.getInteger(param, "type"));
        bean.setSeq(MapUtil.getInteger(param, "seq"));
        bean.setRemark(MapUtil.getString(param, "remark"));
        bean.setIsEnabled(MapUtil.getBoolean(param, "isEnabled"));

        update(bean);
    }
}
