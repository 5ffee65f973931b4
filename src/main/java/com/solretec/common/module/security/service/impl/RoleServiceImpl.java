/*
 * Manages roles: create, update and delete with menus cache eviction, a one-level role tree for
 * the UI, adding and removing a role's rights, and building a staff member's rights as a tree.
 * addRoleRight and delRoleRight load the role, edit its rights set in place and then pass the role
 * to update. getRoleRight unites the rights of all the staff member's roles and hands them to
 * buildTree. buildTree uses setChildren to link each right under its parent, keeps as roots only
 * the rights whose parent is not in the set, and the roots are then sorted by seq.
 */
package com.solretec.common.module.security.service.impl;

import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.service.impl.BaseServiceImpl;
import com.solretec.common.module.security.repository.dao.RightDao;
import com.solretec.common.module.security.repository.dao.RoleDao;
import com.solretec.common.module.security.repository.dao.StaffDao;
import com.solretec.common.module.security.repository.entity.Right;
import com.solretec.common.module.security.repository.entity.Role;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.module.security.service.RoleService;
import com.solretec.common.util.collections.MapUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("roleServiceImpl")
public class RoleServiceImpl extends BaseServiceImpl<Role, Long> implements RoleService
{
    @Resource(name = "roleDaoImpl")
    private RoleDao  roleDao;

    @Resource(name = "rightDaoImpl")
    private RightDao rightDao;

    @Resource(name = "staffDaoImpl")
    private StaffDao staffDao;

    /**
     * Gives the base class the role DAO, so inherited find, save, update and delete act on roles.
     */
    @Resource(name = "roleDaoImpl")
    public void setBaseDao(RoleDao roleDao)
    {
        super.setBaseDao(roleDao);
    }

    /**
     * save evicts no cache, unlike the update and delete overrides below.
     */
    @Transactional
    public Role save(Role entity)
    {
        return super.save(entity);
    }

    @Transactional
    @CacheEvict(value = { "menus" }, allEntries = true)
    public Role update(Role role)
    {
        return super.update(role);
    }

    @Transactional
    @CacheEvict(value = { "menus" }, allEntries = true)
    public Role update(Role role, String... ignoreProperties)
    {
        return super.update(role, ignoreProperties);
    }

    @Transactional
    @CacheEvict(value = { "menus" }, allEntries = true)
    public void delete(Long id)
    {
        super.delete(id);
    }

    @Transactional
    @CacheEvict(value = { "menus" }, allEntries = true)
    public void delete(Long... ids)
    {
        super.delete(ids);
    }

    @Transactional
    @CacheEvict(value = { "menus" }, allEntries = true)
    public void delete(Role role)
    {
        super.delete(role);
    }

