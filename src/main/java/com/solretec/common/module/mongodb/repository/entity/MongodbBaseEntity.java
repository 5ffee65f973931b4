package com.solretec.common.module.mongodb.repository.entity;

import java.io.Serializable;

/**
 * MongoDB 文档基类: 字符串 id(即 _id), 新文档为空, 插入时生成
 */
public abstract class MongodbBaseEntity implements Serializable {

	/**
	 * The only field at this level; equals and hashCode are not overridden here.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
