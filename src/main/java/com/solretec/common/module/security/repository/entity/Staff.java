/*
 * JPA entity for a login user row in T_SYS_STAFF, with account fields inherited from
 * BaseUserEntity. Its rights come from two lazily loaded sets, direct rights and roles, and this
 * side owns the join table of each. Status flags, lock and login fields and an availability window
 * are plain columns; the code here only stores them and applies no rules to them. Only selected
 * getters carry @JsonProperty, and the password getter is not one of them.
 */
package com.solretec.common.module.security.repository.entity;

import com.solretec.common.base.repository.entity.BaseUserEntity;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 员工: 登录用户; 密码为 md5 摘要, 权限来自自身权限与角色的权限
 */
@Entity
@Table(name = "T_SYS_STAFF")
public class Staff extends BaseUserEntity {
	private String password;
	private String mobile;
	private Dept dept;
	private Domain domain;
	private Set<Dept> virtualDepts = new HashSet<Dept>();
	private Set<Right> rights = new HashSet<Right>();
	private Set<Role> roles = new HashSet<Role>();
	/**
	 * These defaults matter because the flag and counter columns are not nullable. A Staff saved
	 * without setting them gets false, false, true and false, and a failure count of 0, rather
	 * than null in a not-null column.
	 */
	private Boolean isSystem = false;
	private Boolean isDel = false;
	private Boolean isEnabled = true;
	private Boolean isLocked = false;
	private Date lockedDate;
	private Integer loginFailureCount = 0;
	private String loginIp;
	private Date loginDate;
	private Date availBeginDate;
	private Date availEndDate;

	@Column(name = "S_PASSWORD", length = 64)
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@JsonProperty
	@Column(name = "S_MOBILE", length = 32)
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "I_DEPT_ID")
	public Dept getDept() {
		return dept;
	}

	public void setDept(Dept dept) {
		this.dept = dept;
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
	 * Departments in addition to dept, many-to-many through T_SYS_STAFF_VIRTUAL_DEPT; this side
	 * owns the join rows.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "T_SYS_STAFF_VIRTUAL_DEPT", joinColumns = @JoinColumn(name = "I_STAFF_ID"), inverseJoinColumns = @JoinColumn(name = "I_DEPT_ID"))
	public Set<Dept> getVirtualDepts() {
		return virtualDepts;
	}

	public void setVirtualDepts(Set<Dept> virtualDepts) {
		this.virtualDepts = virtualDepts;
	}

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "T_SYS_STAFF_RIGHT", joinColumns = @JoinColumn(name = "I_STAFF_ID"), inverseJoinColumns = @JoinColumn(name = "I_RIGHT_ID"))
	public Set<Right> getRights() {
		return rights;
	}

	public void setRights(Set<Right> rights) {
		this.rights = rights;
	}

	/**
	 * Owning side of the staff-role link, with Role.staffs as its inverse, so role assignments are
	 * saved only through this set.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "T_SYS_STAFF_ROLE", joinColumns = @JoinColumn(name = "I_STAFF_ID"), inverseJoinColumns = @JoinColumn(name = "I_ROLE_ID"))
	public Set<Role> getRoles() {
		return roles;
	}

	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}

	@Column(name = "I_IS_SYSTEM", nullable = false)
	public Boolean getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(Boolean isSystem) {
		this.isSystem = isSystem;
	}

	@Column(name = "I_IS_DEL", nullable = false)
	public Boolean getIsDel() {
		return isDel;
	}

	public void setIsDel(Boolean isDel) {
		this.isDel = isDel;
	}

	@JsonProperty
	@Column(name = "I_IS_ENABLED", nullable = false)
	public Boolean getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(Boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	@JsonProperty
	@Column(name = "I_IS_LOCKED", nullable = false)
	public Boolean getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(Boolean isLocked) {
		this.isLocked = isLocked;
	}

	/**
	 * Stored with the time of day (TIMESTAMP); it stays null until set.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "D_LOCKED_DATE")
	public Date getLockedDate() {
		return lockedDate;
	}

	public void setLockedDate(Date lockedDate) {
		this.lockedDate = lockedDate;
	}

	@Column(name = "I_LOGIN_FAILURE_COUNT", nullable = false)
	public Integer getLoginFailureCount() {
		return loginFailureCount;
	}

	public void setLoginFailureCount(Integer loginFailureCount) {
		this.loginFailureCount = loginFailureCount;
	}

	@JsonProperty
	@Column(name = "S_LOGIN_IP", length = 64)
	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	@JsonProperty
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "D_LOGIN_DATE")
	public Date getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(Date loginDate) {
		this.loginDate = loginDate;
	}

	/**
	 * The two dates bound an availability window as timestamps. Either may be null, and nothing
	 * here checks that begin comes before end.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "D_AVAIL_BEGIN_DATE")
	public Date getAvailBeginDate() {
		return availBeginDate;
	}

	public void setAvailBeginDate(Date availBeginDate) {
		this.availBeginDate = availBeginDate;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "D_AVAIL_END_DATE")
	public Date getAvailEndDate() {
		return availEndDate;
	}

	public void setAvailEndDate(Date availEndDate) {
		this.availEndDate = availEndDate;
	}
}
