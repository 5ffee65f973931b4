/*
 * Adds native SQL on top of the JPQL and Criteria layers, so one DAO can query through Criteria,
 * JPQL or SQL. Results map to T by default or to a given class, and updates run singly or as lists
 * of statements.
 */
package com.solretec.common.base.repository.dao;

import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface SqlBaseDao<T, ID extends Serializable> extends JpaJqlBaseDao<T, ID> {

    Page<T> findPageBySql(String sql, Map<String, Object> params, Pageable pageable);

    List<T> findListBySql(String sql, Map<String, Object> params);

    <A> Page<A> findPageBySql(String sql, Map<String, Object> params, Pageable pageable, Class<A> clazz);

    <A> List<A> findListBySql(String sql, Map<String, Object> params, Class<A> clazz);

    Long countBySql(String sql, Map<String, Object> params);

    Integer executeUpdateBySql(String sql, Map<String, Object> params);

    /**
     * Unlike the next overload, one SQL string serves every parameter map in the list.
     */
    List<Integer> executeUpdateBySql(String prepareSql, List<Map<String, Object>> listMapParams);

    List<Integer> executeUpdateBySql(List<String> sql, List<Map<String, Object>> listMapParams);

    List<Integer> executeUpdateBySql(List<String> sql);
}
