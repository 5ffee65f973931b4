/*
 * Registers a Spring repository named enumModuleMgrDaoImpl that serves EnumModuleMgrDao for
 * TWhsEnumModule entirely through inherited BaseDaoImpl operations, adding no queries.
 */
package com.solretec.common.module.enumMgr.repository.dao.impl;

import com.solretec.common.module.enumMgr.repository.dao.EnumModuleMgrDao;
import com.solretec.common.base.repository.dao.impl.BaseDaoImpl;
import com.solretec.common.module.enumMgr.repository.entity.TWhsEnumModule;

import org.springframework.stereotype.Repository;

@Repository("enumModuleMgrDaoImpl")
public class EnumModuleMgrDaoImpl extends BaseDaoImpl<TWhsEnumModule, Long> implements EnumModuleMgrDao{

}
