/*
 * Maps table T_PUB_AREA as an entity whose only own column is a required name of up to 200
 * characters.
 */
package com.solretec.common.module.security.repository.entity;

import com.solretec.common.base.repository.entity.OrderEntity;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 区域: 国家之下、省之上的地区划分
 */
@Entity
@Table(name = "T_PUB_AREA")
public class Area extends OrderEntity {
	private String name;

	@JsonProperty
	@Column(name = "S_NAME", nullable = false, length = 200)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
