/*
 * Maps one city row of table T_PUB_CITY as an OrderEntity subclass, with the mapping and
 * validation annotations placed on the getters. Each city points to its country, area and province
 * through required, lazily loaded foreign keys, and also stores a province code as plain text. It
 * lists its counties through an inverse collection that County owns. Deleting a city cascades to
 * those counties.
 */
package com.solretec.common.module.security.repository.entity;

import com.solretec.common.base.repository.entity.OrderEntity;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "T_PUB_CITY")
public class City extends OrderEntity {
	private String name;
	private String addrCode;
	private String zipCode;
	private Country country;
	private Area area;
	private Province province;
	private String provinceCode;
	/**
	 * Starts as an empty set, so a new City returns a non-null collection until setCountys
	 * replaces it.
	 */
	private Set<County> countys = new HashSet<County>();

	@JsonProperty
	@NotEmpty
	@Length(max = 200)
	@Column(name = "S_NAME", length = 200)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty
	@Column(name = "S_ADDR_CODE", length = 64)
	public String getAddrCode() {
		return addrCode;
	}

	public void setAddrCode(String addrCode) {
		this.addrCode = addrCode;
	}
	/**
	 * Validation caps the value at 200 characters, but the column sets no length, so the schema
	 * uses the JPA default of 255.
	 */
	@NotEmpty
	@Length(max = 200)
	@Column(name = "S_ZIP_CODE")
	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	@NotNull
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "I_COUNTRY_ID", nullable = false)
	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	@NotNull
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "I_AREA_ID", nullable = false)
	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	@NotNull
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "I_PROVINCE_ID", nullable = false)
	public Province getProvince() {
		return province;
	}

	public void setProvince(Province province) {
		this.province = province;
	}

	/**
	 * Stored apart from the province relation, and nothing in this class keeps the two in step.
	 */
	@Column(name = "S_PROVINCE_CODE", length = 64)
	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	/**
	 * mappedBy makes County.city the owning side, so adding to this set alone writes no foreign
	 * key. REMOVE deletes the counties along with the city.
	 */
	@OneToMany(mappedBy = "city", fetch = FetchType.LAZY, cascade = CascadeType.REMOVE)
	public Set<County> getCountys() {
		return countys;
	}

	public void setCountys(Set<County> countys) {
		this.countys = countys;
	}

}
