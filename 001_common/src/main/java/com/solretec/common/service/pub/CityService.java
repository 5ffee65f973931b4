package com.solretec.common.service.pub;

import com.solretec.common.data.EnumBean;
import com.solretec.common.orm.entity.pub.City;
import com.solretec.common.service.BaseService;

import java.util.List;

/**
 * City lookups; citySel narrows by country, province, area and name, and getCityZipCode looks up
 * by area id.
 */
public interface CityService extends BaseService<City, Long> {
	
	/**
	 * 根据条件查询城市下拉列表
	 * @param countryId
	 * @param provinceId
	 * @param areaId
	 * @param name
	 * @return
	 */
	public List<EnumBean> citySel(Long countryId,Long provinceId,Long areaId,String name);

	/**
	 * 获取所在城市的邮政编码
	 * @param areaId
	 * @return
	 */
	public String getCityZipCode(Long areaId);
	
	
}
