/*
 * Sends each request as a POST to httpUrl whose single body field, json_data, holds {"action":
 * code, "resData": payload}. Callers call setCallback, then a doHttp overload, and the response
 * arrives through xUtils in that callback.
 */
package com.velvoto.http;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpHelper {

	public boolean likesucceed = false;
	/**
	 * All three doHttp overloads post here; since the field is public and static, changing it
	 * affects every later request.
	 */
	public static String httpUrl = "http://203.0.113.10:8080/HappysSystem/interfaces/mainclient.action"; // 接口路径
	public static String picUrl = "http://203.0.113.10:8080/HappysSystem/happy/image"; // 图片访问路径
	public static String picUrls = "http://203.0.113.10:8080/HappysSystem/happy/image/default.png"; // 默认图片地址
	private Callback.CommonCallback<JSONObject> callback = null;

	public void doHttp(String action, Object object) {
		// Without a callback the method only logs and sends nothing, so setCallback must be called
		// first.
		if (callback == null) {
			Log.e("hcSJ", "还没有设置网络监听");
			return;
		}

		String json_data = getJsonData(action, object);
		RequestParams params = new RequestParams(httpUrl);
		params.addBodyParameter("json_data", json_data);
		x.http().post(params, callback);
	}

	public void doHttp(String action) {
		if (callback == null) {
			Log.e("hcSJ", "还没有设置网络监听");
			return;
		}
		String json_data = getJsonData(action);
		RequestParams params = new RequestParams(httpUrl);
		params.addBodyParameter("json_data", json_data);
		x.http().post(params, callback);
	}

	public void doHttp(String action, Object object, String imgName,
			String imageBase64) {

		if (callback == null) {
			Log.e("hcSJ", "还没有设置网络监听");
			return;
		}

		String json_data = getJsonData(action, object);
		RequestParams params = new RequestParams(httpUrl);
		params.addBodyParameter("json_data", json_data);
		// The image goes as a separate parameter named by imgName, next to json_data.
		params.addParameter(imgName, imageBase64);
		x.http().post(params, callback);

	}

	/**
	 * 带参数的http请求，参数对象以 resData 字段提交
	 */
	private String getJsonData(String action, Object object) {
		String json = null;
		try {
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("action", action);
			// Gson turns the bean into a JSON string, which is parsed again so that resData nests
			// as an object and not a quoted string; action "1006" gives
			// {"action":"1006","resData":{...}}.
			String resData = gson.toJson(object);
			JSONObject resDataObj = new JSONObject(resData);
			jsonObject.put("resData", resDataObj);
			json = jsonObject.toString();

		} catch (JSONException e) {
			// On JSONException the error is only printed and null is returned.
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 无参数的http请求
	 */
	private String getJsonData(String action) {
		String json = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("action", action);
			json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void setCallback(Callback.CommonCallback<JSONObject> callback) {
		this.callback = callback;
	}
}
