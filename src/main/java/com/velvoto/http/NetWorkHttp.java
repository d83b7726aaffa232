/*
 * Sends a verification code by SMS with an HTTP GET to a gateway, building the message text and
 * query string itself. setCallback must be called first, or doSendHttp only logs and returns.
 */
package com.velvoto.http;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NetWorkHttp {

	private Callback.CommonCallback<String> callback = null;
	Context context;

	public void doSendHttp(String phone_number, String verification_code) {

		if (callback == null) {
			Log.e("shurenzhu", "还没有设置网络监听");
			return;
		}

		String neirong = "您的验证码是" + verification_code + "，有效时间5分钟【示例商户】";
		String mobile = phone_number;
		try {
			
			// Content and number are URL-encoded as UTF-8 so the Chinese text and punctuation
			// survive in the query string; a null number stays null and appears as "null" in the
			// URL.
			neirong=URLEncoder.encode(neirong, "UTF-8");
			if (mobile != null) {
				mobile = URLEncoder.encode(mobile, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "http://dx.ipyy.net/sms.aspx?action=send&userid=&account=YOUR_ACCOUNT&password=YOUR_PASSWORD&mobile="
				+ mobile + "&content=" + neirong + "&sendTime=&extno=";
		RequestParams params = new RequestParams(url);
		x.http().get(params, callback);
	}

	public void setCallback(Callback.CommonCallback<String> callback) {
		this.callback = callback;
	}

}
