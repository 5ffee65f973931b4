/*
 * Extends the Criteria layer with string JPQL queries whose named parameters come from a map,
 * returning pages, lists, counts or update counts.
 */
package com.solretec.common.base.repository.dao;

import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface JpaJqlBaseDao<T, ID extends Serializable> extends JpaApiBaseDao<T, ID> {

	<A> Page<A> findPageByJql(String jql, Map<String, Object> params, Pageable pageable, Class<A> resultClass);

	<A> List<A> findListByJql(String jql, Map<String, Object> params, Class<A> resultClass);

	/**
	 * Without a result class, each row comes back as a raw Map.
	 */
	List<Map> findListByJql(String jql, Map<String, Object> params);

	Long countByJql(String jql, Map<String, Object> params);

	Integer executeUpdate(String jqlUpdate, Map<String, Object> params);

	/**
	 * Takes a list of statements and a list of parameter maps, and returns a list of update
	 * counts.
	 */
	List<Integer> executeUpdate(List<String> jql, List<Map<String, Object>> listMapParams);
}
