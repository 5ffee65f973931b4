package com.solretec.common.dao.pub;

import com.solretec.common.dao.BaseDao;
import com.solretec.common.data.EnumBean;
import com.solretec.common.orm.entity.pub.Province;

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
