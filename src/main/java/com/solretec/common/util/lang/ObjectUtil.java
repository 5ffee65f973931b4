/*
 * Reads a nested bean property by walking a slash-separated path one property at a time.
 */
package com.solretec.common.util.lang;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 对象工具
 */
public class ObjectUtil {

	private ObjectUtil() {
	}

	/**
	 * 按 / 分隔的属性路径取值, 如 address/city; 路径中途为 null 时返回 null
	 */
	public static Object getValByXpath(Object obj, String xpath) {
		Object value = obj;
		for (String property : xpath.split("/")) {
			// The null check comes before each step, so a null obj, or a null partway along the
			// path, ends with null rather than a failure.
			if (value == null) {
				return null;
			}
			// Empty segments are skipped, so "/address//city" reads the same as "address/city".
			if (StringUtil.isNotEmpty(property)) {
				try {
					value = PropertyUtils.getProperty(value, property);
				} catch (Exception e) {
					throw new IllegalArgumentException("无法读取属性 " + xpath, e);
				}
			}
		}
		return value;
	}
}
