/*
 * Shared base for the DAO hierarchy: holds the injected entity manager, the entity class resolved
 * from the subclass's type arguments, and the handler that rewrites parameter values before they
 * are bound.
 */
package com.solretec.common.base.repository.dao.impl;

import com.solretec.common.base.repository.dao.SuperBaseDao;
import com.solretec.common.util.collections.MapUtil;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.collections.MapUtils;

public class SuperBaseDaoImpl<T, ID extends Serializable> implements SuperBaseDao<T, ID> {

    @SuppressWarnings({"unchecked"})
    public SuperBaseDaoImpl() {
        // Requires a subclass that binds T directly; for example, class UserDao extends
        // SqlBaseDaoImpl<User, Long> yields User. If the direct superclass is not parameterized,
        // the cast to ParameterizedType throws ClassCastException.
        Type type = getClass().getGenericSuperclass();
        Type[] typeArguments = ((ParameterizedType) type).getActualTypeArguments();
        this.entityClass = (Class<T>) typeArguments[0];
    }

    /**
     * It can be replaced through setEscapeSqlHandler, and every value bound by
     * setNativeQueryParameter passes through it.
     */
    protected EscapeSqlHandler escapeSqlHandler = new EscapeSqlHandlerImpl();

    /**
     * 实体类型
     */
    protected Class<T> entityClass;


    @PersistenceContext
    protected EntityManager entityManager;

    /**
     * 判断用户输入参数中,对sql字符进行过滤, 同时对like 进行特殊处理
     */
    protected void setNativeQueryParameter(String sql, Query query, Map<String, Object> params) {
        if (MapUtils.isNotEmpty(params)) {
            for (String dataKey : params.keySet()) {
                // The name must not run on, so key "id" does not match ":idList"; keys that do not
                // appear in the sql are skipped.
                if (Pattern.compile(":" + Pattern.quote(dataKey) + "(?!\\w)").matcher(sql).find()) {
                    Object val = MapUtils.getObject(params, dataKey, null);
                    // The handler receives the sql and key along with the value, and whatever it
                    // returns is the value that gets bound.
                    val = escapeSqlHandler.escapeLike(sql, dataKey, val); // 注意__问题
                    query.setParameter(dataKey, val);
                }
            }
        }
    }

    @Override
    public Class<T> getEntityClass() {
        return entityClass;
    }

    public EscapeSqlHandler getEscapeSqlHandler() {
        return escapeSqlHandler;
    }

    public void setEscapeSqlHandler(EscapeSqlHandler escapeSqlHandler) {
        this.escapeSqlHandler = escapeSqlHandler;
    }

    public Integer getJdbcBatchSize() {
        // Reads hibernate.jdbc.batch_size from the factory properties and defaults to 100 when it
        // is absent; the batch loops flush at multiples of this value.
        Map<String, Object> properties = entityManager.getEntityManagerFactory().getProperties();
        return MapUtil.getInteger(properties, "hibernate.jdbc.batch_size", 100);
    }


}
