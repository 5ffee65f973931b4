/*
 * Extends the login principal with the user's department: id, name, code, display name, level and
 * short name, so this data travels with the authenticated principal. Both constructors pass
 * straight through to Principal. The department fields start null and are filled by their setters
 * after construction. Each getter is marked @JsonProperty, so the department data appears when the
 * principal is written as JSON.
 */
package com.solretec.common.module.security.pojo.security;

import com.solretec.common.base.pojo.security.LoginModeType;
import com.solretec.common.base.pojo.security.Principal;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 员工登录主体: 在 Principal 之上带有所在部门的信息
 */
public class ExtPrincipal extends Principal {

	/**
	 * Fixed serial version for Java serialization of the principal. Changing it makes earlier
	 * serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private Long deptId;

	private String deptName;

	private String deptCode;

	private String deptDisName;

	private Integer deptLevel;

	private String deptShortName;

	public ExtPrincipal(Long id, String account, String name, String userEntity, LoginModeType loginMode) {
		super(id, account, name, userEntity, loginMode);
	}

	/**
	 * Same as the constructor above, but also passes a password on to Principal.
	 */
	public ExtPrincipal(Long id, String account, String password, String name, String userEntity, LoginModeType loginMode) {
		super(id, account, password, name, userEntity, loginMode);
	}

	@JsonProperty
	public Long getDeptId() {
		return deptId;
	}

	public void setDeptId(Long deptId) {
		this.deptId = deptId;
	}

	@JsonProperty
	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	@JsonProperty
	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	@JsonProperty
	public String getDeptDisName() {
		return deptDisName;
	}

	public void setDeptDisName(String deptDisName) {
		this.deptDisName = deptDisName;
	}

	@JsonProperty
	public Integer getDeptLevel() {
		return deptLevel;
	}

	public void setDeptLevel(Integer deptLevel) {
		this.deptLevel = deptLevel;
	}

	@JsonProperty
	public String getDeptShortName() {
		return deptShortName;
	}

	public void setDeptShortName(String deptShortName) {
		this.deptShortName = deptShortName;
	}
}
