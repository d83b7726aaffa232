/*
 * Holds a user id and a recharge amount, both as strings, and the amount is not parsed or
 * range-checked here.
 */
package com.velvoto.javabean;

public class RechargeMoneyHttp {
	private String user_id;
	private String recharge_money;
	public String getRecharge_money() {
		return recharge_money;
	}
	public void setRecharge_money(String recharge_money) {
		this.recharge_money = recharge_money;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
