/*
 * Maps one row of T_SYS_LOG_LOGIN per login record: the account, the client IP and the login time,
 * each exposed to JSON. It extends BaseEntity rather than OrderEntity and has no relations to
 * other entities.
 */
package com.solretec.common.module.security.repository.entity;

import com.solretec.common.base.repository.entity.BaseEntity;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 登录日志
 */
@Entity
@Table(name = "T_SYS_LOG_LOGIN")
public class LogLogin extends BaseEntity {
	private String account;
	/**
	 * The 64-character column fits textual IPv4 and IPv6 addresses.
	 */
	private String loginIp;
	private Date loginDate;

	@JsonProperty
	@Column(name = "S_ACCOUNT", length = 100)
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@JsonProperty
	@Column(name = "S_LOGIN_IP", length = 64)
	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	/**
	 * TIMESTAMP keeps both the date and the time of day; TemporalType.DATE would drop the time.
	 */
	@JsonProperty
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "D_LOGIN_DATE")
	public Date getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(Date loginDate) {
		this.loginDate = loginDate;
	}
}
