package com.solretec.common.module.security.repository.dao;

import com.solretec.common.base.repository.dao.BaseDao;
import com.solretec.common.util.pojo.EnumBean;
import com.solretec.common.module.security.repository.entity.Province;

import java.util.List;

/**
 * Dao - Province
 */
public interface ProvinceDao extends BaseDao<Province, Long> {
	/**
	 * 省份下拉框数据源
	 * @param countryId
	 * @param parentId
	 * @param name
	 * @return
	 */
	public List<EnumBean> provinceSel(Long countryId, Long parentId, String name);
}
