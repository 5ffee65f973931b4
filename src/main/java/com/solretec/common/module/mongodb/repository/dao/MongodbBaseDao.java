/*
 * Declares a generic MongoDB DAO whose method set mirrors the relational base DAO, so callers can
 * use find, findList, count, saveOrUpdate and remove on documents the same way. T must be a
 * MongodbBaseEntity, which gives each document a String id. The JPA-only methods (lock modes,
 * managed state, JQL and SQL queries) keep their signatures but, per the type's note, are not
 * supported.
 */
package com.solretec.common.module.mongodb.repository.dao;

import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;
import com.solretec.common.module.mongodb.repository.entity.MongodbBaseEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.persistence.LockModeType;

import org.springframework.data.mongodb.core.query.Query;

/**
 * MongoDB 的通用 DAO, 与关系库 DAO 同名的方法; JPA 特有的方法(锁、托管、JQL/SQL)不被支持
 */
@SuppressWarnings("rawtypes")
public interface MongodbBaseDao<T extends MongodbBaseEntity, ID extends Serializable> {

	/**
	 * The id is typed as Serializable rather than ID, so any key type compiles here.
	 */
	T find(Serializable id);

	/**
	 * A lock mode is a JPA concept; per the type's note this overload is not supported.
	 */
	T find(Serializable id, LockModeType lockModeType);

	List<T> findList(List<Filter> filters, List<Order> orders);

	List<T> findList(Integer first, Integer count, List<Filter> filters, List<Order> orders);

	long count(Filter... filters);

	/**
	 * 新文档(id 为空)插入, 否则更新已有文档
	 */
	void saveOrUpdate(T entity);

	void persist(T entity);

	T merge(T entity);

	void remove(T entity);

	/**
	 * Takes a Spring Data MongoDB Query directly, unlike the Filter-list overload that follows.
	 */
	void remove(Query query);

	void remove(List<Filter> filters);

	ID getIdentifier(T entity);

	/**
	 * Managed state, detach, lock and refresh belong to the JPA persistence context; per the
	 * type's note they are not supported.
	 */
	boolean isManaged(T entity);

	void detach(T entity);

	void lock(T entity, LockModeType lockModeType);

	void refresh(T entity);

	void refresh(T entity, LockModeType lockModeType);

	/**
	 * The SQL and JQL query methods are listed for parity with the relational DAO; per the type's
	 * note they are not supported.
	 */
	Page findPageBySql(String sql, Map params, Pageable pageable, Class clazz);

	Long countBySql(String sql, Map params);

	Page findPageByJql(String jql, Map params, Pageable pageable, Class clazz);

	List findListByJql(String jql, Map params, Class clazz);

	List<Map> findListByJql(String jql, Map params);

	Long countByJql(String jql, Map params);
}
