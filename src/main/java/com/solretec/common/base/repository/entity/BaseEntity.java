/*
 * Provides the database-generated key and the creation and modification timestamps shared by
 * mapped entities. JPA lifecycle callbacks fill in the timestamps. Equality and hashing use the
 * entity class and id.
 */
package com.solretec.common.base.repository.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.springframework.util.ClassUtils;

/**
 * 实体基类: 主键、创建日期、修改日期; 相等性按类型与主键判断
 */
@MappedSuperclass
public abstract class BaseEntity implements Serializable {

	private Long id;

	private Date createDate;

	private Date modifyDate;

	/**
	 * With identity generation the database assigns the id, so a new entity's id is null until it
	 * is persisted.
	 */
	@JsonProperty
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "I_ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "D_CREATE_DATE", updatable = false)
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "D_MODIFY_DATE")
	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	@PrePersist
	public void prePersist() {
		// Both dates get the same instant on insert; the create date column is not updatable, so
		// later updates leave it alone.
		createDate = new Date();
		modifyDate = createDate;
	}

	@PreUpdate
	public void preUpdate() {
		modifyDate = new Date();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// getUserClass resolves Spring-generated subclasses to the class they extend. An entity
		// with a null id equals only itself.
		if (obj == null || getId() == null || !(obj instanceof BaseEntity)
				|| ClassUtils.getUserClass(this) != ClassUtils.getUserClass(obj)) {
			return false;
		}
		return getId().equals(((BaseEntity) obj).getId());
	}

	@Override
	public int hashCode() {
		// An unsaved entity hashes by identity and a saved one by id, so its hash changes once the
		// id is assigned; it should not stay in a hash set or map across persist.
		return getId() == null ? System.identityHashCode(this) : getId().hashCode();
	}
}
