/*
 * Holds one search condition that JpaApiBaseDaoImpl turns into a Criteria predicate. The static
 * factories cover the common operators, and an in value may be a single value, an array or a
 * collection.
 */
package com.solretec.common.base.pojo.search;

import java.io.Serializable;

/**
 * 查询过滤条件: 属性、运算符、值
 */
public class Filter implements Serializable {

	/**
	 * 运算符; d 开头的为日期比较
	 */
	public enum Operator {
		/**
		 * ni is handled as the negation of in, and isNull and isNotNull ignore the value.
		 */
		eq, ne, gt, lt, ge, le, like, in, ni, isNull, isNotNull, dgt, dge, dlt, dle
	}

	private String property;

	private Operator operator;

	private Object value;

	public Filter(String property, Operator operator, Object value) {
		this.property = property;
		this.operator = operator;
		this.value = value;
	}

	public static Filter eq(String property, Object value) {
		return new Filter(property, Operator.eq, value);
	}

	public static Filter ne(String property, Object value) {
		return new Filter(property, Operator.ne, value);
	}

	public static Filter like(String property, Object value) {
		return new Filter(property, Operator.like, value);
	}

	public static Filter in(String property, Object value) {
		return new Filter(property, Operator.in, value);
	}

	public static Filter isNull(String property) {
		return new Filter(property, Operator.isNull, null);
	}

	public String getProperty() {
		return property;
	}

	public Operator getOperator() {
		return operator;
	}

	public Object getValue() {
		return value;
	}
}
