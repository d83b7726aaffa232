/*
 * Holds six string values for one group request: the group id and name, the applying user's id,
 * another user id with its nickname, and an agree status. Accessors pass references in and out
 * with no checks.
 */
package com.velvoto.javabean;

public class GroupConsenHttp {
	private String groupid;
	private String applyuser_id;
	private String groupname;
	private String user_id;
	/**
	 * agreestatus is free text here, so whatever code the caller sets is returned unchanged, and
	 * it stays null if never set.
	 */
	private String agreestatus;
	private String user_name;//	Y	string	用户昵称
	
	
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getApplyuser_id() {
		return applyuser_id;
	}
	public void setApplyuser_id(String applyuser_id) {
		this.applyuser_id = applyuser_id;
	}
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getAgreestatus() {
		return agreestatus;
	}
	public void setAgreestatus(String agreestatus) {
		this.agreestatus = agreestatus;
	}
}
