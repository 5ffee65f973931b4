/*
 * Static wrappers over commons-beanutils that turn every checked or reflective failure into
 * IllegalArgumentException, naming the property when there is one. getProperty and setProperty
 * convert values to and from strings, while describeWithType keeps each value in its own type.
 */
package com.solretec.common.util.bean;

import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * bean 属性工具, 委托 commons-beanutils; 反射异常转为 IllegalArgumentException
 */
public class BeanUtil {

	private BeanUtil() {
	}

	/**
	 * 属性值的字符串形式
	 */
	public static String getProperty(Object bean, String name) {
		try {
			// BeanUtils converts the value to a String, so an Integer 5 comes back as "5".
			return BeanUtils.getProperty(bean, name);
		} catch (Exception e) {
			throw new IllegalArgumentException("无法读取属性 " + name, e);
		}
	}

	/**
	 * 设置属性, 值按属性类型转换
	 */
	public static void setProperty(Object bean, String name, Object value) {
		try {
			BeanUtils.setProperty(bean, name, value);
		} catch (Exception e) {
			throw new IllegalArgumentException("无法设置属性 " + name, e);
		}
	}

	/**
	 * 按 Map 的键设置同名属性
	 */
	public static void populate(Object bean, Map<String, ? extends Object> properties) {
		try {
			BeanUtils.populate(bean, properties);
		} catch (Exception e) {
			throw new IllegalArgumentException("无法设置属性", e);
		}
	}

	/**
	 * 可读属性及其原类型的值(不含 class)
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static Map describeWithType(Object bean) {
		try {
			Map properties = PropertyUtils.describe(bean);
			// PropertyUtils.describe includes the read-only class property from getClass();
			// removing it leaves only the bean's own properties.
			properties.remove("class");
			return properties;
		} catch (Exception e) {
			throw new IllegalArgumentException("无法读取属性", e);
		}
	}
}
