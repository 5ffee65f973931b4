/*
 * Maps T_SYS_DOMAIN: a named, coded domain with a soft-delete flag, a self-referencing parent that
 * builds a tree, and the departments that point at it through Dept.domain. The children and depts
 * sets are inverse sides, loaded lazily, and start empty.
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
 * 域: 组织架构的顶层划分, 可成树, 其下有部门
 */
@Entity
@Table(name = "T_SYS_DOMAIN")
public class Domain extends OrderEntity {
	private String name;
	private String code;
	private String typeName;
	/**
	 * Defaults to false, so a new domain meets the NOT NULL I_IS_DEL column and counts as not
	 * deleted.
	 */
	private Boolean isDel = false;
	private Domain parent;
	private Set<Domain> children = new HashSet<Domain>();
	private Set<Dept> depts = new HashSet<Dept>();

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
	@Column(name = "S_TYPE_NAME", length = 100)
	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@Column(name = "I_IS_DEL", nullable = false)
	public Boolean getIsDel() {
		return isDel;
	}

	public void setIsDel(Boolean isDel) {
		this.isDel = isDel;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "I_PARENT_ID")
	public Domain getParent() {
		return parent;
	}

	public void setParent(Domain parent) {
		this.parent = parent;
	}

	/**
	 * mappedBy parent: changes to this set are not persisted. To move a domain, set the parent on
	 * the child domain instead.
	 */
	@OneToMany(mappedBy = "parent", fetch = FetchType.LAZY)
	public Set<Domain> getChildren() {
		return children;
	}

	public void setChildren(Set<Domain> children) {
		this.children = children;
	}

	/**
	 * Filled from Dept's I_DOMAIN_ID. To move a department to another domain, call setDomain on
	 * the Dept; changing this set alone writes nothing.
	 */
	@OneToMany(mappedBy = "domain", fetch = FetchType.LAZY)
	public Set<Dept> getDepts() {
		return depts;
	}

	public void setDepts(Set<Dept> depts) {
		this.depts = depts;
	}
}