    @Transactional(readOnly = true)
    public List<Map<String, Object>> findTree(Role parent)
    {
        // Roles are listed one level at a time, either the children of parent or the top level,
        // sorted by id ascending.
        ArrayList<Filter> filters = new ArrayList<Filter>();
        if (parent != null)
        {
            filters.add(Filter.eq("parent", parent.getId()));
        }
        else
        {
            filters.add(Filter.isNull("parent"));
        }

        ArrayList<Order> orders = new ArrayList<Order>();
        orders.add(new Order("id", Order.Direction.asc));

        List<Role> roles = roleDao.findList(null, null, filters, orders);

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        if (roles != null && !roles.isEmpty())
        {
            for (Role role : roles)
            {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", role.getId());
                map.put("name", role.getName());
                map.put("pId", role.getParent() != null ? role.getParent().getId() : null);
                map.put("remark", role.getRemark());

                // Roles with children are flagged isParent so the UI fetches them later by passing
                // that role as parent.
                if (role.getChildren().size() > 0)
                {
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

            // A top-level request wraps the rows in a root labelled as the role tree, with
            // chkDisabled so the root cannot be checked.
            Map<String, Object> root = new HashMap<String, Object>();
            root.put("id", "");
            root.put("name", "角色树");
            root.put("remark", "");
            root.put("open", true);
            root.put("chkDisabled", true);
            root.put("children", list);
            tree.add(root);

            return tree;
        }
    }

    /**
     * 给某个角色添加权限列表
     *
     * @param param 角色id，权限id数组
     */
    @CacheEvict(value = { "menus", "menus2" }, allEntries = true)
    public void addRoleRight(Map<String, Object> param)
    {
        // roleId must name an existing role. Otherwise find returns null and reading its rights
        // throws NullPointerException.
        Long roleId = MapUtil.getLong(param, "roleId");

        // 角色对象
        Role role = roleDao.find(roleId);

        // 获取该角色的权限列表
        Set<Right> rightSet = role.getRights();

        // ids must be a comma-separated list of numbers with no spaces. "1,2" works, but "1, 2"
        // throws NumberFormatException on " 2", and a missing ids key throws NullPointerException
        // at split.
        String[] idsArr = MapUtil.getString(param, "ids").split(",");

        // 获取所有权限节点list
        List<Right> rightList = new ArrayList<Right>();

        for (int i = 0; i < idsArr.length; i++)
        {
            Long id = Long.parseLong(idsArr[i]);

            // Whatever find returns is added as is, including null for an unknown id.
            rightList.add(rightDao.find(id));
        }

        // 遍历添加权限集合中不存在的节点
        for (Right right : rightList)
        {
            // The set ignores rights it already holds, so repeating an id or adding one the role
            // already has changes nothing.
            if (!rightSet.contains(right))
            {
                // The role's own rights set is changed in place and then saved through update.
                rightSet.add(right);
            }
        }

        // 更新角色信息
        update(role);
    }

    /**
     * 给某个角色删除权限列表
     *
     * @param param 角色id，权限id数组
     */
    @CacheEvict(value = { "menus", "menus2" }, allEntries = true)
    public void delRoleRight(Map<String, Object> param)
    {
        Long roleId = MapUtil.getLong(param, "roleId");

        // 角色对象
        Role role = roleDao.find(roleId);

        // 获取该角色的权限列表
        Set<Right> rightSet = role.getRights();

        // Same parsing rules as addRoleRight. An id the role lacks is skipped, because removal
        // depends on the set's equality.
        String[] idsArr = MapUtil.getString(param, "ids").split(",");

        // 获取所有权限节点list
        List<Right> rightList = new ArrayList<Right>();

        for (int i = 0; i < idsArr.length; i++)
        {
            Long id = Long.parseLong(idsArr[i]);

            rightList.add(rightDao.find(id));
        }

        // 遍历删除权限集合中存在的节点
        for (Right right : rightList)
        {
            if (rightSet.contains(right))
            {
                rightSet.remove(right);
            }
        }

        // 更新角色信息
        update(role);
    }

    /*
    * (non-Javadoc)
    *
    * @see com.solretec.common.module.security.service.RoleService#getRoleRight(java.lang.Long)
    */
    @Override
    public List<Right> getRoleRight(Long staffId)
    {
        // 获得用户
        Staff staff = staffDao.find(staffId);

        // 用户所有的角色
        Set<Role> roles = staff.getRoles();

        // A staff member with no roles set gets null rather than an empty list. An unknown staffId
        // throws at getRoles.
        if (roles == null)
        {
            return null;
        }

        // 创建所拥有的权限
        Set<Right> rightSet = new HashSet<Right>();

        for (Role role : roles)
        {
            // Rights shared by several roles collapse into one entry through the set.
            rightSet.addAll(role.getRights());
        }

        // 数据结构转换称树
        List<Right> rights = buildTree(rightSet);

        // Only the roots are sorted by seq; each node's children stay in their set. A null seq
        // throws NullPointerException.
        Collections.sort(rights, new Comparator<Right>()
        {
            @Override
            public int compare(Right o1, Right o2)
            {
                return o1.getSeq().compareTo(o2.getSeq());
            }
        });

        return rights;
    }

    /**
     * 将权限集合转为树结构
     */
    private List<Right> buildTree(Set<Right> rights)
    {
        // The first pass clears children on the right objects themselves, so the tree is built
        // only from the given set and not from their stored children.
        List<Right> tree = new ArrayList<Right>();
        List<Right> list = new ArrayList<Right>();
        Iterator<Right> it = rights.iterator();
        while (it.hasNext())
        { // 清空children
            Right right = it.next();
            right.setChildren(null);
            list.add(right);
        }
        it = list.iterator();
        while (it.hasNext())
        {
            Right right = it.next();
            if (right == null)
                continue;
            // Example: A (id 1, no parent), B (parent 1), C (parent 2, which is B's id).
            // setChildren(A) finds B, recurses to put C under B, then puts B under A and nulls
            // both slots. Later passes skip the null entries, so the result is [A].
            setChildren(right, list);// 迭代
        }
        it = list.iterator();
        // Entries still non-null are exactly those never attached to a parent in the set,
        // including rights whose parent lies outside it.
        while (it.hasNext())
        {
            Right right = it.next();
            if (right != null)
                tree.add(right);
        }
        return tree;
    }

    /**
     * 设置子节点
     */
    private void setChildren(Right right, List<Right> rights)
    {
        // Scans the whole list for rights whose parent id equals this id, and recurses so that
        // each child collects its own children first. The cost is quadratic in the number of
        // rights.
        Long id = right.getId();
        int s = rights.size();
        for (int i = 0; i < s; i++)
        {
            Right temp = rights.get(i);
            if (temp == null)
                continue;
            Long pid = temp.getParent() != null ? temp.getParent().getId() : null;
            if (id != null && id.equals(pid))
            {
                setChildren(temp, rights);
                if (right.getChildren() == null)
                    right.setChildren(new HashSet<Right>());
                right.getChildren().add(temp);
                // Nulling the slot stops a right from being attached twice or kept as a root.
                // List.set is not a structural change, so the caller's iterator over the same list
                // keeps working.
                rights.set(i, null);// 当对象处理后，把list中的值置null
            }
        }
    }

}
