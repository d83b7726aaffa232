/*
 * Phone contact holding a name and a number, plus an upper-case initial derived from the name.
 */
package com.velvoto.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 手机通讯录联系人
 */
public class ContactDate {

	private String name;
	private String number;

	public ContactDate(String name, String number) {
		this.name = name;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	// 姓名拼音首字母，非字母为 #
	public String getInitial() {
		if (name == null || name.length() == 0) {
			return "#";
		}
		char c = name.charAt(0);
		// For a Chinese character pinyin4j returns readings such as "zhang1", so "张" gives "Z".
		// Other characters give null and are kept as they are, so "anna" gives "A" and "1号" gives
		// "#".
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyin != null && pinyin.length > 0) {
			c = pinyin[0].charAt(0);
		}
		String initial = String.valueOf(c).toUpperCase();
		return initial.matches("[A-Z]") ? initial : "#";
	}
}
