/*
 * JPA entity for a role row in T_SYS_ROLE that forms a tree through a parent reference and links
 * to rights and staff. The mapping annotations sit on the getters, so the persistence provider
 * reads and writes state through these accessors. All three relations load lazily, so reading them
 * outside an open persistence session may fail. Only name, app and remark carry @JsonProperty.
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
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * 角色: 可成树, 持有权限; 员工经角色获得权限
 */
@Entity
@Table(name = "T_SYS_ROLE")
public class Role extends OrderEntity {
	private String name;
	/** 所属应用 */
	private Long app;
	private String remark;
	private Role parent;
	private Set<Role> children = new HashSet<Role>();
	private Set<Right> rights = new HashSet<Right>();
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
	@Column(name = "I_APP")
	public Long getApp() {
		return app;
	}

	public void setApp(Long app) {
		this.app = app;
	}

	@JsonProperty
	@Column(name = "S_REMARK", length = 500)
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * This side writes I_PARENT_ID. To move a role in the tree, call setParent on it.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "I_PARENT_ID")
	public Role getParent() {
		return parent;
	}

	public void setParent(Role parent) {
		this.parent = parent;
	}

	/**
	 * Inverse of parent: adding a role to this set without calling setParent on that role writes
	 * nothing to the database.
	 */
	@OneToMany(mappedBy = "parent", fetch = FetchType.LAZY)
	public Set<Role> getChildren() {
		return children;
	}

	public void setChildren(Set<Role> children) {
		this.children = children;
	}

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "T_SYS_ROLE_RIGHT", joinColumns = @JoinColumn(name = "I_ROLE_ID"), inverseJoinColumns = @JoinColumn(name = "I_RIGHT_ID"))
	public Set<Right> getRights() {
		return rights;
	}

	public void setRights(Set<Right> rights) {
		this.rights = rights;
	}

	/**
	 * Inverse of Staff.roles, which owns T_SYS_STAFF_ROLE. Link a staff member to a role through
	 * that side, or the change is not stored.
	 */
	@ManyToMany(mappedBy = "roles", fetch = FetchType.LAZY)
	public Set<Staff> getStaffs() {
		return staffs;
	}

	public void setStaffs(Set<Staff> staffs) {
		this.staffs = staffs;
	}
}
