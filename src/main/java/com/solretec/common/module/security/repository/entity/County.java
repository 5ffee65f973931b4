/*
 * Maps table T_PUB_COUNTY: a county with a lazily loaded parent City through I_CITY_ID, its own
 * address code, a separately stored city code and a required name.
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
 * 区/县
 */
@Entity
@Table(name = "T_PUB_COUNTY")
public class County extends OrderEntity {
	private City city;
	/** 所属城市的 addrCode */
	private String cityCode;
	private String addrCode;
	private String name;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "I_CITY_ID")
	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	/**
	 * Stored in its own column beside the city link, and nothing here derives it from city.
	 * Whoever changes city must keep this value in line.
	 */
	@JsonProperty
	@Column(name = "S_CITY_CODE", length = 64)
	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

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
}
