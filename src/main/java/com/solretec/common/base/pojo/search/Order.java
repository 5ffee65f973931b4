/*
 * Names one sort key. JpaApiBaseDaoImpl applies the keys in list order, and only ascending has a
 * factory, so a descending key is built with the constructor.
 */
package com.solretec.common.base.pojo.search;

import java.io.Serializable;

/**
 * 排序: 属性、方向
 */
public class Order implements Serializable {

	public enum Direction {
		asc, desc
	}

	private String property;

	private Direction direction;

	public Order(String property, Direction direction) {
		this.property = property;
		this.direction = direction;
	}

	public static Order asc(String property) {
		return new Order(property, Direction.asc);
	}

	public String getProperty() {
		return property;
	}

	public Direction getDirection() {
		return direction;
	}
}
