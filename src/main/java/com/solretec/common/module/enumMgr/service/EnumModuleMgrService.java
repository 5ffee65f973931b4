/*
 * Declares enum-module operations on top of the generic base service: listing modules, adding or
 * editing one, viewing one and deleting one.
 */
package com.solretec.common.module.enumMgr.service;

import com.solretec.common.module.enumMgr.repository.entity.TWhsEnumModule;
import com.solretec.common.base.service.BaseService;

import java.util.List;
import java.util.Map;

public interface EnumModuleMgrService extends BaseService<TWhsEnumModule, Long> {
  public List<Map<String, String>> findAllList(Map map);

  public long addEditModule(Map map);

  public TWhsEnumModule viewModule(long iModuleId);

  public int deleteModule(Map map);
}
