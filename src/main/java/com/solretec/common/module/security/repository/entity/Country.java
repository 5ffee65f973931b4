/*
 * Maps one country row of table T_PUB_COUNTRY as an OrderEntity subclass, exposing its name to
 * JSON.
 */
package com.solretec.common.module.security.repository.entity;

import com.solretec.common.base.repository.entity.OrderEntity;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "T_PUB_COUNTRY")
public class Country extends OrderEntity {
	private String name;
	private Set<Area> areas = new HashSet<Area>();
	private Set<Province> provinces = new HashSet<Province>();
	private Set<City> citys = new HashSet<City>();

	/**
	 * The name is checked twice: validation rejects null or "" and anything over 200 characters,
	 * and the column also forbids NULL. A value of " " passes both checks.
	 */
	@JsonProperty
	@NotEmpty
	@Length(max = 200)
	@Column(name = "S_NAME", nullable = false, length = 200)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
