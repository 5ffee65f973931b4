/*
 * Maps T_SYS_RIGHT: one node of the menu and permission tree, with type, url, icon,
 * comma-separated permission tags, an enabled flag and a new-window flag. It belongs to a Module
 * and a parent Right, and Role and Staff reach it through their own rights collections, which own
 * the join tables. children is the only relation exposed to JSON, so writing a Right as JSON walks
 * down its whole subtree.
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
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 权限: 菜单(type 1)、权限(2)、功能(3)或公共功能入口(4), 可成树; path 为祖先 id 路径, 如 /1/4/
 */
@Entity
@Table(name = "T_SYS_RIGHT")
public class Right extends OrderEntity {
	private String name;
	/** 所属应用 */
	private Long app;
	private String url;
	/**
	 * Per the class note, 1 is a menu, 2 a right, 3 a function and 4 a public entry; typeName
	 * stores a label beside it.
	 */
	private Integer type;
	private String typeName;
	/** 权限标识, 多个以逗号分隔 */
	private String permission;
	private String icon;
	/**
	 * isEnabled defaults to true and isBlankTarget to false, matching their NOT NULL columns, so a
	 * new row can be inserted without setting either.
	 */
	private Boolean isEnabled = true;
	private Boolean isBlankTarget = false;
	/**
	 * Per the class note, holds ancestor ids such as /1/4/. Nothing in the entity keeps it in step
	 * with parent.
	 */
	private String path;
	private String remark;
	private Module module;
	private Right parent;
	private Set<Right> children = new HashSet<Right>();
	private Set<Role> roles = new HashSet<Role>();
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
	@Column(name = "S_URL", length = 500)
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@JsonProperty
	@Column(name = "I_TYPE")
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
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
	@Column(name = "S_PERMISSION", length = 500)
	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	@JsonProperty
	@Column(name = "S_ICON", length = 200)
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	@JsonProperty
	@Column(name = "I_IS_ENABLED", nullable = false)
	public Boolean getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(Boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	/**
	 * 是否启用, 同 isEnabled
	 */
	@Transient
	public Boolean getEnabled() {
		// @Transient stops JPA from mapping this alias as a second column. It reads the same
		// field, so both getters return the same value.
		return isEnabled;
	}

	@JsonProperty
	@Column(name = "I_IS_BLANK_TARGET", nullable = false)
	public Boolean getIsBlankTarget() {
		return isBlankTarget;
	}

	public void setIsBlankTarget(Boolean isBlankTarget) {
		this.isBlankTarget = isBlankTarget;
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

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "I_MODULE_ID")
	public Module getModule() {
		return module;
	}

	public void setModule(Module module) {
		this.module = module;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "I_PARENT_ID")
	public Right getParent() {
		return parent;
	}

	public void setParent(Right parent) {
		this.parent = parent;
	}

	/**
	 * Exposed to JSON and loaded lazily, so writing a Right loads each child level on access,
	 * which needs an open persistence context.
	 */
	@JsonProperty
	@OneToMany(mappedBy = "parent", fetch = FetchType.LAZY)
	public Set<Right> getChildren() {
		return children;
	}

	public void setChildren(Set<Right> children) {
		this.children = children;
	}

	/**
	 * Owned by Role.rights. Adding a role here alone writes no join row; edit the role's set
	 * instead.
	 */
	@ManyToMany(mappedBy = "rights", fetch = FetchType.LAZY)
	public Set<Role> getRoles() {
		return roles;
	}

	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}

	/**
	 * Owned by Staff.rights. To grant or revoke a right for a staff member directly, edit that
	 * side; this set alone is not persisted.
	 */
	@ManyToMany(mappedBy = "rights", fetch = FetchType.LAZY)
	public Set<Staff> getStaffs() {
		return staffs;
	}

	public void setStaffs(Set<Staff> staffs) {
		this.staffs = staffs;
	}
}
