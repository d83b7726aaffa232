/*
 * Holds a join request: the item id, the user id, the join count and the payment fields.
 * PayDemoActivity fills every field except accountpassword and sets payway "2" and paycode "9000".
 */
package com.velvoto.javabean;

/**
 * Plain request holder; Gson writes its fields as the request's resData.
 */
public class ParticpantHttp {

	private String id;
	private String user_id;
	private String joincount;
	private String payway;
	private String paycode;
	/**
	 * Left null in PayDemoActivity's Alipay path.
	 */
	private String accountpassword;

	public void setId(String id) {
		this.id = id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setJoincount(String joincount) {
		this.joincount = joincount;
	}

	public void setPayway(String payway) {
		this.payway = payway;
	}

	public void setPaycode(String paycode) {
		this.paycode = paycode;
	}

	public void setAccountpassword(String accountpassword) {
		this.accountpassword = accountpassword;
	}
}
