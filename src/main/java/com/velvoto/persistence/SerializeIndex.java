package com.velvoto.persistence;

/**
 * 序列化文件的索引
 */
public interface SerializeIndex {

	//程序配置数据
	public final static String APP_CONFIG = "config.bin";
	//用户设置信息
	public final static String USER_SETTINGS_DATA = "settings.bin";
	//用户登录信息
	public final static String USER_PASSWD_DATA = "user.bin";
}
