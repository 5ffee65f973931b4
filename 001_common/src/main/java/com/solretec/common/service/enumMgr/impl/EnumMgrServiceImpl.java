/*
 * Manages enum dictionary rows (TWhsEnum) grouped by module, and turns stored enum values on any
 * object into their display names. Queries go through the enum DAO. findEnumList results are
 * cached in enumCache under the caller's key, and the overridden save, update and delete methods
 * clear that whole cache. transformEnum reads @EnumTrans annotations from the target's class and
 * loads one value-to-name map per table/column pair through the proxied findEnumList. It then
 * writes the translated names back onto each object. The menu and view methods join module rows
 * with per-pair enum lookups and return them as display maps.
 */
package com.solretec.common.service.enumMgr.impl;

import com.solretec.common.dao.enumMgr.EnumMgrDao;
import com.solretec.common.dao.enumMgr.impl.EnumMgrDaoImpl;
import com.solretec.common.data.EnumBean;
import com.solretec.common.data.enums.EnumTrans;
import com.solretec.common.data.enums.EnumTransformData;
import com.solretec.common.data.search.Filter;
import com.solretec.common.data.search.Order;
import com.solretec.common.data.search.Page;
import com.solretec.common.data.search.Pageable;
import com.solretec.common.orm.entity.enumMgr.TWhsEnum;
import com.solretec.common.orm.entity.enumMgr.TWhsEnumModule;
import com.solretec.common.service.enumMgr.EnumMgrService;
import com.solretec.common.service.impl.BaseServiceImpl;
import com.solretec.common.util.bean.BeanUtil;
import com.solretec.common.util.collections.CollectionUtil;
import com.solretec.common.util.collections.MapUtil;
import com.solretec.common.util.lang.StringUtil;
import com.solretec.common.util.spring.SpringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service("enumMgrServiceImpl")
public class EnumMgrServiceImpl extends BaseServiceImpl<TWhsEnum, Long> implements EnumMgrService {

    private Logger logger = LoggerFactory.getLogger(EnumMgrServiceImpl.class);

    /**
     * The same DAO bean that setBaseDao hands to the base class, kept here typed as EnumMgrDao for
     * the enum-specific queries.
     */
    @Resource(name = "enumMgrDaoImpl")
    private EnumMgrDao enumDao;

    /**
     * Binds the enum DAO into BaseServiceImpl, so inherited find, save, update and delete work on
     * TWhsEnum rows.
     */
    @Resource(name = "enumMgrDaoImpl")
    public void setBaseDao(EnumMgrDaoImpl enumMgrDaoImpl) {
        super.setBaseDao(enumMgrDaoImpl);
    }

