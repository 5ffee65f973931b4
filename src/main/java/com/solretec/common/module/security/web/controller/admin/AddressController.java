/*
 * Serves province, city and county address data as JSON under /address, all through GET. Provinces
 * are returned either alone or grouped with their cities. Cities are chosen by province code, and
 * counties by city code. Each of these two lists is sorted by address code in ascending order.
 * Every handler passes straight through to its service, and this controller holds no state between
 * requests.
 */
package com.solretec.common.module.security.web.controller.admin;

import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.module.security.repository.entity.City;
import com.solretec.common.module.security.repository.entity.County;
import com.solretec.common.module.security.repository.entity.Province;
import com.solretec.common.module.security.service.AreaService;
import com.solretec.common.module.security.service.CityService;
import com.solretec.common.module.security.service.CountryService;
import com.solretec.common.module.security.service.CountyService;
import com.solretec.common.module.security.service.ProvinceService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 省、市、县地址数据
 *
 */
@RestController("commonModuleSecurityAddressController")
@RequestMapping("/address")
public class AddressController {

	@Resource
	private CountryService countryService;

	@Resource
	private AreaService areaService;

	@Resource
	private ProvinceService provinceService;

	@Resource
	private CityService cityService;

	@Resource
	private CountyService countyService;

	/**
	 * Returns all provinces exactly as the province service lists them, with no filter or sorting
	 * added here.
	 */
	@RequestMapping(value = "/province", method = RequestMethod.GET)
	public List<Province> findProvince() {
		return provinceService.findAll();
	}

	/**
	 * The province service builds each map in this list, and it decides the keys in each map.
	 */
	@RequestMapping(value = "/provinceWithCities", method = RequestMethod.GET)
	public List<Map<String, Object>> findProvinceWithCities() {
		return provinceService.findAllWithCities();
	}

	/**
	 * For example, GET /address/city/{code} returns the cities whose provinceCode equals the path
	 * value, ordered by addrCode from low to high.
	 */
	@RequestMapping(value = "/city/{provinceCode}", method = RequestMethod.GET)
	public List<City> findCityByProvinceCode(@PathVariable String provinceCode) {
		List<Filter> filterList = new ArrayList<Filter>();
		filterList.add(Filter.eq("provinceCode", provinceCode));
		List<Order> orderList = new ArrayList<Order>();
		orderList.add(Order.asc("addrCode"));
		// The first two arguments are null, so only the equality filter and the ascending order
		// shape what the city service returns.
		return cityService.findList(null, null, filterList, orderList);
	}

	/**
	 * Works the same way one level down. It returns the counties whose cityCode equals the path
	 * value, ordered by addrCode ascending.
	 */
	@RequestMapping(value = "/county/{cityCode}", method = RequestMethod.GET)
	public List<County> findCountyByCityCode(@PathVariable String cityCode) {
		List<Filter> filterList = new ArrayList<Filter>();
		filterList.add(Filter.eq("cityCode", cityCode));
		List<Order> orderList = new ArrayList<Order>();
		orderList.add(Order.asc("addrCode"));
		return countyService.findList(null, null, filterList, orderList);
	}
}
