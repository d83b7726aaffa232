/*
 * Holds registration input: phone, nickname, password, a flag and a client id. All are Strings and
 * are written to the request under these exact field names.
 */
package com.velvoto.javabean;

/**
 * Plain request holder; Gson writes its fields as the request's resData.
 */
public class RegisterHttp {

	private String user_iphone;
	private String user_nickname;
	private String user_password;
	private String flag;
	private String clientid;

	public void setUser_iphone(String user_iphone) {
		this.user_iphone = user_iphone;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public void setUser_password(String user_password) {
		this.user_password = user_password;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}
}
