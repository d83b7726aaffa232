/*
 * Carries four string identifiers: user, bonustemp, bonustype and bonuspace, each with a plain
 * getter and setter. The field comments mark every one as required (Y), but the class enforces
 * nothing, so any field never set stays null.
 */
package com.velvoto.javabean;

public class GrabRedPacketHttp {

	private String user_id; //	Y	string	用户Id
	private String bonustemp_id;//	Y	string	红包模板Id
	private String bonustype_id;//	Y	string	红包类型Id
	private String bonuspace_id;//	Y	string	红包空间id
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getBonustemp_id() {
		return bonustemp_id;
	}
	public void setBonustemp_id(String bonustemp_id) {
		this.bonustemp_id = bonustemp_id;
	}
	public String getBonustype_id() {
		return bonustype_id;
	}
	public void setBonustype_id(String bonustype_id) {
		this.bonustype_id = bonustype_id;
	}
	public String getBonuspace_id() {
		return bonuspace_id;
	}
	public void setBonuspace_id(String bonuspace_id) {
		this.bonuspace_id = bonuspace_id;
	}
}
