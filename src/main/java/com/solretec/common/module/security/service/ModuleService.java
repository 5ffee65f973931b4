/*
 * Declares module operations on the Long-keyed base service, adding one method that builds a tree
 * of maps from a Module.
 */
package com.solretec.common.module.security.service;

import com.solretec.common.base.service.BaseService;
import com.solretec.common.module.security.repository.entity.Module;

import java.util.List;
import java.util.Map;

/**
 * 模块Module的Service接口
 */
public interface ModuleService extends BaseService<Module, Long> {
    List<Map<String, Object>> findTree(Module module);
}
