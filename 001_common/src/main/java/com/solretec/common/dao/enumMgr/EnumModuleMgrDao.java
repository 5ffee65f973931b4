package com.solretec.common.dao.enumMgr;

import com.solretec.common.dao.BaseDao;
import com.solretec.common.orm.entity.enumMgr.TWhsEnumModule;

/**
 * DAO for TWhsEnumModule rows with only the inherited BaseDao operations.
 */
public interface EnumModuleMgrDao extends BaseDao<TWhsEnumModule, Long>{

}
