package com.velvoto.javabean;

/**
 * Plain request holder; Gson writes its fields as the request's resData.
 */
public class SearchGroupHttp {

	private String user_id;
	private String groupname;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
}
