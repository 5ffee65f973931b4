/*
 * Provides generic MongoDB data access for one entity type through Spring's MongoTemplate. The
 * constructor resolves the entity class from the concrete subclass's type argument. Queries are
 * built from the shared Filter and Order search objects: addRestrictions joins the filters into
 * one AND of per-property criteria, and addOrders adds a Sort. The result then runs as a find,
 * count, remove or page against the entity's collection. Saving inserts an entity whose id is
 * blank; otherwise it updates the stored document field by field, using property paths collected
 * by reflection into a static map that all instances share.
 */
package com.solretec.common.module.mongodb.repository.dao.impl;

import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;
import com.solretec.common.module.mongodb.repository.dao.MongodbBaseDao;
import com.solretec.common.module.mongodb.repository.entity.MongodbBaseEntity;
import com.solretec.common.util.collections.CollectionUtil;
import com.solretec.common.util.lang.ArrayUtil;
import com.solretec.common.util.lang.ObjectUtil;
import com.solretec.common.util.lang.StringUtil;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.persistence.LockModeType;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.util.Assert;

/**
 * Must be subclassed directly with concrete type arguments, for example a DAO class extending this
 * one with an entity class and String. Created directly or through a generic intermediate class,
 * the constructor's casts throw ClassCastException.
 */
public class MongodbBaseDaoImpl<T extends MongodbBaseEntity,ID extends Serializable> implements MongodbBaseDao<T,ID> {

    @Resource(name="mongoTemplate")
    protected MongoTemplate mongoTemplate;
    /**
     * Maps a top-level entity class name to its flattened property paths. The map is shared by
     * every DAO instance, and its entry is rebuilt on every saveOrUpdate of an entity that has an
     * id.
     */
    private static final Map<String, List<String>> CLASS_PRO_PATH = new HashMap();
    private Class<T> entityClass;

    // Entity type is taken from the subclass's generic superclass arguments
    public MongodbBaseDaoImpl() {
        Type type = this.getClass().getGenericSuperclass();
        Type[] parameterizedType = ((ParameterizedType) type).getActualTypeArguments();
        // Index 0 is the entity argument; the ID argument is not needed at run time.
        entityClass = (Class<T>) parameterizedType[0];
    }

    public Class getEntityClass() {
        return entityClass;
    }

    @Override
    public List<T> findList(List<Filter> filters, List<Order> orders) {
        Query query = new Query();
        addRestrictions(query, filters);
        addOrders(query, orders);
        // No skip or limit is set, so every matching document is returned in the requested order.
        return mongoTemplate.find(query, getEntityClass());
    }





    @Override
    public void remove(Query query) {
        mongoTemplate.remove(query,getEntityClass());
    }

    @Override
    public void remove( List<Filter> filters) {
        // An empty filter list adds no criteria, so the query matches and removes every document
        // in the collection.
        Query query = new Query();
        addRestrictions(query, filters);
        remove(query);
    }

    private Query createQueryById(ID id){
        return new Query(Criteria.where("id").is(id));
    }

    /**
     * Each map entry becomes a $set on the document with this id, and the key is turned into text
     * with Objects.toString. Because this is an upsert, update("a1", {name: "x"}) creates a
     * document with id a1 and name x if none exists.
     */
    public void update(ID id, Map params){
        Query query = createQueryById(id);
        Update update = new Update();
        params.forEach((key, value) -> update.set(Objects.toString(key),value));
        mongoTemplate.upsert(query,update, getEntityClass());
    }



    @Override
    public void saveOrUpdate(T entity){
        // The single empty string equals no collected path, so no field is skipped.
        saveOrUpdate(entity,"");
    }

    /**
     * A blank id means a new document, which is inserted as is. For an existing id, every
     * collected path except the ignored ones and id is $set from the entity, so fields that hold
     * no value in the entity are still written.
     */
    public void saveOrUpdate(T entity, String... ignoreProperties){
        if (StringUtil.isBlank(entity.getId())) {
            mongoTemplate.insert(entity);
            return;
        }
        Query query = createQueryById((ID) entity.getId());
        Update update =  new Update();
        List<String> proPaths = getClassProPath(entity.getClass());
        for (String proPath : proPaths) {
            // Ignored names are compared with the full dotted path, so skipping a nested field
            // takes a name such as "address.city". The id check ignores case.
            if (ArrayUtil.contains(ignoreProperties,proPath)||proPath.equalsIgnoreCase("id")) {continue;}
            // Paths are read with slashes instead of dots, so "address.city" is read as
            // "address/city" but written back under the dotted Mongo key.
            update.set(proPath, ObjectUtil.getValByXpath(entity, proPath.replaceAll("\\.", "\\/")));
        }
        // updateFirst does not upsert, so if no document has this id, nothing is written.
        mongoTemplate.updateFirst(query,update, getEntityClass());
    }

