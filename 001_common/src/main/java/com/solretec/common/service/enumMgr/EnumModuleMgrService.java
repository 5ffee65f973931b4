package com.solretec.common.service.enumMgr;

import com.solretec.common.orm.entity.enumMgr.TWhsEnumModule;
import com.solretec.common.service.BaseService;

import java.util.List;
import java.util.Map;

public interface EnumModuleMgrService extends BaseService<TWhsEnumModule, Long> {
  public List<Map<String, String>> findAllList(Map map);

  public long addEditModule(Map map);

  public TWhsEnumModule viewModule(long iModuleId);

  public int deleteModule(Map map) throws Exception;
}
