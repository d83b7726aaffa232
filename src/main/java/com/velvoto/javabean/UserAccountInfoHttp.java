package com.velvoto.javabean;

/**
 * Plain request holder; Gson writes its fields as the request's resData.
 */
public class UserAccountInfoHttp {

	private String user_id;
	private String user_iphone;
	private String user_nickname;
	private String user_sign;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_iphone(String user_iphone) {
		this.user_iphone = user_iphone;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public void setUser_sign(String user_sign) {
		this.user_sign = user_sign;
	}
}
