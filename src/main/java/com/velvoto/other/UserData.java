/*
 * Holds the current user's profile, login and account values together with some merchant fields,
 * as one mutable object that other screens reach through MyApplication.userData. Every field is
 * public, so callers may either use the getter and setter pairs or read and write the fields
 * directly. String fields start non-null so that calls such as equals work before anything has
 * been set. Setters store whatever they are given, including null.
 */
package com.velvoto.other;

import android.graphics.Bitmap;

public class UserData {

	public UserData(){

	}
	/**
	 * Empty-string defaults mean an unset value reads as "" rather than null; LoginActivity relies
	 * on this when it calls equals on user_iphone.
	 */
	public String user_name="";
	public  String user_nick="";
	public String user_iphone="";
	public String user_photo="";
	public String userChatAccount="";
	public String userMoney="";
	/**
	 * The only string with a non-empty default, starting at "0".
	 */
	public String usercishu="0";



	public String user_sign="";
	/**
	 * Filled from the login reply's retData, and also written to the "login" preferences when the
	 * chat login succeeds.
	 */
	public String user_password="";
	public String user_id="";
	/**
	 * Has its own accessors but is independent of the "clientid" preference that LoginActivity
	 * sends.
	 */
	public String cid="";
	//账户ID
	public String accountnum="";

	//账户密码
	public String accountpassword="";
	//当前会话创建的群，的群号。
	public String groupid = "";

	/**
	 * Starts false and changes only through setShuaxin or direct assignment.
	 */
	public boolean shuaxin = false;

	//商家名称
	public String goodsName="";
	//商家简介描述
	public String description="";
	//享受最低折扣
	public String goodsPrice="";

	/**
	 * Starts empty like the other strings.
	 */
	public String peopleTotalNum = "";


	public String getPeopleTotalNum() {
		return peopleTotalNum;
	}

	public void setPeopleTotalNum(String peopleTotalNum) {
		this.peopleTotalNum = peopleTotalNum;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	//商家图片
	public Bitmap bitmap=null;

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}




	public boolean isShuaxin() {
		return shuaxin;
	}

	public void setShuaxin(boolean shuaxin) {
		this.shuaxin = shuaxin;
	}

	public String getUsercishu() {
		return usercishu;
	}

	public void setUsercishu(String usercishu) {
		this.usercishu = usercishu;
	}

	public String getUser_nick() {
		return user_nick;
	}
	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}


	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_iphone() {
		return user_iphone;
	}

	public void setUser_iphone(String user_iphone) {
		this.user_iphone = user_iphone;
	}

	public String getUser_photo() {
		return user_photo;
	}

	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}

	public String getUserChatAccount() {
		return userChatAccount;
	}

	public void setUserChatAccount(String userChatAccount) {
		this.userChatAccount = userChatAccount;
	}

	public String getUserMoney() {
		return userMoney;
	}

	public void setUserMoney(String userMoney) {
		this.userMoney = userMoney;
	}

	public String getUser_sign() {
		return user_sign;
	}

	public void setUser_sign(String user_sign) {
		this.user_sign = user_sign;
	}

	public String getUser_password() {
		return user_password;
	}

	public void setUser_password(String user_password) {
		this.user_password = user_password;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}



	public String getAccountnum() {
		return accountnum;
	}

	/**
	 * Written both by LoginActivity from the reply's account object and by RegisterActivity after
	 * a successful registration.
	 */
	public void setAccountnum(String accountnum) {
		this.accountnum = accountnum;
	}

	public String getAccountpassword() {
		return accountpassword;
	}

	public void setAccountpassword(String accountpassword) {
		this.accountpassword = accountpassword;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
}
