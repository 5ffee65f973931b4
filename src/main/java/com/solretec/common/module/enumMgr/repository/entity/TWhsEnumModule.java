/*
 * JPA entity for T_WHS_ENUM_MODULE that groups TWhsEnum rows, with a parent id and a path kept as
 * plain values rather than mapped relations.
 */
package com.solretec.common.module.enumMgr.repository.entity;

import com.solretec.common.base.repository.entity.BaseEntity;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * @ClassName: TWhsEnumModule
 * @Description: 枚举模块实体
 */
@Entity
@Table(name="T_WHS_ENUM_MODULE")
public class TWhsEnumModule extends BaseEntity {
	private static final long serialVersionUID = 3156841196564606724L;
	private String sModuleName;
	private Integer iParentId;
	private String sPath;
	/**
	 * Starts as an empty set, so a new module never returns null before any enums are attached.
	 */
	private Set<TWhsEnum> tWhsEnums = new HashSet<TWhsEnum>();

	@JsonProperty
	@Column(name="iParentId")
	public Integer getIParentId() {
		return iParentId;
	}
	public void setIParentId(Integer parentId) {
		iParentId = parentId;
	}
	
	@JsonProperty
	@Column(name="sModuleName")
	public String getSModuleName() {
		return sModuleName;
	}
	public void setSModuleName(String moduleName) {
		sModuleName = moduleName;
	}
	
	@JsonProperty
	@Column(name="sPath")
	public String getSPath() {
		return sPath;
	}
	public void setSPath(String path) {
		sPath = path;
	}
	
	/**
	 * Inverse side of TWhsEnum.iModuleId: adding to this set alone stores no link, so each enum's
	 * module must be set too. Removing a module through JPA also removes its enums.
	 */
	@OneToMany(mappedBy="iModuleId", fetch=FetchType.LAZY, cascade = CascadeType.REMOVE)
	public Set<TWhsEnum> gettWhsEnums() {
		return tWhsEnums;
	}
	public void settWhsEnums(Set<TWhsEnum> tWhsEnums) {
		this.tWhsEnums = tWhsEnums;
	}
}
