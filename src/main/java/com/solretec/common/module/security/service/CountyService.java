package com.solretec.common.module.security.service;

import com.solretec.common.base.service.BaseService;
import com.solretec.common.module.security.repository.entity.County;
import com.solretec.common.util.pojo.EnumBean;

import java.util.List;

/**
 * 区/县级Service接口
 */

public interface CountyService extends BaseService<County, Long> {
    /**
     * 获取下拉框集合
     */
    List<EnumBean> countySel(Long cityId);
}
