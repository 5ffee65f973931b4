package com.solretec.common.module.enumMgr.service.impl;

import com.solretec.common.module.enumMgr.pojo.EnumTransformData;

/**
 * @description:枚举转换配置回调
 */
public abstract class EnumTransformCallBack {
	/** 
	 * @description: 有效性
	 * @param transformData
	 * @return java.lang.Boolean
	 */ 
	public abstract Boolean isValid(EnumTransformData transformData);
}
