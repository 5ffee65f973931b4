/*
 * Implements the basic entity operations directly on the inherited JPA EntityManager, for the
 * entity class of the subclass.
 */
package com.solretec.common.base.repository.dao.impl;

import com.solretec.common.base.repository.dao.BaseDao;

import java.io.Serializable;

/**
 * 通用 DAO 实现, 子类以具体实体类型继承
 */
public class BaseDaoImpl<T, ID extends Serializable> extends SqlBaseDaoImpl<T, ID> implements BaseDao<T, ID> {

	@Override
	public T find(ID id) {
		// The null guard avoids calling EntityManager.find with a null id, which JPA rejects.
		return id == null ? null : entityManager.find(entityClass, id);
	}

	@Override
	public void persist(T entity) {
		entityManager.persist(entity);
	}

	@Override
	public T merge(T entity) {
		return entityManager.merge(entity);
	}

	@Override
	public void remove(T entity) {
		if (entity != null) {
			// JPA remove accepts only managed instances, so a detached entity is merged first and
			// its managed copy is removed; a null entity is ignored.
			entityManager.remove(entityManager.contains(entity) ? entity : entityManager.merge(entity));
		}
	}

	@Override
	public void saveOrUpdate(T entity) {
		// The id is read through the persistence unit, and a null id means the entity is new.
		if (getIdentifier(entity) == null) {
			persist(entity);
		} else {
			merge(entity);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public ID getIdentifier(T entity) {
		return (ID) entityManager.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity);
	}
}