    private List<String> getClassProPath(Class entityClass){
        // The walk replaces and fills the shared list of its class, so one walk runs at a time
        synchronized (CLASS_PRO_PATH) {
            return getClassProPath(entityClass, null, null);
        }
    }

    // Collects dotted property paths of the class, descending into member-class properties
    private List<String> getClassProPath(Class entityClass,String prePath,String topClass){
        // At the top level the entry for the class is replaced with a new list, so stale paths
        // never survive. Nested calls only append to the list of the top class.
        String className = entityClass.getName();
        List<String> proPaths = null;
        if(StringUtil.isNotBlank(topClass)) {
            proPaths = CLASS_PRO_PATH.get(topClass);
        }else {
            topClass = className;
            CLASS_PRO_PATH.put(topClass, new ArrayList<>());
            proPaths = CLASS_PRO_PATH.get(topClass);
        }
        PropertyDescriptor[] descriptor = BeanUtilsBean.getInstance().getPropertyUtils().getPropertyDescriptors(entityClass);
        for (PropertyDescriptor propertyDescriptor : descriptor) {
            // The "class" property that every bean has through getClass is not a stored field.
            if (!propertyDescriptor.getName().equalsIgnoreCase("class")) {
                Class tempClazz = propertyDescriptor.getPropertyType();
                String name = propertyDescriptor.getName();
                String path = StringUtil.isBlank(prePath)?name:(prePath+"."+name);
                // Only member (nested) classes are flattened. With a nested Address class holding
                // city, the property address yields "address.city", while String, List or
                // top-level class properties stay single paths such as "tags".
                if (!tempClazz.isPrimitive() && tempClazz.isMemberClass()) {
                    getClassProPath(tempClazz,path,topClass);
                } else {
                    proPaths.add(path);
                }
            }
        }
        return proPaths;
    }




    @Override
    public T find(Serializable serializable){
        // MongoTemplate.findById returns null when no document has this id.
        return (T) mongoTemplate.findById(serializable, getEntityClass());
    }

    @Override
    public T find(Serializable id, LockModeType lockModeType) {
        throw new RuntimeException("mongodb暂未支持此方法");
    }

    @Override
    public List<T> findList(Integer first, Integer count, List<Filter> filters, List<Order> orders) {
        Query query = new Query();
        addRestrictions(query, filters);
        addOrders(query, orders);
        if (first != null) {
            query.skip(first);
        }
        if (count != null) {
            query.limit(count);
        }
        return mongoTemplate.find(query, getEntityClass());
    }

    @SuppressWarnings("unchecked")
    public Page<T> findPage(Pageable pageable) {
        if (pageable == null) {
            pageable = new Pageable();
        }
        Query query = new Query();
        addRestrictions(query, pageable.getFilters());
        addOrders(query, pageable.getOrders());
        // Counted before skip and limit are set, so total covers all matching documents, not just
        // this page.
        long total = count(query);
        if (pageable.getPageNo()<0) {
            pageable.setPageNo(1);
        }
        // Page numbers start at 1. Page 3 with size 10 skips 20 documents and returns at most 10.
        query.skip((pageable.getPageNo() - 1) * pageable.getPageSize());
        query.limit(pageable.getPageSize());
        List<T> list = mongoTemplate.find(query, getEntityClass());
        return new Page<T>(list, total, pageable);
    }

    @Override
    public long count(Filter... filters) {
        Query query = new Query();
        addRestrictions(query, filters);
        return count(query);
    }

    @Override
    public void persist(T entity){
        // A plain insert, so a document that already has this id makes MongoTemplate throw instead
        // of overwriting it.
        mongoTemplate.insert(entity);
    }

    public void persist(List<T> entitys){
        mongoTemplate.insert(entitys,getEntityClass());
    }

    @Override
    public T merge(T entity){
        // Assert.hasLength throws IllegalArgumentException for a null or empty id, so merge only
        // updates documents and never creates them.
        Assert.hasLength(entity.getId());
        saveOrUpdate(entity);
        return entity;
    }

    public void merge(List<T> entitys){
        // Entities are merged one at a time, so an exception part-way leaves the earlier ones
        // already written.
        if (CollectionUtil.isEmpty(entitys)) {
            return;
        }
        for(T entity : entitys){
            merge(entity);
        }
    }

    @Override
    public void remove(T entity){
        mongoTemplate.remove(entity);
    }


    public void removeAll(){
        // Deletes every document, but the collection itself remains.
        mongoTemplate.remove(new Query(), getEntityClass());
    }



    @Override
    public ID getIdentifier(T entity) {
        return null;
    }

    @Override
    public boolean isManaged(T entity){
        throw new RuntimeException("mongodb暂未支持此方法");
    }

    @Override
    public void detach(T entity){
        throw new RuntimeException("mongodb暂未支持此方法");
    }

