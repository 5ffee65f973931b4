package com.solretec.common.module.security.service;

import com.solretec.common.base.service.BaseService;
import com.solretec.common.module.security.repository.entity.Province;
import com.solretec.common.util.pojo.EnumBean;

import java.util.List;
import java.util.Map;

/**
 * 省Service接口
 */
public interface ProvinceService extends BaseService<Province, Long> {
        /**
         * 获取下拉框集合
         */
      List<EnumBean> provinceSel(Long countryId, Long provinceId, String name);
      /**
       * 获取省、市树
       */
      List<Map<String,Object>> findAllWithCities();
      /**
       * 获取省、市、县三级树
       */
      List<Map<String,Object>> findAllWithCitiesAndCounty();
}
