/*
 * Holds the result of an uploaded attachment: original name, byte size, file id, url and preview.
 * It is a serializable bean whose getters are all marked @JsonProperty, so Jackson writes each of
 * the five fields when the object is returned as JSON. The setters carry no annotations and only
 * store the value they are given.
 */
package com.solretec.common.module.attachment.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 上传后的附件信息
 */
public class FileInfo implements Serializable {

	/** 原文件名 */
	private String name;

	/** 大小(字节) */
	private Long size;

	private String fileId;

	private String url;

	/** 预览图 */
	private String preview;

	@JsonProperty
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty
	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	@JsonProperty
	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	@JsonProperty
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@JsonProperty
	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}
}
