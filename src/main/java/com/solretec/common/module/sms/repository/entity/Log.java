/*
 * JPA entity for one row of T_SMS_LOG, with no behaviour of its own. Every getter carries
 * @JsonProperty, so every field appears in JSON output. The platform is stored as the enum
 * constant's name, while scene, account, phone number, content and code are plain text.
 */
package com.solretec.common.module.sms.repository.entity;

import com.solretec.common.base.repository.entity.BaseEntity;
import com.solretec.common.module.sms.pojo.PlatformEnum;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * 短信发送日志: 每次发送的平台、场景、平台账号、号码、内容与平台返回码
 */
@Entity
@Table(name = "T_SMS_LOG")
public class Log extends BaseEntity {
	private PlatformEnum platformEnum;
	private String sceneEnum;
	private String userAccount;
	private String phoneNumber;
	private String content;
	private String code;

	/**
	 * EnumType.STRING writes the constant's name, e.g. "yunpian", so renaming a PlatformEnum
	 * constant leaves older rows that cannot be read back as that enum. The length of 32 fits the
	 * longest name, aliyun_message_sms, at 18 characters.
	 */
	@JsonProperty
	@Enumerated(EnumType.STRING)
	@Column(name = "S_PLATFORM", length = 32)
	public PlatformEnum getPlatformEnum() {
		return platformEnum;
	}

	public void setPlatformEnum(PlatformEnum platformEnum) {
		this.platformEnum = platformEnum;
	}

	@JsonProperty
	@Column(name = "S_SCENE", length = 100)
	public String getSceneEnum() {
		return sceneEnum;
	}

	public void setSceneEnum(String sceneEnum) {
		this.sceneEnum = sceneEnum;
	}

	@JsonProperty
	@Column(name = "S_USER_ACCOUNT", length = 100)
	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	@JsonProperty
	@Lob
	@Column(name = "S_PHONE_NUMBER")
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	@JsonProperty
	@Lob
	@Column(name = "S_CONTENT")
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@JsonProperty
	@Lob
	@Column(name = "S_CODE")
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
