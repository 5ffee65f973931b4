/*
 * Root of the DAO hierarchy: each DAO exposes its entity class and JDBC batch size.
 */
package com.solretec.common.base.repository.dao;

import java.io.Serializable;

public interface SuperBaseDao<T, ID extends Serializable> {
	/**
	 * 获取关联的实体类，具体用意是用于限定适用的是哪个实体类
	 */
	Class<T> getEntityClass();

	/**
	 * 获取jpa对于batch操作提交的批量大小
	 */
	Integer getJdbcBatchSize();
}
