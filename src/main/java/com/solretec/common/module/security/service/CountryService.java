package com.solretec.common.module.security.service;

import com.solretec.common.base.service.BaseService;
import com.solretec.common.module.security.repository.entity.Country;
import com.solretec.common.util.pojo.EnumBean;

import java.util.List;

/**
 * 国家Service接口
 */
public interface CountryService extends BaseService<Country, Long> {

    /**
     * 获取下拉框集合
     */
    List<EnumBean> countrySel(String name);
}
