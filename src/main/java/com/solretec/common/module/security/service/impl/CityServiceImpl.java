/*
 * Spring service for cities. It provides generic CRUD from BaseServiceImpl on the cityDaoImpl
 * bean, plus a dropdown query and a zip code lookup. Both of those delegate to the same DAO that
 * is also handed to the base class.
 */
package com.solretec.common.module.security.service.impl;

import com.solretec.common.base.service.impl.BaseServiceImpl;
import com.solretec.common.module.security.repository.dao.CityDao;
import com.solretec.common.module.security.repository.entity.City;
import com.solretec.common.module.security.service.CityService;
import com.solretec.common.util.pojo.EnumBean;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Service实现类 - 城市
 */
@Service("cityServiceImpl")
public class CityServiceImpl extends BaseServiceImpl<City, Long> implements CityService {

    @Resource(name = "cityDaoImpl")
    private CityDao cityDao;

    /**
     * Hands the DAO to the base class so the inherited methods work; the field alone does not
     * reach it.
     */
    @Resource(name = "cityDaoImpl")
    public void setBaseDao(CityDao cityDao) {
        super.setBaseDao(cityDao);
    }

    /**
     * Dropdown options for cities, with all four filters forwarded to the DAO.
     */
    @Override
    public List<EnumBean> citySel(Long provinceId, Long countryId, Long areaId, String name) {
        return cityDao.citySel(countryId, provinceId, areaId, name);
    }

    @Override
    public String getCityZipCode(Long cityId) {
        return cityDao.getCityZipCode(cityId);
    }
}
