/*
 * Plain data holder for five string values: a user id, an account number, the account password, a
 * new password and a withdrawal amount. Each has a getter and setter with no validation, so
 * whatever a caller sets, null included, comes back unchanged.
 */
package com.velvoto.javabean;

public class BoundToPayHttps {
	
	private String user_id;
	private String accountnum;
	private String accountpassword;
	private String newpassword;
	public String getNewpassword() {
		return newpassword;
	}
	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}
	/**
	 * This field sits between the accessor groups but acts like the others. The amount is kept as
	 * text, so it is not checked, parsed or formatted here.
	 */
	private String withdraw_money;
	public String getWithdraw_money() {
		return withdraw_money;
	}
	public void setWithdraw_money(String withdraw_money) {
		this.withdraw_money = withdraw_money;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getAccountnum() {
		return accountnum;
	}
	public void setAccountnum(String accountnum) {
		this.accountnum = accountnum;
	}
	public String getAccountpassword() {
		return accountpassword;
	}
	public void setAccountpassword(String accountpassword) {
		this.accountpassword = accountpassword;
	}
	
}
