/*
 * Bean with four string values: a group id, a user id, and the id and name of a subuser, all
 * stored and returned unchanged.
 */
package com.velvoto.javabean;

public class GroupDeleteHttp {
	
	
	private String groupid;
	private String user_id;
	private String subuser_id;
	public String getSubuser_id() {
		return subuser_id;
	}
	public void setSubuser_id(String subuser_id) {
		this.subuser_id = subuser_id;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	/**
	 * This field is declared after other accessors but behaves like the rest: it is null until
	 * set.
	 */
	private String subuser_name;
	public String getSubuser_name() {
		return subuser_name;
	}
	public void setSubuser_name(String subuser_name) {
		this.subuser_name = subuser_name;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
