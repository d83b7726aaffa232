/*
 * Mutable holder for app-wide values, reached as MyApplication.wrapData: version id and notes,
 * delivery name, phone and address, unread count and a popup type. Fields are public and also have
 * accessors. Every string starts as "" and the count as 0, so reads made before any set return
 * those rather than null.
 */
package com.velvoto.other;

/**
 * SettingActivity reads the version fields, and AccountTest expects version id "1.0" after a start
 * from IndextActivity.
 */
public class WrapData {

	//版本号
	public String version_id="";
	//版本说明
	public String version_content="";
	//下载地址
	public String version_url="";
	//收货人
	public String names="";
	//收货电话
	public String phones="";
	//收货地址
	public String address="";
	//未读消息数
	public int message=0;
	//用户信息弹窗类型 1：查看 2：添加好友
	public String type_style="";

	public String getVersion_id() {
		return version_id;
	}

	public void setVersion_id(String version_id) {
		this.version_id = version_id;
	}

	public String getVersion_content() {
		return version_content;
	}

	public void setVersion_content(String version_content) {
		this.version_content = version_content;
	}

	public void setVersion_url(String version_url) {
		this.version_url = version_url;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public String getPhones() {
		return phones;
	}

	public void setPhones(String phones) {
		this.phones = phones;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getMessage() {
		return message;
	}

	public void setMessage(int message) {
		this.message = message;
	}

	public String getType_style() {
		return type_style;
	}

	public void setType_style(String type_style) {
		this.type_style = type_style;
	}
}
