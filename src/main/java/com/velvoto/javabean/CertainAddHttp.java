/*
 * Carries both sides of a friend addition: the current user's id and name, and the friend's id and
 * name. Unset fields stay null, and Gson leaves null fields out of the JSON by default.
 */
package com.velvoto.javabean;

/**
 * Plain request holder; Gson writes its fields as the request's resData.
 */
public class CertainAddHttp {

	private String user_id;
	private String user_name;
	private String userfriend_id;
	private String userfriend_name;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUserfriend_id(String userfriend_id) {
		this.userfriend_id = userfriend_id;
	}

	public void setUserfriend_name(String userfriend_name) {
		this.userfriend_name = userfriend_name;
	}
}
