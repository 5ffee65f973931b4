package com.solretec.common.module.security.repository.dao;

import com.solretec.common.base.repository.dao.BaseDao;
import com.solretec.common.util.pojo.EnumBean;
import com.solretec.common.module.security.repository.entity.Country;

import java.util.List;

/**
 * Dao - 国家
 */
public interface CountryDao extends BaseDao<Country, Long> {
	/**
	 * 获取国家列表
	 * @param name
	 * @return
	 */
	public List<EnumBean> countrySel(String name);
}
