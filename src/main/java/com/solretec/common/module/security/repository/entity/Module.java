/*
 * Maps T_SYS_MODULE, a named node in a tree built through a lazy self-reference; Right links to it
 * through I_MODULE_ID. Unlike Dept and Domain, it extends BaseEntity, has no soft-delete flag, and
 * neither parent nor children is marked @JsonProperty.
 */
package com.solretec.common.module.security.repository.entity;

import com.solretec.common.base.repository.entity.BaseEntity;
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
 * 模块: 权限的归类, 可成树
 */
@Entity
@Table(name = "T_SYS_MODULE")
public class Module extends BaseEntity {
	private String name;
	private Module parent;
	private Set<Module> children = new HashSet<Module>();

	@JsonProperty
	@Column(name = "S_NAME", nullable = false, length = 200)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "I_PARENT_ID")
	public Module getParent() {
		return parent;
	}

	public void setParent(Module parent) {
		this.parent = parent;
	}

	/**
	 * Inverse of parent and started empty. To place a module under a parent, call setParent on the
	 * module; changing this set alone writes nothing.
	 */
	@OneToMany(mappedBy = "parent", fetch = FetchType.LAZY)
	public Set<Module> getChildren() {
		return children;
	}

	public void setChildren(Set<Module> children) {
		this.children = children;
	}
}
