/*
 * Static holder for Hibernate result transformers: it re-exports the map and list singletons and
 * builds the alias-to-bean transformer that native SQL reads use for non-map row types.
 */
package com.solretec.common.base.repository.transformers;

import org.hibernate.transform.AliasToEntityMapResultTransformer;
import org.hibernate.transform.ResultTransformer;
import org.hibernate.transform.ToListResultTransformer;

public class ExtTransformers {

    private ExtTransformers() {
    }

    /**
     * 聚合key/value为map
     */
    @SuppressWarnings("rawtypes")
    public static final AliasToEntityMapResultTransformer ALIAS_TO_ENTITY_MAP = AliasToEntityMapResultTransformer.INSTANCE;

    /**
     * 转出数组列表的
     */
    public static final ToListResultTransformer TO_LIST = ToListResultTransformer.INSTANCE;

    /**
     * 将查询结果按别名映射为 bean
     *
     * @param target bean 类型
     * @return org.hibernate.transform.ResultTransformer
     */
    @SuppressWarnings({"unchecked","rawtypes"})
    public static ResultTransformer aliasToBean(Class target) {
        // A new transformer is created on each call, so each query gets its own instance for its
        // target class.
        return new ExtAliasToBeanResultTransformer(target);
    }
}
