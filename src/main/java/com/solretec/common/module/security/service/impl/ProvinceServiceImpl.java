/*
 * Builds province lists for display, with their cities and counties nested inside. provinceSel
 * hands its filters straight to the DAO. The two findAll methods instead load every province, city
 * and county and join them in memory. Each join turns the parents into maps, indexes those same
 * map objects by address code, and then walks the children once, appending each child to its
 * parent's list. Because the index and the returned list share the map objects, appending through
 * the index fills the result, and provinces keep the order findAll returns them in.
 */
package com.solretec.common.module.security.service.impl;

import com.solretec.common.base.service.impl.BaseServiceImpl;
import com.solretec.common.module.security.repository.dao.ProvinceDao;
import com.solretec.common.module.security.repository.entity.City;
import com.solretec.common.module.security.repository.entity.County;
import com.solretec.common.module.security.repository.entity.Province;
import com.solretec.common.module.security.service.CityService;
import com.solretec.common.module.security.service.CountyService;
import com.solretec.common.module.security.service.ProvinceService;
import com.solretec.common.util.collections.MapUtil;
import com.solretec.common.util.pojo.EnumBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service实现类 - 省份管理service
 */
@Service("provinceServiceImpl")
public class ProvinceServiceImpl extends BaseServiceImpl<Province, Long> implements ProvinceService
{

    @Resource(name = "provinceDaoImpl")
    private ProvinceDao provinceDao;

    @Resource
    private CityService cityService;

    @Resource
    private CountyService countyService;

    /**
     * Gives the base class the province DAO, so inherited methods such as findAll read provinces.
     */
    @Resource(name = "provinceDaoImpl")
    public void setBaseDao(ProvinceDao provinceDao)
    {
        super.setBaseDao(provinceDao);
    }

    @Override
    @Transactional(readOnly = true)
    public List<EnumBean> provinceSel(Long countryId, Long areaId, String name)
    {
        return provinceDao.provinceSel(countryId, areaId, name);
    }

    @Override
    public List<Map<String, Object>> findAllWithCities()
    {
        List<Province> allProvinces = findAll();

        List<Map<String, Object>> provinces = new ArrayList<Map<String, Object>>();

        for (Province province : allProvinces)
        {
            // Each province starts with an empty citys list that the city loop below fills.
            Map<String, Object> p = new HashMap<String, Object>();
            p.put("addrCode", province.getAddrCode());
            p.put("name", province.getName());
            p.put("citys", new ArrayList<City>());

            provinces.add(p);
        }

        // The index is keyed by addrCode. If two provinces share a code, the later one takes the
        // key and the earlier one keeps an empty city list.
        Map<String, Map<String, Object>> provinceMap = new HashMap<String, Map<String, Object>>();

        for (Map<String, Object> province : provinces)
        {
            provinceMap.put((String) province.get("addrCode"), province);
        }

        List<City> cities = cityService.findAll();

        // Each city's province code must equal some province's addrCode. Otherwise get returns
        // null, the chained call throws NullPointerException and no result is returned. City
        // entities themselves are added here, not maps.
        for (City city : cities)
        {
            ((List<City>) provinceMap.get(city.getProvinceCode()).get("citys"))
                    .add(city);
        }

        return provinces;
    }

    /**
     * 查询所有的省、市和县信息
     *
     * @return
     */
    @Override
    public List<Map<String, Object>> findAllWithCitiesAndCounty()
    {
        // 查询所有的省信息
        List<Province> allProvinces = findAll();

        // Unlike findAllWithCities, the maps here carry the id and use the key children. Cities
        // are also turned into maps so that they can hold counties.
        List<Map<String, Object>> provinces = new ArrayList<Map<String, Object>>();

        for (Province province : allProvinces)
        {
            Map<String, Object> p = new HashMap<String, Object>();
            p.put("id", province.getId());
            p.put("addrCode", province.getAddrCode());
            p.put("name", province.getName());
            p.put("children", new ArrayList<City>());

            provinces.add(p);
        }

        Map<String, Map<String, Object>> provinceMap = new HashMap<String, Map<String, Object>>();

        for (Map<String, Object> province : provinces)
        {
            provinceMap.put((String) province.get("addrCode"), province);
        }

        // 查询所有的市信息
        List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>();
        List<City> allCities = cityService.findAll();

        for (City city : allCities)
        {
            Map<String, Object> p = new HashMap<String, Object>();
            p.put("id", city.getId());
            p.put("provinceCode", city.getProvinceCode());
            p.put("cityCode", city.getAddrCode());
            p.put("name", city.getName());
            p.put("children", new ArrayList<City>());

            cities.add(p);
        }

        // Cities are indexed by their own address code, which is stored under cityCode rather than
        // addrCode.
        Map<String, Map<String, Object>> citysMap = new HashMap<String, Map<String, Object>>();

        for (Map<String, Object> city : cities)
        {
            citysMap.put((String) city.get("cityCode"), city);
        }

        // 查询所有的县/区信息
        List<County> counties = countyService.findAll();

        // Counties are attached to the city maps before the cities are attached to provinces.
        // Since those maps are the same objects in the cities list, the counties travel with them.
        // A county whose cityCode matches no city throws NullPointerException.
        for (County county : counties)
        {
            ((List<County>) citysMap.get(county.getCityCode()).get("children")).add(
                    county);
        }

        // Example: province 110000, a city with addrCode 110100 and provinceCode 110000, and a
        // county with cityCode 110100 give province → children [city → children [county]]. An
        // unmatched provinceCode throws, as above.
        for (Map map : cities)
        {
            ((List<Map>) provinceMap.get(MapUtil.getString(map, "provinceCode"))
                    .get("children")).add(map);
        }

        return provinces;
    }
}
