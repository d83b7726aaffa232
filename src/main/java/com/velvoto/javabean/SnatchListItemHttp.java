package com.velvoto.javabean;

/**
 * Plain request holder; Gson writes its fields as the request's resData.
 */
public class SnatchListItemHttp {

	private String id;
	private String currentPage;
	private String pageSize;

	public void setId(String id) {
		this.id = id;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
}
