/*
 * Wraps the rows of one page and the total count across all pages. Only content and total have
 * getters, so the Pageable is kept but not written to JSON.
 */
package com.solretec.common.base.pojo.search;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 分页结果: 当页数据与总数
 */
public class Page<T> implements Serializable {

	private final List<T> content;

	private final long total;

	private final Pageable pageable;

	public Page(List<T> content, long total, Pageable pageable) {
		this.content = content;
		this.total = total;
		this.pageable = pageable;
	}

	@JsonProperty
	public List<T> getContent() {
		return content;
	}

	@JsonProperty
	public long getTotal() {
		return total;
	}
}
