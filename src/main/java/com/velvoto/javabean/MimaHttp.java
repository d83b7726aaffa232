/*
 * Wraps a single phone-number string with a getter and setter and no validation.
 */
package com.velvoto.javabean;

public class MimaHttp {
	
	private String user_iphone; //	Y	string	用户电话号码
	
	public String getUser_iphone() {
		return user_iphone;
	}
	public void setUser_iphone(String user_iphone) {
		this.user_iphone = user_iphone;
	}
}
