package com.solretec.common.dao.pub;

import com.solretec.common.dao.BaseDao;
import com.solretec.common.data.EnumBean;
import com.solretec.common.orm.entity.pub.Country;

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
