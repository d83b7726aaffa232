/*
 * Holds an openid plus profile fields under two sets of names: nickname, hedimgurl and sex, or
 * screen_name, profile_image_url and gender. A caller fills the set it has, and the other set
 * stays null.
 */
package com.velvoto.javabean;

/**
 * Plain request holder; Gson writes its fields as the request's resData.
 */
public class DishanfangHttp {

	private String openid;
	private String nickname;
	/**
	 * Sent under this exact name, since Gson uses field names as keys.
	 */
	private String hedimgurl;
	private String sex;
	private String screen_name;
	private String profile_image_url;
	private String gender;

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setHedimgurl(String hedimgurl) {
		this.hedimgurl = hedimgurl;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
