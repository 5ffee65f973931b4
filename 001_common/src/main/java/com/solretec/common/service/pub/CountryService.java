/*
 * Declares the service contract for Country entities, adding a dropdown query that returns
 * EnumBean options filtered by a name.
 */
package com.solretec.common.service.pub;

import com.solretec.common.data.EnumBean;
import com.solretec.common.orm.entity.pub.Country;
import com.solretec.common.service.BaseService;

import java.util.List;

public interface CountryService extends BaseService<Country,Long>{

	/**
	 * 根据条件查询国家下拉列表
	 * @param name
	 * @return
	 */
	public List<EnumBean> countrySel(String name);
}
