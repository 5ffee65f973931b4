/*
 * Maps T_SYS_DEPT: a department row with name, code and level columns, a soft-delete flag, a lazy
 * link to its Domain, and a self-reference that forms the tree. children and staffs are the
 * inverse sides of Dept.parent and Staff.dept, so changing only these sets writes nothing; the
 * foreign keys come from the owning side. The collections start as empty HashSets, so callers can
 * add to them without a null check.
 */
package com.solretec.common.module.security.repository.entity;

import com.solretec.common.base.repository.entity.OrderEntity;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * 部门: 属于一个域, 可成树; path 为祖先 id 路径, 如 /1/5/
 */
@Entity
@Table(name = "T_SYS_DEPT")
public class Dept extends OrderEntity {
	private String name;
	private String code;
	private String disName;
	private String shortName;
	private Integer level;
	private String levelName;
	private String typeName;
	/**
	 * Per the class note, holds the chain of ancestor ids, such as /1/5/. The entity does not
	 * compute it, so whoever sets parent must update path as well.
	 */
	private String path;
	private String remark;
	/**
	 * Defaults to false, so a new department counts as not deleted and meets the NOT NULL I_IS_DEL
	 * column without an explicit set.
	 */
	private Boolean isDel = false;
	private Domain domain;
	private Dept parent;
	private Set<Dept> children = new HashSet<Dept>();
	private Set<Staff> staffs = new HashSet<Staff>();

	@JsonProperty
	@Column(name = "S_NAME", nullable = false, length = 200)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty
	@Column(name = "S_CODE", length = 64)
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@JsonProperty
	@Column(name = "S_DIS_NAME", length = 200)
	public String getDisName() {
		return disName;
	}

	public void setDisName(String disName) {
		this.disName = disName;
	}

	@JsonProperty
	@Column(name = "S_SHORT_NAME", length = 100)
	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	@JsonProperty
	@Column(name = "I_LEVEL")
	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	@JsonProperty
	@Column(name = "S_LEVEL_NAME", length = 100)
	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	@JsonProperty
	@Column(name = "S_TYPE_NAME", length = 100)
	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@JsonProperty
	@Column(name = "S_PATH", length = 500)
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@JsonProperty
	@Column(name = "S_REMARK", length = 500)
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Column(name = "I_IS_DEL", nullable = false)
	public Boolean getIsDel() {
		return isDel;
	}

	public void setIsDel(Boolean isDel) {
		this.isDel = isDel;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "I_DOMAIN_ID")
	public Domain getDomain() {
		return domain;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}

	/**
	 * Loaded lazily. A department whose I_PARENT_ID is null has no parent and sits at the top of
	 * its tree.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "I_PARENT_ID")
	public Dept getParent() {
		return parent;
	}

	public void setParent(Dept parent) {
		this.parent = parent;
	}

	/**
	 * Inverse side of parent. Adding a department here alone does not set its I_PARENT_ID; call
	 * setParent on the child as well.
	 */
	@OneToMany(mappedBy = "parent", fetch = FetchType.LAZY)
	public Set<Dept> getChildren() {
		return children;
	}

	public void setChildren(Set<Dept> children) {
		this.children = children;
	}

	/**
	 * Inverse side of Staff.dept and loaded lazily, so reading it outside an open persistence
	 * context can fail with a lazy-loading error.
	 */
	@OneToMany(mappedBy = "dept", fetch = FetchType.LAZY)
	public Set<Staff> getStaffs() {
		return staffs;
	}

	public void setStaffs(Set<Staff> staffs) {
		this.staffs = staffs;
	}
}
