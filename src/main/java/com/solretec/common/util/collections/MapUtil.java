package com.solretec.common.util.collections;

import com.solretec.common.util.bean.BeanUtil;

import java.util.Map;

import org.apache.commons.collections.MapUtils;

/**
 * Map 工具, 继承 commons-collections 的 MapUtils
 */
public class MapUtil extends MapUtils {

	/**
	 * bean 的属性转为 Map(不含 class)
	 */
	@SuppressWarnings("rawtypes")
	public static Map convertBean(Object bean) {
		// Values keep their types rather than becoming strings, and read failures surface as
		// IllegalArgumentException.
		return BeanUtil.describeWithType(bean);
	}
}
