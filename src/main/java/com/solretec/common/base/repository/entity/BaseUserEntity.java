/*
 * Adds a login account and a display name to the base entity fields, both exposed in JSON; the
 * account column is required with up to 100 characters, and the name allows up to 200.
 */
package com.solretec.common.base.repository.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * 用户实体基类: 账号与姓名
 */
@MappedSuperclass
public abstract class BaseUserEntity extends BaseEntity {

	private String account;

	private String name;

	@JsonProperty
	@Column(name = "S_ACCOUNT", nullable = false, length = 100)
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@JsonProperty
	@Column(name = "S_NAME", length = 200)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
