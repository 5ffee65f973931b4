/*
 * Runs JPQL reads, counts, pages and updates through the inherited entity manager, and binds named
 * parameters with the inherited setNativeQueryParameter before each query runs. findPageByJql
 * first calls countByJql, which rewrites the same JPQL into a count query, and runs the page query
 * only when the requested page lies within the total. Batched updates flush and clear the
 * persistence context at intervals set by getJdbcBatchSize, and once more at the end.
 */
package com.solretec.common.base.repository.dao.impl;

import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;
import com.solretec.common.base.repository.dao.JpaJqlBaseDao;
import com.solretec.common.util.collections.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.util.Assert;

public class JpaJqlBaseDaoImpl<T, ID extends Serializable>
        extends JpaApiBaseDaoImpl<T, ID>
        implements JpaJqlBaseDao<T, ID> {

    @Override
    public Long countByJql(String jql, Map<String, Object> params) {
        // 原ql : select o from Order o => SELECT COUNT(*) from Order o
        // select distinct remoteAddr from example => select count(distinct remoteAddr) from example
        String replaceVal = "SELECT COUNT(*) ";
        // The check runs on an upper-cased copy and needs a space on both sides, so only a
        // standalone DISTINCT switches to the form that keeps the select list inside COUNT.
        if (jql.toUpperCase().indexOf(" DISTINCT ") != -1) {
            // $1 is the select list captured lazily up to the first FROM, so the distinct
            // expression moves inside COUNT instead of being dropped.
            replaceVal = "SELECT COUNT($1) ";
        }
        // 去掉 select 那么与from直接的变易字符如字段.否则计算总数可能出错
        jql = jql.replaceFirst("(?i)SELECT (.*?) (?=FROM)", replaceVal);

        // Turns a join fetch into a plain join for the count query; (?si) ignores case and lets
        // the match span line breaks.
        jql = jql.replaceAll("(?si)\\s+fetch\\s+", " ");
        // Strip ORDER BY and everything after it, it is not needed for counting
        jql = jql.replaceAll("(?si)\\s+order\\s+by\\s+.*", "");
        Query query = this.entityManager.createQuery(jql);
        // Names are checked against the rewritten text, so a key that appeared only in the removed
        // ORDER BY is not bound.
        setNativeQueryParameter(jql, query, params);
        List<Long> counts = query.getResultList();
        Long count = CollectionUtil.getFirst(counts);
        // A null count is reported as 0 rather than returned.
        if (count == null) {
            count = 0L;
        }
        return count;
    }

    @Override
    public List<Map> findListByJql(String jql, Map<String, Object> params) {
        return findListByJql(jql, params, Map.class);
    }

    @Override
    public <A> List<A> findListByJql(String jql, Map<String, Object> params, Class<A> clazz) {
        TypedQuery<A> typedQuery = this.entityManager.createQuery(jql, clazz);
        setNativeQueryParameter(jql, typedQuery, params);
        return typedQuery.getResultList();
    }

    @Override
    public <A> Page<A> findPageByJql(String jql, Map<String, Object> params, Pageable pageable, Class<A> clazz) {
        Assert.notNull(clazz);
        Assert.hasLength(jql);
        Assert.notNull(pageable);

        Long total = countByJql(jql, params);

        // Example: a total of 45 with page size 10 gives ceil(4.5) = 5 pages, so asking for page 6
        // returns an empty page without running the data query; a total of 0 makes every page
        // empty.
        int totalPage = (int) Math.ceil((double) total / pageable.getPageSize());
        if (totalPage < pageable.getPageNo()) {
            return new Page<A>(new ArrayList<A>(), total, pageable);
        }

        TypedQuery<A> typedQuery = this.entityManager.createQuery(jql, clazz);
        setNativeQueryParameter(jql, typedQuery, params);
        // Page numbers start at 1: page 3 of size 10 skips 20 rows and fetches at most 10.
        typedQuery.setFirstResult((pageable.getPageNo() - 1) * pageable.getPageSize());
        typedQuery.setMaxResults(pageable.getPageSize());
        // The page carries the total from countByJql, which ran as a separate query before this
        // one.
        return new Page<A>(typedQuery.getResultList(), total, pageable);
    }

    @Override
    public Integer executeUpdate(String jql, Map<String, Object> params) {
        Query query = this.entityManager.createQuery(jql);
        setNativeQueryParameter(jql, query, params);
        return query.executeUpdate();
    }

    @Override
    public List<Integer> executeUpdate(List<String> jqls, List<Map<String, Object>> params) {
        List<Integer> results = new ArrayList<Integer>();
        // params needs an entry for each index of jqls; a shorter list ends in
        // IndexOutOfBoundsException after the earlier updates have already run.
        for (int i = 0; i < jqls.size(); i++) {
            results.add(executeUpdate(jqls.get(i), params.get(i)));
            // With a batch size of 100 the context is flushed and cleared after statements 0, 100,
            // 200 and so on, so managed entities do not pile up; the final flush covers the tail.
            if (i % getJdbcBatchSize() == 0) {
                this.entityManager.flush();
                this.entityManager.clear();
            }
        }
        this.entityManager.flush();
        this.entityManager.clear();
        return results;
    }

}
