package com.solretec.common.module.security.repository.dao;

import com.solretec.common.base.repository.dao.BaseDao;
import com.solretec.common.util.pojo.EnumBean;
import com.solretec.common.module.security.repository.entity.City;

import java.util.List;

/**
 * Dao - City
 */
public interface CityDao extends BaseDao<City, Long> {
	/**
	 * 获取city列表
	 * @param countryId
	 * @param provinceId
	 * @param parentId
	 * @param name
	 * @return
	 */
	public List<EnumBean> citySel(Long countryId, Long provinceId, Long parentId, String name);
	/**
	 * 获取所在城市邮政编码
	 * @return
	 */
	public String getCityZipCode(Long CityId);
}
