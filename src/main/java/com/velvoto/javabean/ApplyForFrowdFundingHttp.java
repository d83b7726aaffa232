/*
 * Holds the fields of a crowdfunding application, filled only through setters. Every value is a
 * String, including prices, counts, the discount and the free-shipping choice, so nothing is
 * checked or converted here. Field names become JSON keys as written.
 */
package com.velvoto.javabean;

/**
 * Plain request holder; Gson writes its fields as the request's resData.
 */
public class ApplyForFrowdFundingHttp {

	private String user_id;
	private String user_name;
	private String groupid;
	private String goods_name;
	private String description;
	/**
	 * Prices and counts are plain text, so the caller must supply valid numbers.
	 */
	private String goods_price;
	private String people_total_num;
	/**
	 * Keeps this spelling; CrowdfundingListviewItemAdapter reads a list key with the same name,
	 * people_jion_num.
	 */
	private String people_jion_num;
	private String count;
	private String buybackdiscount;
	private String iffreeshipping;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public void setPeople_total_num(String people_total_num) {
		this.people_total_num = people_total_num;
	}

	public void setPeople_jion_num(String people_jion_num) {
		this.people_jion_num = people_jion_num;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setBuybackdiscount(String buybackdiscount) {
		this.buybackdiscount = buybackdiscount;
	}

	public void setIffreeshipping(String iffreeshipping) {
		this.iffreeshipping = iffreeshipping;
	}
}
