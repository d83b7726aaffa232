package com.velvoto.javabean;

/**
 * Plain request holder; Gson writes its fields as the request's resData.
 */
public class SnatchListHttp {

	private String user_id;
	private String currentPage;
	private String pageSize;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
}
