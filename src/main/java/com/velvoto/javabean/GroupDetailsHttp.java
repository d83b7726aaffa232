/*
 * Minimal bean pairing a group id with a user id, both strings stored and returned without checks.
 */
package com.velvoto.javabean;

public class GroupDetailsHttp {
	private String groupid;
	private String user_id;
	
	
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
