/*
 * Pairs an indianapply_id with a join_userid, two strings set and read through plain accessors
 * with no validation.
 */
package com.velvoto.javabean;

public class TuiKuanHttp {
	
	private String indianapply_id;
	private String join_userid;
	public String getIndianapply_id() {
		return indianapply_id;
	}
	public void setIndianapply_id(String indianapply_id) {
		this.indianapply_id = indianapply_id;
	}
	public String getJoin_userid() {
		return join_userid;
	}
	public void setJoin_userid(String join_userid) {
		this.join_userid = join_userid;
	}
	
}
