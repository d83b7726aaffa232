package com.velvoto.javabean;

/**
 * Plain request holder; Gson writes its fields as the request's resData.
 */
public class AddFriendsHttp {

	private String user_id;
	private String user_nickname;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
}
