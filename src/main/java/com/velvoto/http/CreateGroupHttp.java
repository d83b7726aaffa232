package com.velvoto.http;

/**
 * Plain request holder; Gson writes its fields as the request's resData.
 */
public class CreateGroupHttp {

	private String user_id;
	private String user_name;
	private String groupname;
	private String groupdesc;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public void setGroupdesc(String groupdesc) {
		this.groupdesc = groupdesc;
	}
}
