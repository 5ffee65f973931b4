package com.solretec.common.module.security.service;

import com.solretec.common.base.service.BaseService;
import com.solretec.common.module.security.repository.entity.Area;
import com.solretec.common.util.pojo.EnumBean;

import java.util.List;

/**
 * 行政区划Service接口
 */
public interface AreaService extends BaseService<Area, Long> {

    /**
     * 获取下拉框集合
     */
    public List<EnumBean> areaSel(Long cityId, String name);

}
