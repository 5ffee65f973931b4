package com.solretec.common.dao.enumMgr.impl;

import com.solretec.common.dao.enumMgr.EnumModuleMgrDao;
import com.solretec.common.dao.impl.BaseDaoImpl;
import com.solretec.common.orm.entity.enumMgr.TWhsEnumModule;

import org.springframework.stereotype.Repository;

/**
 * DAO implementation for TWhsEnumModule; all behaviour comes from BaseDaoImpl.
 */
@Repository("enumModuleMgrDaoImpl")
public class EnumModuleMgrDaoImpl extends BaseDaoImpl<TWhsEnumModule, Long> implements EnumModuleMgrDao{

}
