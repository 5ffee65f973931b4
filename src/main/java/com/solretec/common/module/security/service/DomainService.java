/*
 * Declares domain operations on the Long-keyed base service: building a tree of maps from a Domain
 * and a deletion setter taking an id.
 */
package com.solretec.common.module.security.service;

import com.solretec.common.base.service.BaseService;
import com.solretec.common.module.security.repository.entity.Domain;

import java.util.List;
import java.util.Map;

/**
 * 域Service接口
 */
public interface DomainService extends BaseService<Domain, Long> {
    List<Map<String, Object>> findTree(Domain domain);

    void setDomainDel(Long id);
}
