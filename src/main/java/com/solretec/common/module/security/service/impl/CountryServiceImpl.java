/*
 * Spring service for countries. It provides generic CRUD from BaseServiceImpl, backed by
 * countryDaoImpl given to the base class through setBaseDao, and a name-filtered dropdown query
 * delegated to the same DAO.
 */
package com.solretec.common.module.security.service.impl;

import com.solretec.common.base.service.impl.BaseServiceImpl;
import com.solretec.common.module.security.repository.dao.CountryDao;
import com.solretec.common.module.security.repository.entity.Country;
import com.solretec.common.module.security.service.CountryService;
import com.solretec.common.util.pojo.EnumBean;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Service实现类 - 国家
 */
@Service("countryServiceImpl")
public class CountryServiceImpl extends BaseServiceImpl<Country, Long> implements CountryService {

    @Resource(name = "countryDaoImpl")
    private CountryDao countryDao;

    /**
     * The base class needs this DAO for its inherited methods; the field injection alone does not
     * give it one.
     */
    @Resource(name = "countryDaoImpl")
    public void setBaseDao(CountryDao countryDao) {
        super.setBaseDao(countryDao);
    }

    /**
     * Country options for a dropdown, filtered by name and returned as the DAO built them.
     */
    @Override
    public List<EnumBean> countrySel(String name) {
        return countryDao.countrySel(name);
    }
}
