/*
 * Keeps a static handle to the running Application and static shared state that screens read and
 * write directly: the current user, temporary data and chat contacts. onCreate also initializes
 * xUtils for the injection and HTTP helpers.
 */
package com.velvoto;

import android.app.Application;

import com.hyphenate.easeui.domain.EaseUser;
import com.velvoto.other.UserData;
import com.velvoto.other.WrapData;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public class MyApplication extends Application {

	private static MyApplication instance;
	// 当前登录用户
	public static UserData userData = new UserData();
	// 版本、收货地址等临时数据
	public static WrapData wrapData = new WrapData();
	// 聊天联系人，以用户名为键
	public static Map<String, EaseUser> contacts = new HashMap<String, EaseUser>();

	@Override
	public void onCreate() {
		super.onCreate();
		// instance stays null until this runs, so getInstance must not be called before the
		// Application is created.
		instance = this;
		x.Ext.init(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}
}
