/*
 * Builds department data for a tree widget and passes department deletion requests to the DAO.
 * findTree loads one level of non-deleted departments under a parent, or the top level when the
 * parent is null, optionally limited to one domain. Each department becomes a map of id, name,
 * parent and domain ids and display fields, and those with live children are flagged as
 * expandable. getDeptTree starts at a staff member's own department and wraps it in ancestor maps
 * up to a requested depth, so the result holds a single branch. The department DAO also backs the
 * inherited base service.
 */
package com.solretec.common.module.security.service.impl;

import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.service.impl.BaseServiceImpl;
import com.solretec.common.module.security.repository.dao.DeptDao;
import com.solretec.common.module.security.repository.dao.StaffDao;
import com.solretec.common.module.security.repository.entity.Dept;
import com.solretec.common.module.security.repository.entity.Domain;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.module.security.service.DeptService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("deptServiceImpl")
public class DeptServiceImpl extends BaseServiceImpl<Dept, Long> implements DeptService {

    @Resource(name = "deptDaoImpl")
    private DeptDao deptDao;

    /**
     * Used only by getDeptTree to find the staff member whose department starts the branch.
     */
    @Resource(name="staffDaoImpl")
    private StaffDao staffDao;

    @Resource(name = "deptDaoImpl")
    public void setBaseDao(DeptDao deptDao) {
        super.setBaseDao(deptDao);
    }

    @Transactional(readOnly = true)
    public List<Map<String, Object>> findTree(Domain domain, Dept parent) {
        List<Filter> filters = new ArrayList<Filter>();
        Filter filter = null;
        // A null parent selects root departments through an is-null filter, since there is no
        // parent id to compare with.
        if (parent != null) {
            filter = Filter.eq("parent", parent.getId());
        } else {
            filter = Filter.isNull("parent");
        }
        filters.add(filter);

        // The domain filter is optional: with a null domain, departments of every domain at this
        // level are returned.
        if (domain != null) {
            filter = Filter.eq("domain", domain.getId());
            filters.add(filter);
        }

        filter = Filter.eq("isDel", false);
        filters.add(filter);

        List<Order> orders = new ArrayList<Order>();
        // Sorting by seq in the query keeps siblings in their configured order in the returned
        // list.
        orders.add(new Order("seq", Order.Direction.asc));

        List<Dept> depts = deptDao.findList(null, null, filters, orders);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (depts != null && !depts.isEmpty()) {
            Map<String, Object> map = null;
            for (Dept dept : depts) {
                map = new HashMap<String, Object>();
                map.put("id", dept.getId());
                map.put("name", dept.getName());
                // Parent and domain ids fall back to null when the relation is absent, so root
                // departments and departments without a domain still produce a full map.
                map.put("pId", dept.getParent() != null ? dept.getParent().getId() : null);
                map.put("domainId", dept.getDomain() != null ? dept.getDomain().getId() : null);
                map.put("type", "dept");
                map.put("code", dept.getCode());
                map.put("sType", dept.getTypeName()); //部门类型
                map.put("sLevel", dept.getLevelName()); //部门级别
                map.put("seq", dept.getSeq());

                // Only children that are not deleted count, as the tree lists no deleted department.
                // The "open " key has a trailing space, so it never matches "open".
                if (dept.getChildren().stream().anyMatch(child -> !child.getIsDel())) {
                    map.put("isParent", true);
                    map.put("open ", false);
                }

                list.add(map);
            }
        }
        return list;
    }


    /**
     * Hands the id straight to the DAO method of the same name without loading the department
     * here.
     */
    public void setDeptDel(Long id){
        deptDao.setDeptDel(id);
    }

    /**
     * Hands the domain id straight to the DAO, which applies the change to that domain's
     * departments.
     */
    public void setDeptDelByDomain(Long domainId){
        deptDao.setDeptDelByDomain(domainId);
    }

    /**
     * The level counts the nodes in the result, including the staff member's own department. For
     * example, with level 3, department D, parent C and grandparent B, the result is B with
     * children [C], and C has children [D]. With a level of 1 or less the loop does not run and
     * only D's map is returned. If the top department is reached first, the highest ancestor found
     * is returned.
     */
    public Map getDeptTree(Long staffId,Integer level,String path){
        Staff staff=staffDao.find(staffId);
        Dept dept=staff.getDept();
        Map map=new HashMap();
        map.put("id",dept.getId());
        map.put("name",dept.getName());
        // Icon URLs are the given path followed by a fixed resource suffix, and every node in the
        // branch gets the same pair.
        map.put("iconOpen",path+"/resources/ztree/zTreeStyle/img/diy/1_open.png");
        map.put("iconClose",path+"/resources/ztree/zTreeStyle/img/diy/1_close.png");
        // 逐级向上包裹父部门，形成只含本部门路径的树
        for (int i=0;i<level-1;i++){
            dept=dept.getParent();
            if(dept==null)
                break;
            Map parentMap=new HashMap();
            parentMap.put("id",dept.getId());
            parentMap.put("name",dept.getName());
            parentMap.put("iconOpen",path+"/resources/ztree/zTreeStyle/img/diy/1_open.png");
            parentMap.put("iconClose",path+"/resources/ztree/zTreeStyle/img/diy/1_close.png");
            List<Map> listMap=new ArrayList<>();
            listMap.add(map);
            parentMap.put("children",listMap);
            // The new wrapper becomes the current node, so the next pass wraps it again. Each
            // wrapper therefore holds exactly one child.
            map=parentMap;
        }
        return map;
    }
}
