/*
 * Mutable bean holding ten string values for one request: the user id and account password, the
 * bonuspace and bonustype ids, the bonus content, money and count, an operate_type, and a paycode
 * and payway. Accessors store and return values unchanged, and nothing checks that required values
 * are set.
 */
package com.velvoto.javabean;

public class DeliverLuckyBagHttp {
	
	private String accountpassword;
	private String user_id;
	private String bonuspace_id;
	private String bonustype_id;
	private String bonus_content;
	/**
	 * Money and count are stored as text, so a value such as "10.5", "abc" or "" passes through
	 * exactly as given.
	 */
	private String bonus_money;
	private String bonus_count;
	/**
	 * operate_type has no fixed set of values in this class, and any string is accepted.
	 */
	private String operate_type;
	private String paycode;
	private String payway;
	
	public String getPayway() {
		return payway;
	}
	public void setPayway(String payway) {
		this.payway = payway;
	}
	public String getPaycode() {
		return paycode;
	}
	public void setPaycode(String paycode) {
		this.paycode = paycode;
	}
	public String getAccountpassword() {
		return accountpassword;
	}
	public void setAccountpassword(String accountpassword) {
		this.accountpassword = accountpassword;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getBonuspace_id() {
		return bonuspace_id;
	}
	public void setBonuspace_id(String bonuspace_id) {
		this.bonuspace_id = bonuspace_id;
	}
	public String getBonustype_id() {
		return bonustype_id;
	}
	public void setBonustype_id(String bonustype_id) {
		this.bonustype_id = bonustype_id;
	}
	public String getBonus_content() {
		return bonus_content;
	}
	public void setBonus_content(String bonus_content) {
		this.bonus_content = bonus_content;
	}
	public String getBonus_money() {
		return bonus_money;
	}
	public void setBonus_money(String bonus_money) {
		this.bonus_money = bonus_money;
	}
	public String getBonus_count() {
		return bonus_count;
	}
	public void setBonus_count(String bonus_count) {
		this.bonus_count = bonus_count;
	}
	public String getOperate_type() {
		return operate_type;
	}
	public void setOperate_type(String operate_type) {
		this.operate_type = operate_type;
	}
}
