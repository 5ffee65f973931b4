package com.solretec.common.dao.security.impl;

import com.solretec.common.dao.impl.BaseDaoImpl;
import com.solretec.common.dao.security.ModuleDao;
import com.solretec.common.orm.entity.security.Module;

import org.springframework.stereotype.Repository;

/**
 * Dao - Module
 */
@Repository("moduleDaoImpl")
public class ModuleDaoImpl extends BaseDaoImpl<Module, Long> implements ModuleDao {

}
