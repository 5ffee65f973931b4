/*
 * Runs native SQL lists, counts, pages and updates through the inherited entity manager. Read
 * queries go through builderQuery, which sets a Hibernate result transformer so that each row
 * comes back either as a map or as an instance of the requested class filled by column alias.
 * findPageBySql counts first by wrapping the whole statement in a derived table, then fetches the
 * page only when that page exists. Updates reuse the superclass's parameter binding and flush and
 * clear the persistence context every getJdbcBatchSize statements and at the end.
 */
package com.solretec.common.base.repository.dao.impl;

import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;
import com.solretec.common.base.repository.dao.SqlBaseDao;
import com.solretec.common.base.repository.transformers.ExtTransformers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;

import org.hibernate.jpa.HibernateQuery;
import org.hibernate.jpa.internal.QueryImpl;
import org.hibernate.transform.Transformers;
import org.springframework.util.Assert;

public class SqlBaseDaoImpl<T, ID extends Serializable>
		extends JpaJqlBaseDaoImpl<T, ID>
		implements SqlBaseDao<T, ID> {

	@Override
	public Page<T> findPageBySql(String sql, Map<String, Object> params, Pageable pageable) {
		// Defaults the row type to the entity class, so rows are mapped onto T by column alias.
		return findPageBySql(sql, params, pageable, getEntityClass());
	}

	@Override
	public List<T> findListBySql(String sql, Map<String, Object> params) {
		return findListBySql(sql, params, getEntityClass());
	}

	/**
	 * Casts the JPA query to Hibernate's HibernateQuery to reach the underlying query and attach a
	 * result transformer, which assumes Hibernate is the provider.
	 */
	@SuppressWarnings({"rawtypes"})
	private HibernateQuery builderQuery(Query query, Class paramsClazz ) {
		HibernateQuery hibernateQuery;
		if (query.getClass().isAssignableFrom(QueryImpl.class)) {
			hibernateQuery = (QueryImpl) query;
		} else {
			hibernateQuery = (HibernateQuery) query;
		}
		// isAssignableFrom is true for Map and for any supertype of it, so Object.class also
		// yields maps of alias to value; any other class gets alias-to-bean mapping.
		if (paramsClazz.isAssignableFrom(Map.class)) {
			hibernateQuery.getHibernateQuery().setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		} else {
			hibernateQuery.getHibernateQuery().setResultTransformer(ExtTransformers.aliasToBean(paramsClazz));
		}
		return hibernateQuery;
	}

	@SuppressWarnings({ "unchecked", "rawtypes"})
	@Override
	public <A> List<A> findListBySql(String sql, Map<String, Object> params, Class<A> clazz) {
		Assert.notNull(clazz);
		Assert.hasLength(sql);

		Query query = getCreateNativeQuery(sql);

		// 设置自定义类型
		HibernateQuery hibernateQuery = builderQuery(query, clazz);


		setNativeQueryParameter(sql, hibernateQuery, params);
		return hibernateQuery.getResultList();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <A> Page<A> findPageBySql(String sql, Map<String, Object> params, Pageable pageable, Class<A> clazz) {
		Assert.notNull(clazz);
		Assert.hasLength(sql);
		Assert.notNull(pageable);

		// The count wraps the unchanged statement as a subquery, so any DISTINCT inside it is kept
		// and the result counts the final rows.
		Long total = countBySql(sql, params);

		// Same paging rule as the JPQL version: a total of 0 or a page past the last returns an
		// empty page and skips the data query.
		int totalPage = (int) Math.ceil((double) total / pageable.getPageSize());
		if (totalPage < pageable.getPageNo()) {
			return new Page<A>(new ArrayList<A>(), total, pageable);
		}

		Query query = getCreateNativeQuery(sql);

		// 设置自定义类型
		HibernateQuery hibernateQuery = builderQuery(query, clazz);

		setNativeQueryParameter(sql, hibernateQuery, params);
		// The offset is (pageNo - 1) * pageSize, so page 1 starts at row 0.
		hibernateQuery.setFirstResult((pageable.getPageNo() - 1) * pageable.getPageSize());
		hibernateQuery.setMaxResults(pageable.getPageSize());
		return new Page<A>(hibernateQuery.getResultList(), total, pageable);
	}

	@Override
	public Long countBySql(String sql, Map<String, Object> params) {
		// Example: select name from t where a = :a becomes SELECT count(1) FROM (select name from
		// t where a = :a) AS T. The placeholders are unchanged, so matching names against the
		// original sql on the next line finds the same keys.
		Query typedQuery = getCreateNativeQuery("SELECT count(1) FROM (" + sql + ") AS T");
		setNativeQueryParameter(sql, typedQuery, params);
		Object obj = typedQuery.getSingleResult();
		// Depending on the driver the count may come back as Integer, Long, BigInteger or
		// BigDecimal; each is a Number.
		return ((Number) obj).longValue();
	}


	@Override
	public Integer executeUpdateBySql(String sql, Map<String, Object> params) {
		Query query = getCreateNativeQuery(sql);
		setNativeQueryParameter(sql, query, params);
		return query.executeUpdate();
	}

	@Override
	public List<Integer> executeUpdateBySql(String sql, List<Map<String, Object>> params) {
		List<Integer> results = new ArrayList<Integer>();
		// Runs the same statement once per parameter map and returns the affected row counts in
		// the same order; an empty list runs nothing except the final flush.
		for (int i = 0; i < params.size(); i++) {
			results.add(executeUpdateBySql(sql, params.get(i)));
			// i starts at 0, so the first flush comes right after the first statement, then after
			// every getJdbcBatchSize statements.
			if (i % getJdbcBatchSize() == 0) {
				this.entityManager.flush();
				this.entityManager.clear();
			}
		}
		this.entityManager.flush();
		this.entityManager.clear();
		return results;
	}

	@Override
	public List<Integer> executeUpdateBySql(List<String> sqls, List<Map<String, Object>> params) {
		// Both lists must be non-empty and equal in length; statement i is bound with map i.
		Assert.notEmpty(sqls);
		Assert.notEmpty(params);
		Assert.isTrue(sqls.size() == params.size());
		List<Integer> results = new ArrayList<Integer>();
		for (int i = 0; i < sqls.size(); i++) {
			results.add(executeUpdateBySql(sqls.get(i), params.get(i)));
			if (i % getJdbcBatchSize() == 0) {
				this.entityManager.flush();
				this.entityManager.clear();
			}
		}
		this.entityManager.flush();
		this.entityManager.clear();
		return results;
	}

	@Override
	public List<Integer> executeUpdateBySql(List<String> sqls) {
		Assert.notEmpty(sqls);
		List<Integer> results = new ArrayList<Integer>();
		// A null map makes setNativeQueryParameter bind nothing, so these statements must carry no
		// named parameters.
		Map<String, Object> params = null;
		for (int i = 0; i < sqls.size(); i++) {
			results.add(executeUpdateBySql(sqls.get(i), params));
			if (i % getJdbcBatchSize() == 0) {
				this.entityManager.flush();
				this.entityManager.clear();
			}
		}
		this.entityManager.flush();
		this.entityManager.clear();
		return results;
	}

	private Query getCreateNativeQuery(String sql) {
		// Rejects null, empty and whitespace-only sql before the entity manager sees it.
		Assert.hasText(sql);
		return entityManager.createNativeQuery(sql);
	}


}
