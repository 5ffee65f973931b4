/*
 * Registers a Spring repository named objectTypeDaoImpl that serves ObjectTypeDao for TObjectType
 * entirely through inherited BaseDaoImpl operations.
 */
package com.solretec.common.dao.objectType.impl;

import com.solretec.common.dao.impl.BaseDaoImpl;
import com.solretec.common.dao.objectType.ObjectTypeDao;
import com.solretec.common.orm.entity.TObjectType;

import org.springframework.stereotype.Repository;

@Repository("objectTypeDaoImpl")
public class ObjectTypeDaoImpl extends BaseDaoImpl<TObjectType, Long> implements ObjectTypeDao {

}
