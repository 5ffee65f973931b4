/*
 * Carries the logged-in user's id, account, name, user entity name and login mode. Every field
 * except the password is exposed to JSON through annotated getters.
 */
package com.solretec.common.base.pojo.security;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 登录主体: 登录成功后保存在 Shiro 中的用户信息
 */
public class Principal implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String account;

	private String name;

	/** 用户实体名, 如 Staff */
	private String userEntity;

	private LoginModeType loginMode;

	/** 登录密码, 只在以密码构造时保存 */
	private String password;

	public Principal(Long id, String account, String name, String userEntity, LoginModeType loginMode) {
		this.id = id;
		this.account = account;
		this.name = name;
		this.userEntity = userEntity;
		this.loginMode = loginMode;
	}

	/**
	 * Here the password comes third, before the name, while the five-argument constructor takes
	 * the name third; both are strings, so swapped arguments still compile.
	 */
	public Principal(Long id, String account, String password, String name, String userEntity, LoginModeType loginMode) {
		this(id, account, name, userEntity, loginMode);
		// The password has no getter, so it is kept only in this object and its Java
		// serialization.
		this.password = password;
	}

	@JsonProperty
	public Long getId() {
		return id;
	}

	@JsonProperty
	public String getAccount() {
		return account;
	}

	@JsonProperty
	public String getName() {
		return name;
	}

	@JsonProperty
	public String getUserEntity() {
		return userEntity;
	}

	@JsonProperty
	public LoginModeType getLoginMode() {
		return loginMode;
	}
}
