/*
 * JPA entity for T_WHS_ENUM_TBL in which each row binds an integer value and a display name to a
 * table name and a column name. A row can also point to a related enum and belongs to a
 * TWhsEnumModule. Mapping annotations sit on the getters, so persistence goes through them.
 * @JsonProperty gives the JSON fields shorter names than the properties, such as enumValue for
 * getIEnumValue.
 */
package com.solretec.common.module.enumMgr.repository.entity;

import com.solretec.common.base.repository.entity.BaseEntity;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * @ClassName: TWhsEnum
 * @Description: 枚举实体
 */
@Entity
@Table(name="T_WHS_ENUM_TBL")
public class TWhsEnum extends BaseEntity {
	private static final long serialVersionUID = 3156841196564606724L;
	private String sEnumCNName;
	private String sEnumTblName;
	private String sEnumColName;
	private Integer iEnumValue;
	private String sEnumName;
	private Integer isEnabled;
	private String sRemark;
	private Integer iDomainId;
	private Integer iRelEnumId;
	private String sRelEnumName;
	private String sReferenceName;
	/**
	 * Owning side of the module relation: the foreign key is written from this field, and the
	 * mappedBy value in TWhsEnumModule must stay equal to this property's name, iModuleId.
	 */
	private TWhsEnumModule iModuleId;
	
	@JsonProperty("domainId")
	@Column(name="iDomainId")
	public Integer getIDomainId() {
		return iDomainId;
	}
	public void setIDomainId(Integer domainId) {
		iDomainId = domainId;
	}
	
	@JsonProperty("enumValue")
	@Column(name="iEnumValue")
	public Integer getIEnumValue() {
		return iEnumValue;
	}
	public void setIEnumValue(Integer enumValue) {
		iEnumValue = enumValue;
	}
	
	@JsonProperty("isEnabled")
	@Column(name="isEnabled")
	public Integer getIsEnabled() {
		return isEnabled;
	}
	public void setIsEnabled(Integer isEnabled) {
		this.isEnabled = isEnabled;
	}
	
	@JsonProperty("enumColName")
	@Column(name="sEnumColName")
	public String getSEnumColName() {
		return sEnumColName;
	}
	public void setSEnumColName(String enumColName) {
		sEnumColName = enumColName;
	}
	
	@JsonProperty("enumName")
	@Column(name="sEnumName")
	public String getSEnumName() {
		return sEnumName;
	}
	public void setSEnumName(String enumName) {
		sEnumName = enumName;
	}
	
	@JsonProperty("enumTblName")
	@Column(name="sEnumTblName")
	public String getSEnumTblName() {
		return sEnumTblName;
	}
	public void setSEnumTblName(String enumTblName) {
		sEnumTblName = enumTblName;
	}
	
	@JsonProperty("remark")
	@Column(name="sRemark")
	public String getSRemark() {
		return sRemark;
	}
	public void setSRemark(String remark) {
		sRemark = remark;
	}
	
	/**
	 * Unlike the other properties, this one maps to an underscored upper-case column, so its
	 * column name does not follow the field name.
	 */
	@JsonProperty("enumCNName")
	@Column(name="S_ENUM_CN_NAME")
	public String getSEnumCNName() {
		return sEnumCNName;
	}
	public void setSEnumCNName(String enumCNName) {
		sEnumCNName = enumCNName;
	}
	
	@JsonProperty("relEnumId")
	@Column(name="iRelEnumId")
	public Integer getIRelEnumId() {
		return iRelEnumId;
	}
	public void setIRelEnumId(Integer relEnumId) {
		iRelEnumId = relEnumId;
	}

	@JsonIgnore
	@ManyToOne(fetch=FetchType.LAZY)
	public TWhsEnumModule getiModuleId() {
		return iModuleId;
	}
	public void setiModuleId(TWhsEnumModule iModuleId) {
		this.iModuleId = iModuleId;
	}
	
	@JsonProperty("relEnumName")
	@Column(name="sRelEnumName")
	public String getSRelEnumName() {
		return sRelEnumName;
	}
	public void setSRelEnumName(String relEnumName) {
		sRelEnumName = relEnumName;
	}
	
	@JsonProperty("referenceName")
	@Column(name="sReferenceName")
	public String getSReferenceName() {
		return sReferenceName;
	}
	public void setSReferenceName(String referenceName) {
		sReferenceName = referenceName;
	}
}