    /* (non-Javadoc)
     * @see com.solretec.common.service.enumMgr.EnumMgrService#findModuleEnumMenuList(java.util.Map)
     */
    @Override
    @Transactional(readOnly = true)
    public List findModuleEnumMenuList(Map map) {
        Map moduleEnumMap = null;
        List<TWhsEnum> enumList = null;
        List<Object[]> moduleEnumList = null;
        List<Map> newModuleEnumList = new ArrayList<>();

        try {
            long iModuleId = 0;
            String sEnumName = "";

            // Each row is an Object[] with the table name at 0, the column name at 1, the value
            // stored as SEnumCNName at 2 and the owning TWhsEnumModule at 4.
            moduleEnumList = enumDao.findModuleEnumMenuList(map);

            for (int i = 0; i < moduleEnumList.size(); i++) {
                moduleEnumMap = new HashMap();
                Object[] object = moduleEnumList.get(i);

                // The search text comes from the request map, so every row carries the same
                // SEnumName value.
                sEnumName = StringUtil.toString(map.get("sEnumName"));

                TWhsEnumModule tWhsEnumModule = (TWhsEnumModule) object[4];
                iModuleId = tWhsEnumModule.getId();

                moduleEnumMap.put("SEnumTblName",
                                  StringUtil.toString(object[0]));
                moduleEnumMap.put("SEnumColName",
                                  StringUtil.toString(object[1]));
                moduleEnumMap.put("SEnumCNName",
                                  StringUtil.toString(object[2]));

                moduleEnumMap.put("SEnumName", sEnumName);
                moduleEnumMap.put("iModuleId", iModuleId);
                moduleEnumMap.put("SModuleName",
                                  tWhsEnumModule.getSModuleName());

                // One extra DAO query runs for each table/column pair and matches module, table
                // and column exactly.
                List<Filter> enumFilters = new ArrayList<>();
                enumFilters.add(Filter.eq("iModuleId", iModuleId));
                enumFilters.add(Filter.eq("SEnumTblName",
                                          StringUtil.toString(object[0])));
                enumFilters.add(Filter.eq("SEnumColName",
                                          StringUtil.toString(object[1])));

                // The name filter is added only when text was supplied; otherwise every enum of
                // the pair is counted.
                if (StringUtil.checkObj(sEnumName)) {
                    enumFilters.add(Filter.like("SEnumName", sEnumName));
                }

                List<Order> orders = new ArrayList<>();
                enumList = enumDao.findList(null, null, enumFilters, orders);
                // The count is the size of the full list, fetched with null first and count and no
                // ordering.
                moduleEnumMap.put("totalEnumCount", enumList.size());
                newModuleEnumList.add(moduleEnumMap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }

        return newModuleEnumList;
    }

    /* (non-Javadoc)
     * @see com.solretec.common.service.enumMgr.EnumMgrService#findEnumList(java.util.Map,
     *      java.lang.String)
     */
    @Override
    @Transactional(readOnly = true)
    @Cacheable(value = "enumCache", key = "#key")
    public Page<TWhsEnum> findEnumList(Map e,
                                       String key) {
        // The cache is keyed only by key, not by the map, so callers must pass a key that reflects
        // the filters; getEnumMap uses tableName_colName. A repeat call with a cached key returns
        // the stored page without reading e.
        Page<TWhsEnum> list = null;

        try {
            Pageable pageable = new Pageable();

            ArrayList<Filter> filters = new ArrayList<>();
            // Rows whose isEnabled is not 1 are always excluded, whatever the map holds.
            filters.add(Filter.eq("isEnabled", 1));

            if (StringUtil.checkObj(e.get("iModuleId"))) {
                filters.add(Filter.eq("iModuleId", e.get("iModuleId")));
            }

            if (StringUtil.checkObj(e.get("sEnumTblName"))) {
                filters.add(Filter.eq("SEnumTblName", e.get("sEnumTblName")));
            }

            if (StringUtil.checkObj(e.get("sEnumColName"))) {
                filters.add(Filter.eq("SEnumColName", e.get("sEnumColName")));
            }

            if (StringUtil.checkObj(e.get("iEnumValue"))) {
                filters.add(Filter.eq("IEnumValue", e.get("iEnumValue")));
            }

            // The two name filters use like matching, while module, table, column and value use
            // equality.
            if (StringUtil.checkObj(e.get("sEnumName"))) {
                filters.add(Filter.like("sEnumName", e.get("sEnumName")));
            }

            if (StringUtil.checkObj(e.get("sEnumCNName"))) {
                filters.add(Filter.like("sEnumCNName", e.get("sEnumCNName")));
            }
            pageable.setFilters(filters);

            List<Order> orders = new ArrayList<>();
            // Ordering by table, then column, then value keeps each pair's entries together in
            // ascending value order.
            orders.add(Order.asc("SEnumTblName"));
            orders.add(Order.asc("SEnumColName"));
            orders.add(Order.asc("IEnumValue"));
            pageable.setOrders(orders);

            list = enumDao.findPage(pageable);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
        return list;
    }

    /* (non-Javadoc)
     * @see com.solretec.common.service.enumMgr.EnumMgrService#cleanEnum(java.lang.String)
     */
    @Override
    @Transactional
    @CacheEvict(value = "enumCache", allEntries = true, key = "#key")
    public int cleanEnum(String key) {
        // The body only returns 1. The real effect is @CacheEvict with allEntries=true, which
        // empties all of enumCache whatever key is passed. This happens only when the call goes
        // through the Spring proxy.
        int flag = 0;

        try {
            flag = 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return flag;
    }

    /* (non-Javadoc)
     * @see com.solretec.common.service.enumMgr.EnumMgrService#viewModuleEnum(java.util.Map)
     */
    @Override
    @Transactional(readOnly = true)
    public List viewModuleEnum(Map map) {
        List<TWhsEnum> enumList = null;
        List<Object[]> moduleEnumList = null;
        // One parameter map serves every row; both of its keys are overwritten on each pass, so no
        // value carries over between rows.
        Map paramEnumMap = new HashMap();
        List<Map> newModuleEnumList = new ArrayList<>();

        try {
            Long iModuleId = 0L;
            String sEnumCNName = "";
            Map moduleEnumMap = new HashMap();
            TWhsEnumModule tWhsEnumModule = null;

            // Reads the same row layout as findModuleEnumMenuList: table at 0, column at 1, the
            // name stored as SEnumCNName at 2, module at 4.
            moduleEnumList = enumDao.findModuleEnumMenuList(map);

            for (int i = 0; i < moduleEnumList.size(); i++) {
                moduleEnumMap = new HashMap();
                Object[] object = moduleEnumList.get(i);

                tWhsEnumModule = (TWhsEnumModule) object[4];
                iModuleId = tWhsEnumModule.getId();

                sEnumCNName = StringUtil.toString(object[2]);

                moduleEnumMap.put("SModuleName",
                                  StringUtil.toString(
                                          tWhsEnumModule.getSModuleName()));
                moduleEnumMap.put("SEnumTblName",
                                  StringUtil.toString(object[0]));
                moduleEnumMap.put("SEnumColName",
                                  StringUtil.toString(object[1]));
                moduleEnumMap.put("SEnumCNName", sEnumCNName);

                // 添加获取的总数
                paramEnumMap.put("iModuleId", iModuleId);
                paramEnumMap.put("sEnumCNName", sEnumCNName);
                // Unlike the menu method, this lookup matches by module id and the CN name, and
                // the full list is returned next to its count.
                enumList = enumDao.findEnumList(paramEnumMap);

                moduleEnumMap.put("totalCount", enumList.size());
                moduleEnumMap.put("enumList", enumList);
                newModuleEnumList.add(moduleEnumMap);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return newModuleEnumList;
    }

    /**
     * Each write override empties enumCache, so cached findEnumList pages, and the translation
     * maps built from them, are reloaded on the next read.
     */
    @Override
    @Transactional
    @CacheEvict(value = "enumCache", allEntries = true)
    public void save(TWhsEnum tWhsEnum) {
        super.save(tWhsEnum);
    }

    @Override
    @Transactional
    @CacheEvict(value = "enumCache", allEntries = true)
    public TWhsEnum update(TWhsEnum tWhsEnum) {
        return super.update(tWhsEnum);
    }

    @Override
    @Transactional
    @CacheEvict(value = "enumCache", allEntries = true)
    public void delete(Long id) {
        super.delete(id);
    }

    @Override
    @Transactional
    @CacheEvict(value = "enumCache", allEntries = true)
    public void delete(Long... ids) {
        super.delete(ids);
    }

    @Override
    public List<EnumBean> getRelEnum(String key,
                                     String relKey,
                                     Integer[] relValue) {
        // Assert.notNull throws IllegalArgumentException on a null argument. Each key is split at
        // its last underscore, so T_ORDER_STATUS gives table T_ORDER and column STATUS. A key with
        // no underscore makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        Assert.notNull(key);
        Assert.notNull(relKey);
        Assert.notNull(relValue);

        // 从key值中拿出表名以及列名
        String tblName = key.substring(0, key.lastIndexOf("_"));
        String colName = key.substring(key.lastIndexOf("_") + 1);

        // 从relKey中拿出关联的表名及列名
        String relTblName = relKey.substring(0, relKey.lastIndexOf("_"));
        String relColName = relKey.substring(relKey.lastIndexOf("_") + 1);


        return enumDao.getRelEnum(tblName, colName, relTblName, relColName, relValue);
    }

    /**
     * Builds one map per pair, keyed tableName_colName, that maps each enum value as a string to
     * its name. For example, value 2 named Closed gives the entry "2" -> Closed. A pair listed
     * twice is served from the cache and replaced with an equal map.
     */
    private Map<String, Map> getEnumMap(List<EnumTransformData> enumDatas) {

        Map<String, Map> enumMap = new HashMap<>();

        // 通过Spring代理调用，使findEnumList的缓存生效
        EnumMgrService service = (EnumMgrService) SpringUtils.getBean("enumMgrServiceImpl");

        for (EnumTransformData enumData : enumDatas) {
            String key = enumData.getTableName() + "_" + enumData.getColName();

            // The anonymous map supplies only the table and column filters; the cache key is the
            // separate key argument.
            Page<TWhsEnum> enumPage = service.findEnumList(new HashMap() {{
                put("sEnumTblName", enumData.getTableName());
                put("sEnumColName", enumData.getColName());
            }}, key);

            List<TWhsEnum> whsEnums = enumPage.getContent();
            Map map = new HashMap<>();
            // The inner map is registered before it is filled, so a pair with no enabled rows
            // still gets an empty map.
            enumMap.put(enumData.getTableName() + "_" + enumData.getColName(), map);
            for (TWhsEnum whsEnum : whsEnums) {
                map.put(whsEnum.getIEnumValue() + "", whsEnum.getSEnumName());
            }

        }

        return enumMap;
    }

    /**
     * Fields are handled one by one; if reading or writing a property fails, the error is printed
     * and the loop moves on to the next field.
     */
    private void setEnumNameByVal(Object target, Map<String, Map> enumMap, List<EnumTransformData> enumDatas) {
        for (EnumTransformData enumData : enumDatas) {

            try {
                String val = BeanUtil.getProperty(target, enumData.getValField());
                // A blank value leaves the name property untouched.
                if (StringUtil.isBlank(val)) {
                    continue;
                }
                Map tempMap = MapUtil.getMap(enumMap, enumData.getTableName() + "_" + enumData.getColName(), new HashMap<>());

                // 多个值以逗号分隔，逐个翻译后再以逗号拼接
                String name = "";
                // With the map {1=Open, 3=Done}, "1,3" gives "Open,Done" and "1,9" gives "Open,",
                // since an unknown value maps to an empty string. A single unknown value gives ""
                // and is skipped below, while "8,9" gives "," and is still written.
                String[] aVal = val.split(",");
                int len = aVal.length;
                for (int i = 0; i < len; i++) {
                    String nameVal = MapUtil.getString(tempMap, aVal[i], "");
                    if (i == 0) {
                        name += nameVal;
                    } else {
                        name += "," + nameVal;
                    }
                }
                if (StringUtil.isBlank(name)) {
                    continue;
                }

                // When nameField and valField are both the annotated property, the value is
                // replaced by its name in place.
                BeanUtil.setProperty(target, enumData.getNameField(), name);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void transformEnum(Object target) {
        if (target == null) {
            return;
        }
        // A List target is scanned through its first element only.
        List<EnumTransformData> enumDatas = getEnumDataByAnnotation(target);

        //如果没有需要翻译的字段，直接返回
        if (CollectionUtil.isEmpty(enumDatas)) {
            logger.warn("target 对象中的属性方法未配置EnumTrans注解");
            return;
        }
        transformEnum(target, enumDatas);
    }

    @Override
    public void transformEnum(Object target, List<EnumTransformData> enumDatas) {
        if (target == null) {
            return;
        }
        // 获取所有枚举值
        Map<String, Map> enumMap = getEnumMap(enumDatas);

        // Every list element is translated with the maps built once above, so all elements are
        // expected to have the same annotated fields.
        if (target instanceof List) {
            for (Object o : (List) target) {
                setEnumNameByVal(o, enumMap, enumDatas);
            }
        } else {
            setEnumNameByVal(target, enumMap, enumDatas);
        }
    }


    /**
     * Only methods declared directly on the runtime class are scanned, so annotated accessors from
     * a superclass are not found.
     */
    private List<EnumTransformData> getEnumDataByAnnotation(Object target) {
        List<EnumTransformData> enumDatas = new ArrayList<>();

        Object tempTarget = target;
        if (target instanceof List) {

            tempTarget = CollectionUtil.getFirst((List) target);
            if (tempTarget == null) {
                //list 中没有元素，定然不能获取到信息，返回null
                return null;
            }
        }

        Method[] fields = tempTarget.getClass().getDeclaredMethods();
        for (Method f : fields) {

            EnumTrans enumTrans = AnnotationUtils.findAnnotation(f, EnumTrans.class);

            if (enumTrans != null) {
                String tableName = enumTrans.tableName();
                String colName = enumTrans.colName();
                String nameField = enumTrans.nameField();
                String valField = enumTrans.valueField();
                // The property name comes from the annotated getter or setter. For example, an
                // annotation on getStatus with only nameField=statusName reads status and writes
                // statusName.
                String name = BeanUtils.findPropertyForMethod(f).getName();

                // At least one of valueField and nameField must be set; the other then defaults to
                // the property name.
                if (StringUtil.isBlank(valField) && StringUtil.isBlank(nameField)) {
                    throw new RuntimeException("枚举翻译配置不正确");
                }
                if (StringUtil.isBlank(valField)) {
                    valField = name;
                }
                if (StringUtil.isBlank(nameField)) {
                    nameField = name;
                }
                EnumTransformData enumTransformData = new EnumTransformData(tableName, colName, valField, nameField);
                enumDatas.add(enumTransformData);
            }
        }
        return enumDatas;

    }

    @Override
    public Page<TWhsEnum> findGroupPage(Pageable pageable, String option) {
        // option is placed verbatim between the FROM clause and GROUP BY with no separator, so it
        // must be empty or a full clause, such as a WHERE condition, that ends in a space.
        String sql = "SELECT  a.S_ENUM_TBL_NAME as \"sEnumTblName\", a.S_ENUM_COL_NAME as \"sEnumColName\" FROM T_WHS_ENUM_TBL a " + option + "GROUP BY a.S_ENUM_TBL_NAME, a.S_ENUM_COL_NAME ";
        return enumDao.findPageBySql(sql, null, pageable, TWhsEnum.class);
    }


}
