/*
 * Maps T_PUB_PROVINCE: a province with an address code and a required name, plus lazy many-to-one
 * links to its Country and its Area through I_COUNTRY_ID and I_AREA_ID.
 */
package com.solretec.common.module.security.repository.entity;

import com.solretec.common.base.repository.entity.OrderEntity;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 省
 */
@Entity
@Table(name = "T_PUB_PROVINCE")
public class Province extends OrderEntity {
	private String addrCode;
	private String name;
	private Country country;
	private Area area;

	@JsonProperty
	@Column(name = "S_ADDR_CODE", length = 64)
	public String getAddrCode() {
		return addrCode;
	}

	public void setAddrCode(String addrCode) {
		this.addrCode = addrCode;
	}

	@JsonProperty
	@Column(name = "S_NAME", nullable = false, length = 200)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "I_COUNTRY_ID")
	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	/**
	 * A province points at its Area directly. Area has no back reference, so the provinces of an
	 * area are found by querying on I_AREA_ID.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "I_AREA_ID")
	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}
}
