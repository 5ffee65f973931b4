/*
 * Serializable reply body for controllers, with a type, an optional content text, an optional
 * errorCode and an optional result. The constructors or the static error factory set type and
 * content, and setErrorCode and addResult fill in the rest. Getters marked @JsonProperty expose
 * all four fields when the message is written as JSON.
 */
package com.solretec.common.web;

import com.solretec.common.base.pojo.message.MessageConstants;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 应答消息: 类型、内容、错误码与结果数据
 */
public class Message implements Serializable {

	private MessageConstants.Type type;

	private String content;

	private String errorCode;

	private Object result;

	public Message(MessageConstants.Type type) {
		this.type = type;
	}

	public Message(MessageConstants.Type type, String content) {
		this.type = type;
		this.content = content;
	}

	public static Message error(String content) {
		return new Message(MessageConstants.Type.error, content);
	}

	/**
	 * 设置结果数据
	 * @return 本消息
	 */
	public Message addResult(Object result) {
		this.result = result;
		return this;
	}

	@JsonProperty
	public MessageConstants.Type getType() {
		return type;
	}

	@JsonProperty
	public String getContent() {
		return content;
	}

	@JsonProperty
	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	@JsonProperty
	public Object getResult() {
		return result;
	}
}
