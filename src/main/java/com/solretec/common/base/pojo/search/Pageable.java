/*
 * Carries the page number, page size, filters and orders for a page query. It starts at page 1
 * with 20 rows and empty filter and order lists.
 */
package com.solretec.common.base.pojo.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页参数, 页码从1开始
 */
public class Pageable implements Serializable {

	private static final int DEFAULT_PAGE_NO = 1;

	private static final int DEFAULT_PAGE_SIZE = 20;

	private int pageNo = DEFAULT_PAGE_NO;

	private int pageSize = DEFAULT_PAGE_SIZE;

	private List<Filter> filters = new ArrayList<Filter>();

	private List<Order> orders = new ArrayList<Order>();

	public Pageable() {
	}

	public Pageable(Integer pageNo, Integer pageSize) {
		// A null value or one below 1 keeps the default, e.g. new Pageable(0, null) gives page 1
		// with 20 rows.
		if (pageNo != null && pageNo >= 1) {
			this.pageNo = pageNo;
		}
		if (pageSize != null && pageSize >= 1) {
			this.pageSize = pageSize;
		}
	}

	public int getPageNo() {
		return pageNo;
	}

	/**
	 * Unlike the constructor, the setter does no range check.
	 */
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<Filter> getFilters() {
		return filters;
	}

	public void setFilters(List<Filter> filters) {
		this.filters = filters;
	}

	public List<Order> getOrders() {
		return orders;
	}

	public void setOrders(List<Order> orders) {
		this.orders = orders;
	}
}