    @Override
    public void lock(T entity,LockModeType lockModeType){
        throw new RuntimeException("mongodb暂未支持此方法");
    }

    public void clear(){
        throw new RuntimeException("mongodb暂未支持此方法");
    }

    public void flush(){
        throw new RuntimeException("mongodb暂未支持此方法");
    }


    private long count(Query query) {
        return mongoTemplate.count(query, getEntityClass());
    }

    /**
     * Sort keys keep list order, so the first Order is the primary sort. The direction starts as
     * ascending and becomes descending only for desc.
     */
    private void addOrders(Query query, List<Order> orders) {
        if(CollectionUtil.isEmpty(orders))
            return ;
        List<Sort.Order> orderList = new ArrayList<>();
        if (orders != null && orders.size() > 0) {
            for (Order order : orders) {
                Sort.Direction direction = Sort.Direction.ASC;
                switch (order.getDirection()) {
                    case asc:
                        direction = Sort.Direction.ASC;
                        break;
                    case desc:
                        direction = Sort.Direction.DESC;
                        break;
                }
                orderList.add(new Sort.Order(direction, order.getProperty()));
            }
        }
        Sort sort = new Sort(orderList);
        query.with(sort);
    }

    /**
     * A null or empty varargs array adds no criteria.
     */
    private void addRestrictions(Query query, Filter... filters) {
        if (ArrayUtil.isNotEmpty(filters)) {
            addRestrictions(query, Arrays.asList(filters));
        }
    }

    /**
     * Each filter gets its own Criteria, and all of them are joined with $and so one property can
     * appear in several filters. For example, age ge 18 and age lt 65 become {$and: [{age: {$gte:
     * 18}}, {age: {$lt: 65}}]}.
     */
    private void addRestrictions(Query query, List<Filter> filters) {
        if(CollectionUtil.isEmpty(filters))
            return ;
        List<Criteria> wheres = new ArrayList<>();
        Criteria where = null;
        for (Filter filter : filters) {
            where = Criteria.where(filter.getProperty());
            wheres.add(where);
            switch (filter.getOperator()) {
                case eq:
                    where.is(filter.getValue());
                    break;
                case ne:
                    where.ne(filter.getValue());
                    break;
                case gt:
                case dgt:
                    where.gt(filter.getValue());
                    break;
                case ge:
                case dge:
                    where.gte(filter.getValue());
                    break;
                case lt:
                case dlt:
                    where.lt(filter.getValue());
                    break;
                case le:
                case dle:
                    where.lte(filter.getValue());
                    break;
                case like:
                    where.regex(Pattern.quote(Objects.toString(filter.getValue())) + ".*");
                    break;
                case in:
                    where.in(array2List(filter.getValue()));
                    break;
                case ni:
                    where.nin(array2List(filter.getValue()));
                    break;
                case isNull:
                    where.in((Object) null).exists(true);
                    break;
                case isNotNull:
                    where.ne(null).exists(true);
                    break;
            }
        }
        if(CollectionUtil.isNotEmpty(wheres)){
            Criteria criteria = new Criteria();
            criteria.andOperator(wheres.toArray(new Criteria[wheres.size()]));
            query.addCriteria(criteria);
        }
    }

    /**
     * An Object array is copied into a new list, while a List is returned as the same instance.
     * Primitive arrays and other values give an empty list.
     */
    private List array2List(Object obj){
        List list = new ArrayList();
        if(obj instanceof Object[]){
            Object[] objs = (Object[]) obj;
            for (Object ob : objs) {
                list.add(ob);
            }
        }else if(obj instanceof List){
            list = (List) obj;
        }
        return list;
    }

    @Override
    public Page findPageBySql(String sql, Map params, Pageable pageable, Class clazz) {
        throw new RuntimeException("mongodb暂未支持此方法");
    }

    @Override
    public Long countBySql(String sql, Map params) {
        throw new RuntimeException("mongodb暂未支持此方法");
    }

    @Override
    public Page findPageByJql(String jql, Map params, Pageable pageable, Class clazz) {
        throw new RuntimeException("mongodb暂未支持此方法");
    }

    @Override
    public List findListByJql(String jql, Map params, Class clazz) {
        throw new RuntimeException("mongodb暂未支持此方法");
    }

    @Override
    public List<Map> findListByJql(String jql, Map params) {
        throw new RuntimeException("mongodb暂未支持此方法");
    }

    @Override
    public Long countByJql(String jql, Map params) {
        throw new RuntimeException("mongodb暂未支持此方法");
    }

    @Override
    public void refresh(T entity) {
        throw new RuntimeException("mongodb暂未支持此方法");
    }

    @Override
    public void refresh(T entity, LockModeType lockModeType) {
        throw new RuntimeException("mongodb暂未支持此方法");
    }

    public Integer executeUpdate(String  jql, Map params){
        throw new RuntimeException("mongodb暂未支持此方法");
    }
}
