package com.velvoto.javabean;

/**
 * Plain request holder; Gson writes its fields as the request's resData.
 */
public class UserinfoHttp {

	private String user_name;

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
