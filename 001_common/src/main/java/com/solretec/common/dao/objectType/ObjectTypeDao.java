/*
 * Long-keyed data access for TObjectType, adding nothing beyond BaseDao.
 */
package com.solretec.common.dao.objectType;

import com.solretec.common.dao.BaseDao;
import com.solretec.common.orm.entity.TObjectType;

public interface ObjectTypeDao extends BaseDao<TObjectType, Long> {

}
