/*
 * Looks up county selection entries for a city through the county DAO bean. The same bean is
 * injected into a field for that query and, through the setter, into the base service for generic
 * entity operations.
 */
package com.solretec.common.module.security.service.impl;

import com.solretec.common.base.service.impl.BaseServiceImpl;
import com.solretec.common.module.security.repository.dao.CountyDao;
import com.solretec.common.module.security.repository.entity.County;
import com.solretec.common.module.security.service.CountyService;
import com.solretec.common.util.pojo.EnumBean;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("countyServiceImpl")
public class CountyServiceImpl extends BaseServiceImpl<County, Long> implements CountyService {

    @Resource(name = "countyDaoImpl")
    private CountyDao countyDao;

    @Resource(name = "countyDaoImpl")
    public void setBaseDao(CountyDao countyDao) {
        super.setBaseDao(countyDao);
    }

    @Override
    public List<EnumBean> countySel(Long cityId) {
        // Returns whatever the DAO's selection query gives for the city id, without filtering or
        // copying.
        return countyDao.countySel(cityId);
    }

}
