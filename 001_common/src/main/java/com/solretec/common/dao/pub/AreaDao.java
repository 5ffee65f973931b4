package com.solretec.common.dao.pub;

import com.solretec.common.dao.BaseDao;
import com.solretec.common.data.EnumBean;
import com.solretec.common.orm.entity.pub.Area;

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
