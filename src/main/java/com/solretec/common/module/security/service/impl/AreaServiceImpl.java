/*
 * Spring service for areas that inherits generic CRUD from BaseServiceImpl and forwards the area
 * dropdown query to the DAO. The same areaDaoImpl bean is injected twice: into the field for
 * area-specific queries, and through setBaseDao into the base class.
 */
package com.solretec.common.module.security.service.impl;

import com.solretec.common.base.service.impl.BaseServiceImpl;
import com.solretec.common.module.security.repository.dao.AreaDao;
import com.solretec.common.module.security.repository.entity.Area;
import com.solretec.common.module.security.service.AreaService;
import com.solretec.common.util.pojo.EnumBean;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Service实现类 - 区域
 */
@Service("areaServiceImpl")
public class AreaServiceImpl extends BaseServiceImpl<Area, Long> implements AreaService {

    @Resource(name = "areaDaoImpl")
    private AreaDao areaDao;

    /**
     * Setter injection hands the DAO to the base class, which the inherited generic methods rely
     * on.
     */
    @Resource(name = "areaDaoImpl")
    public void setBaseDao(AreaDao areaDao) {
        super.setBaseDao(areaDao);
    }

    /**
     * Dropdown options filtered by city and name, passed through from the DAO unchanged.
     */
    @Override
    public List<EnumBean> areaSel(Long cityId, String name) {
        return areaDao.areaSel(cityId, name);
    }
}
