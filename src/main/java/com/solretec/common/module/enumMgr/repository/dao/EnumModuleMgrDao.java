/*
 * Long-keyed data access for TWhsEnumModule rows, declaring nothing beyond the inherited BaseDao
 * operations.
 */
package com.solretec.common.module.enumMgr.repository.dao;

import com.solretec.common.base.repository.dao.BaseDao;
import com.solretec.common.module.enumMgr.repository.entity.TWhsEnumModule;

public interface EnumModuleMgrDao extends BaseDao<TWhsEnumModule, Long>{

}
