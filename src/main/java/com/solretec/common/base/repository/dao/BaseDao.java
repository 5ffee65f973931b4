package com.solretec.common.base.repository.dao;

import java.io.Serializable;

/**
 * 通用 DAO: 在 SQL/JQL/Criteria 查询之上提供实体的增删改查
 */
public interface BaseDao<T, ID extends Serializable> extends SqlBaseDao<T, ID> {

	/**
	 * 按 id 查找, id 为 null 或不存在时返回 null
	 */
	T find(ID id);

	void persist(T entity);

	T merge(T entity);

	/**
	 * 删除实体, 游离的实体先合并再删除
	 */
	void remove(T entity);

	/**
	 * 无主键时新增, 否则合并
	 */
	void saveOrUpdate(T entity);

	/**
	 * This returns null while the entity has no id assigned, and saveOrUpdate relies on that.
	 */
	ID getIdentifier(T entity);
}
