/*
 * Immutable, serializable dropdown option holding an id and a label, and both getters carry
 * @JsonProperty. The two constructors let queries build it from a Long id or an Integer value. The
 * id is kept as Object, so either kind serializes as a number.
 */
package com.solretec.common.util.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 下拉框选项: 值与名称; 由查询按 (id, 名称) 或 (枚举值, 名称) 构造
 */
public class EnumBean implements Serializable {

	private final Object id;

	private final String name;

	public EnumBean(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public EnumBean(Integer value, String name) {
		this.id = value;
		this.name = name;
	}

	@JsonProperty
	public Object getId() {
		return id;
	}

	@JsonProperty
	public String getName() {
		return name;
	}
}
