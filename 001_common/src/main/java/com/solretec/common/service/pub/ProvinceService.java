/*
 * Declares the service contract for Province entities, adding a dropdown query that returns
 * EnumBean options filtered by country id, province id and name.
 */
package com.solretec.common.service.pub;

import com.solretec.common.data.EnumBean;
import com.solretec.common.orm.entity.pub.Province;
import com.solretec.common.service.BaseService;

import java.util.List;

public interface ProvinceService extends BaseService<Province, Long> {

	/**
	 * 根据条件查询省份下拉列表
	 * @param countryId
	 * @param provinceId
	 * @param name
	 * @return
	 */
	public List<EnumBean> provinceSel(Long countryId,Long provinceId,String name);
}
