/*
 * Inserts one country, area and two provinces with their cities and counties through the services,
 * then checks the public /address routes over HTTP and the services' select lookups directly. The
 * insert runs only once; static fields keep the flag and the saved entities for the test that runs
 * second. Codes nest: province "33", city "3301", county "330106".
 */
package com.solretec.common.module.security.web.controller.admin;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.groups.Tuple.tuple;

import com.solretec.common.SpringContextTest;
import com.solretec.common.module.security.repository.entity.Area;
import com.solretec.common.module.security.repository.entity.City;
import com.solretec.common.module.security.repository.entity.Country;
import com.solretec.common.module.security.repository.entity.County;
import com.solretec.common.module.security.repository.entity.Province;
import com.solretec.common.module.security.service.AreaService;
import com.solretec.common.module.security.service.CityService;
import com.solretec.common.module.security.service.CountryService;
import com.solretec.common.module.security.service.CountyService;
import com.solretec.common.module.security.service.ProvinceService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;

/**
 * The address routes and select lists over countries, areas, provinces, cities and counties.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class AddressControllerTest extends SpringContextTest {

	// JUnit creates a new instance for each test, so the flag and saved entities are static; the
	// second test relies on the first test's rows still being there.
	private static boolean inserted;

	private static Country china;
	private static Area east;
	private static Province zhejiang;
	private static City hangzhou;

	@Autowired
	private TestRestTemplate rest;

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

	@org.junit.Before
	public void insertAddresses() {
		if (inserted) {
			return;
		}
		inserted = true;
		china = new Country();
		china.setName("中国");
		countryService.save(china);
		east = new Area();
		east.setName("华东");
		areaService.save(east);
		// Provinces use two-digit codes; cities and counties extend their parent's code.
		zhejiang = province("33", "浙江");
		Province jiangsu = province("32", "江苏");
		hangzhou = city("3301", "杭州", "310000", zhejiang);
		city("3302", "宁波", "315000", zhejiang);
		city("3201", "南京", "210000", jiangsu);
		// 西湖区 is saved before 上城区, yet the county route lists 330102 first, so it orders by code.
		county("330106", "西湖区", hangzhou);
		county("330102", "上城区", hangzhou);
	}

	@Test
	public void answersTheAddressRoutes() {
		// contains rather than an exact list, since other provinces may already exist.
		assertThat(rest.getForObject("/address/province", List.class)).extracting("name", "addrCode")
				.contains(tuple("浙江", "33"), tuple("江苏", "32"));
		// In this route's reply each province lists its cities under "citys".
		List<Map> withCities = rest.getForObject("/address/provinceWithCities", List.class);
		Map zj = withCities.stream().filter(p -> "33".equals(p.get("addrCode"))).findFirst().get();
		assertThat((List<Map>) zj.get("citys")).extracting("name").containsExactlyInAnyOrder("杭州", "宁波");
		// The city route takes a province code, not an id.
		assertThat(rest.getForObject("/address/city/33", List.class)).extracting("addrCode").containsExactly("3301", "3302");
		assertThat(rest.getForObject("/address/county/3301", List.class)).extracting("name", "addrCode")
				.containsExactly(tuple("上城区", "330102"), tuple("西湖区", "330106"));
	}

	@Test
	public void answersTheSelectLists() {
		assertThat(countryService.countrySel("中")).extracting("id", "name").contains(tuple(china.getId(), "中国"));
		// Looked up by city id, the area is 华东; a name with no match gives an empty list.
		assertThat(areaService.areaSel(hangzhou.getId(), null)).extracting("name").containsExactly("华东");
		assertThat(areaService.areaSel(null, "北")).isEmpty();
		assertThat(provinceService.provinceSel(china.getId(), east.getId(), "浙")).extracting("name").containsExactly("浙江");
		// With no criteria at all the select returns nothing rather than every province.
		assertThat(provinceService.provinceSel(null, null, null)).isEmpty();
		assertThat(cityService.citySel(zhejiang.getId(), china.getId(), east.getId(), null)).extracting("name")
				.containsExactlyInAnyOrder("杭州", "宁波");
		assertThat(cityService.citySel(null, null, null, "南")).extracting("name").containsExactly("南京");
		assertThat(countyService.countySel(hangzhou.getId())).hasSize(2);
		assertThat(cityService.getCityZipCode(hangzhou.getId())).isEqualTo("310000");
		// An unknown city id gives a null zip code.
		assertThat(cityService.getCityZipCode(-1L)).isNull();

		// Here cities sit under "children" keyed by cityCode, and each city's children are County
		// entities.
		Map zj = provinceService.findAllWithCitiesAndCounty().stream().filter(p -> "33".equals(p.get("addrCode"))).findFirst().get();
		Map hz = ((List<Map>) zj.get("children")).stream().filter(c -> "3301".equals(c.get("cityCode"))).findFirst().get();
		assertThat((List<County>) hz.get("children")).extracting("name").containsExactlyInAnyOrder("西湖区", "上城区");
	}

	private Province province(String code, String name) {
		Province province = new Province();
		province.setAddrCode(code);
		province.setName(name);
		province.setCountry(china);
		province.setArea(east);
		// Returns the saved province so the cities below can reference it and copy its code.
		return provinceService.save(province);
	}

	private City city(String code, String name, String zipCode, Province province) {
		City city = new City();
		city.setAddrCode(code);
		city.setName(name);
		city.setZipCode(zipCode);
		city.setProvince(province);
		city.setProvinceCode(province.getAddrCode());
		city.setCountry(china);
		city.setArea(east);
		return cityService.save(city);
	}

	private void county(String code, String name, City city) {
		County county = new County();
		county.setAddrCode(code);
		county.setName(name);
		county.setCity(city);
		// Stores the parent's code next to the reference, matching how city copies its province's
		// code.
		county.setCityCode(city.getAddrCode());
		countyService.save(county);
	}
}
