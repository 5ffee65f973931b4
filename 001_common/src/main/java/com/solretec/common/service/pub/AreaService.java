/*
 * Declares the service contract for Area entities, adding a dropdown query that returns EnumBean
 * options filtered by city id and name.
 */
package com.solretec.common.service.pub;

import com.solretec.common.data.EnumBean;
import com.solretec.common.orm.entity.pub.Area;
import com.solretec.common.service.BaseService;

import java.util.List;

public interface AreaService extends BaseService<Area, Long>{

	/**
	 * 根据条件查询区域下拉列表
	 * @param cityId
	 * @param name
	 * @return
	 */
	public List<EnumBean> areaSel(Long cityId,String name);
}
