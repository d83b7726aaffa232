package com.velvoto.javabean;

/**
 * Plain request holder; Gson writes its fields as the request's resData.
 */
public class XiuGaiZhangHaoHttp {

	private String user_id;
	private String newaccountnum;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setNewaccountnum(String newaccountnum) {
		this.newaccountnum = newaccountnum;
	}
}
