/*
 * Hibernate calls transformTuple once per result row, passing the values and their column aliases.
 * Each call creates the result class through its no-argument constructor and sets properties
 * through a BeanWrapper. The alias-to-property map is built once per transformer and reused for
 * every row.
 */
package com.solretec.common.base.repository.transformers;

import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.transform.ResultTransformer;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.core.convert.support.DefaultConversionService;

/**
 * 按别名(忽略大小写)将查询结果行设置到 bean 的属性上, 如别名 sEnumTblName 对应 setSEnumTblName;
 * 没有对应属性的列被忽略, 值按属性类型转换.
 */
public class ExtAliasToBeanResultTransformer<T> implements ResultTransformer {

	private final Class<T> resultClass;

	/** 小写属性名 -> 属性名 */
	private transient Map<String, String> propertyNames;

	public ExtAliasToBeanResultTransformer(Class<T> resultClass) {
		this.resultClass = resultClass;
	}

	@Override
	public Object transformTuple(Object[] tuple, String[] aliases) {
		T bean = BeanUtils.instantiateClass(resultClass);
		BeanWrapper beanWrapper = PropertyAccessorFactory.forBeanPropertyAccess(bean);
		// The shared conversion service converts a column value of another type, such as a
		// BigDecimal, to the property's type, such as Long.
		beanWrapper.setConversionService(DefaultConversionService.getSharedInstance());
		for (int i = 0; i < aliases.length; i++) {
			// Example: alias SENUMTBLNAME lowercases to senumtblname, which maps to property
			// SEnumTblName; null aliases and aliases without an entry are skipped.
			String property = aliases[i] == null ? null : getPropertyNames().get(aliases[i].toLowerCase());
			if (property != null) {
				beanWrapper.setPropertyValue(property, tuple[i]);
			}
		}
		return bean;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List transformList(List collection) {
		// The rows are already beans, so the list is returned as is.
		return collection;
	}

	private Map<String, String> getPropertyNames() {
		// Built lazily on first use, and transient, so a deserialized transformer rebuilds it.
		// Only properties with a setter are included, and for two names differing only in case one
		// entry overwrites the other.
		if (propertyNames == null) {
			Map<String, String> names = new HashMap<String, String>();
			for (PropertyDescriptor descriptor : BeanUtils.getPropertyDescriptors(resultClass)) {
				if (descriptor.getWriteMethod() != null) {
					names.put(descriptor.getName().toLowerCase(), descriptor.getName());
				}
			}
			propertyNames = names;
		}
		return propertyNames;
	}
}
