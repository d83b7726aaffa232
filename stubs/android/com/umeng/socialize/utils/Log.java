// Stand-in for the Umeng social SDK's Log helper: a plain stand-in, not the real SDK.
package com.umeng.socialize.utils;

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
