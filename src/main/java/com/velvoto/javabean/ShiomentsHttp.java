/*
 * Holds five strings: a record id, a join_userid, and the receiver's name, address and phone, each
 * with a plain getter and setter. No field is checked, so the Y marks in the comments are not
 * enforced and unset values stay null.
 */
package com.velvoto.javabean;

public class ShiomentsHttp {
	
	private String id;//	Y	string	获取红包记录Id
	/**
	 * This is a separate value from id, and the two are set independently of each other.
	 */
	private String join_userid;
	private String receiveruser_name;//	Y	string	收货人姓名
	private String receiveruser_address;//	Y	string	收货人地址
	private String receiveruser_iphone;//	Y	string	收货人电话
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getJoin_userid() {
		return join_userid;
	}
	public void setJoin_userid(String join_userid) {
		this.join_userid = join_userid;
	}
	public String getReceiveruser_name() {
		return receiveruser_name;
	}
	public void setReceiveruser_name(String receiveruser_name) {
		this.receiveruser_name = receiveruser_name;
	}
	public String getReceiveruser_address() {
		return receiveruser_address;
	}
	public void setReceiveruser_address(String receiveruser_address) {
		this.receiveruser_address = receiveruser_address;
	}
	public String getReceiveruser_iphone() {
		return receiveruser_iphone;
	}
	public void setReceiveruser_iphone(String receiveruser_iphone) {
		this.receiveruser_iphone = receiveruser_iphone;
	}
}
