package com.velvoto.javabean;

/**
 * Plain request holder; Gson writes its fields as the request's resData.
 */
public class UserConsenHttp {

	private String groupid;
	private String user_id;
	private String ifagree;

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setIfagree(String ifagree) {
		this.ifagree = ifagree;
	}
}
