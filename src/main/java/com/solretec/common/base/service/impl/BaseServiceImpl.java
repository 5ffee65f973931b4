/*
 * Implements the generic service by delegating each call to the DAO set through setBaseDao, which
 * must be set before any other call. The class-level annotation runs writes in read-write
 * transactions, and the read methods override it as read-only. The list overloads all lead into
 * findList with start, count, filters and orders. Delete and update resolve ids to entities
 * through find before removing or copying.
 */
package com.solretec.common.base.service.impl;

import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;
import com.solretec.common.base.repository.dao.BaseDao;
import com.solretec.common.base.service.BaseService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service 基类: 经由 setBaseDao 设置的 DAO 实现 BaseService
 */
@Transactional
public class BaseServiceImpl<T, ID extends Serializable> implements BaseService<T, ID> {

	/** 更新时不从参数复制的属性 */
	private static final String[] UPDATE_IGNORE_PROPERTIES = {"id", "createDate", "modifyDate"};

	private BaseDao<T, ID> baseDao;

	public void setBaseDao(BaseDao<T, ID> baseDao) {
		this.baseDao = baseDao;
	}

	@Override
	public Class<T> getEntityClass() {
		return baseDao.getEntityClass();
	}

	@Override
	@Transactional(readOnly = true)
	public T find(ID id) {
		return baseDao.find(id);
	}

	@Override
	@Transactional(readOnly = true)
	public List<T> findAll() {
		return findList(null, null, null, null);
	}

	@Override
	@Transactional(readOnly = true)
	public List<T> findList(ID... ids) {
		// A null or empty id array returns an empty list without querying.
		if (ArrayUtils.isEmpty(ids)) {
			return Collections.emptyList();
		}
		List<Filter> filters = new ArrayList<Filter>();
		// The whole array is passed as one value, and the DAO expands it into in-list items.
		filters.add(Filter.in("id", ids));
		return findList(null, null, filters, null);
	}

	@Override
	@Transactional(readOnly = true)
	public List<T> findList(Integer first, List<Filter> filters, List<Order> orders) {
		// A null count means no row limit.
		return findList(first, null, filters, orders);
	}

	@Override
	@Transactional(readOnly = true)
	public List<T> findList(Integer first, Integer count, List<Filter> filters, List<Order> orders) {
		return baseDao.findList(first, count, filters, orders);
	}

	@Override
	@Transactional(readOnly = true)
	public Page<T> findPage(Pageable pageable) {
		return baseDao.findPage(pageable);
	}

	@Override
	@Transactional(readOnly = true)
	public long count() {
		return baseDao.count();
	}

	@Override
	@Transactional(readOnly = true)
	public long count(Filter... filters) {
		return baseDao.count(filters);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean exists(ID id) {
		// Loads the entity just to test that it exists.
		return baseDao.find(id) != null;
	}

	@Override
	@Transactional(readOnly = true)
	public boolean exists(Filter... filters) {
		return baseDao.count(filters) > 0;
	}

	@Override
	public T save(T entity) {
		baseDao.persist(entity);
		return entity;
	}

	@Override
	public void saveOrUpdate(List<T> entities) {
		// All entities are saved in the one transaction opened for this call, so an unchecked
		// exception on any of them rolls back all of them.
		for (T entity : entities) {
			saveOrUpdate(entity);
		}
	}

	@Override
	public void saveOrUpdate(T entity) {
		baseDao.saveOrUpdate(entity);
	}

	@Override
	public T update(T entity) {
		// merge returns the managed instance; callers should use the result rather than the
		// argument.
		return baseDao.merge(entity);
	}

	/**
	 * 将参数中除忽略属性外的属性复制到已保存的实体上
	 */
	@Override
	public T update(T entity, String... ignoreProperties) {
		// Loads the stored entity by the argument's id and copies onto that managed instance, so
		// the changes are written at commit; the id and both dates keep their stored values. If no
		// row has that id, the target is null and the copy fails.
		T persistent = baseDao.find(baseDao.getIdentifier(entity));
		BeanUtils.copyProperties(entity, persistent, ArrayUtils.addAll(ignoreProperties, UPDATE_IGNORE_PROPERTIES));
		return persistent;
	}

	@Override
	public void delete(ID id) {
		// An unknown id makes find return null, which remove ignores, so the delete does nothing.
		baseDao.remove(baseDao.find(id));
	}

	@Override
	public void delete(ID... ids) {
		if (ids != null) {
			for (ID id : ids) {
				delete(id);
			}
		}
	}

	@Override
	public void delete(T entity) {
		baseDao.remove(entity);
	}

	@Override
	public void deleteAll() {
		// Loads every row and removes them one at a time within this transaction.
		for (T entity : findAll()) {
			baseDao.remove(entity);
		}
	}
}
