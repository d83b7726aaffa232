package com.velvoto.javabean;

/**
 * Plain request holder; Gson writes its fields as the request's resData.
 */
public class GroupHttp {

	private String user_id;
	private String user_name;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
