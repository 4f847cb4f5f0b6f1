/*
 * Generic wrapper for JSON list responses. It holds a status string, paging values kept as
 * strings, and several alternative lists of T, and a caller reads whichever list its endpoint
 * fills. Fields absent from the JSON stay null, so callers must check the list they use, as
 * CategoryPresenter does with getPoints().
 */
package com.zalmevex.cdzy.response;

import java.util.List;

public class PageResponse<T> {
	/**
	 * Status and paging values are strings, so callers compare text, for example status equal to
	 * "true", rather than a boolean or a number.
	 */
	private String status;
	private String totalPage;
	private String page;
	private String hasNext;
	
	private List<T> data;
	private List<T> result;
	private List<T> depts;
	/**
	 * The list that the category endpoint fills, read through getPoints() for both fresh and
	 * cached responses.
	 */
	private List<T> points;
	private List<T> param;
	
	public List<T> getData() {
		return data;
	}
	
	public List<T> getDepts() {
		return depts;
	}
	public String getHasNext() {
		return hasNext;
	}
	
	public String getPage() {
		return page;
	}
	public List<T> getParam() {
		return param;
	}
	public List<T> getPoints() {
		return points;
	}
	public List<T> getResult() {
		return result;
	}
	
	public String getStatus() {
		return status;
	}
	public String getTotalPage() {
		return totalPage;
	}
	public void setData(List<T> data) {
		this.data = data;
	}
	public void setDepts(List<T> depts) {
		this.depts = depts;
	}
	public void setHasNext(String hasNext) {
		this.hasNext = hasNext;
	}

	public void setPage(String page) {
		this.page = page;
	}
	public void setParam(List<T> param) {
		this.param = param;
	}

	public void setPoints(List<T> points) {
		this.points = points;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

}
