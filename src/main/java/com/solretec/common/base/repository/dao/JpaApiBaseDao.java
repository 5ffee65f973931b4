/*
 * Declares the Criteria API query contract for entity type T: lists, pages and counts, built
 * either from Filter and Order lists alone or on top of a caller-built CriteriaQuery.
 */
package com.solretec.common.base.repository.dao;

import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;

import java.io.Serializable;
import java.util.List;

import javax.persistence.criteria.CriteriaQuery;

public interface JpaApiBaseDao<T, ID extends Serializable> extends SuperBaseDao<T, ID> {
    Page<T> findPage(CriteriaQuery<T> criteriaQuery, Pageable pageable);

    List<T> findList(Integer start, Integer limit, List<Filter> filters, List<Order> orders);

    List<T> findList(CriteriaQuery<T> criteriaQuery, Integer start, Integer limit, List<Filter> filters, List<Order> orders);

    Page<T> findPage(Pageable pageable);

    /**
     * Returns a primitive long, unlike the Long of the CriteriaQuery overload below, so this
     * result is never null.
     */
    long count(Filter... filters);

    Long count(CriteriaQuery<T> criteriaQuery, List<Filter> filters);
}
