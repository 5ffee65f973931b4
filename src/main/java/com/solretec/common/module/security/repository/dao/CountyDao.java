package com.solretec.common.module.security.repository.dao;

import com.solretec.common.base.repository.dao.BaseDao;
import com.solretec.common.module.security.repository.entity.County;
import com.solretec.common.util.pojo.EnumBean;

import java.util.List;

/**
 * Dao - County
 */
public interface CountyDao extends BaseDao<County, Long> {
	/**
	 * 区县下拉框数据源
	 * @param cityId
	 * @return
	 */
	List<EnumBean> countySel(Long cityId);
}
