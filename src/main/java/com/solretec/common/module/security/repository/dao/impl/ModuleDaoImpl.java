/*
 * Repository bean for Module entities keyed by Long; every operation it offers comes from
 * BaseDaoImpl, as no methods are declared here.
 */
package com.solretec.common.module.security.repository.dao.impl;

import com.solretec.common.base.repository.dao.impl.BaseDaoImpl;
import com.solretec.common.module.security.repository.dao.ModuleDao;
import com.solretec.common.module.security.repository.entity.Module;

import org.springframework.stereotype.Repository;

@Repository("moduleDaoImpl")
public class ModuleDaoImpl extends BaseDaoImpl<Module, Long> implements ModuleDao {
}
