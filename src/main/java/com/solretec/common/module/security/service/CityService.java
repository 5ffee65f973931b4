/*
 * Declares city operations on top of the Long-keyed base service: a dropdown list filtered by
 * province, country, area and name, and a zip code lookup by city id.
 */
package com.solretec.common.module.security.service;

import com.solretec.common.base.service.BaseService;
import com.solretec.common.module.security.repository.entity.City;
import com.solretec.common.util.pojo.EnumBean;

import java.util.List;

/**
 * 城市Service接口
 */
public interface CityService extends BaseService<City, Long> {
    /**
     * 获取下拉框集合
     */
    List<EnumBean> citySel(Long provinceId, Long countryId, Long areaId, String name);

    public String getCityZipCode(Long cityId);
}
