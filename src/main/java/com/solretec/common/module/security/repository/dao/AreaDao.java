package com.solretec.common.module.security.repository.dao;

import com.solretec.common.base.repository.dao.BaseDao;
import com.solretec.common.util.pojo.EnumBean;
import com.solretec.common.module.security.repository.entity.Area;

import java.util.List;

/**
 * Dao - Area
 */
public interface AreaDao extends BaseDao<Area, Long> {
	/**
	 * 获取所有区县，或根据名字获取
	 * @param cityId
	 * @param name
	 * @return
	 */
	public List<EnumBean> areaSel(Long cityId, String name);
}
