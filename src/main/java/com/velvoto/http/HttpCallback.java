/*
 * Base callback for xUtils JSON responses. onSuccess treats retNum "0" as success, records it in
 * isJsonSuccess and otherwise toasts retMsg, while onError shows a fixed network-error toast.
 * Subclasses override onSuccess for their own handling.
 */
package com.velvoto.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;
import org.xutils.common.Callback;

public abstract class HttpCallback implements
										Callback.CommonCallback<JSONObject>{
	
	

	private Context context;

	public boolean isJsonSuccess = false;

	public HttpCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onSuccess(JSONObject result) {
		String retNum = result.optString("retNum");
		String retMsg = result.optString("retMsg");
		String retData = result.optString("retData");
		// For example {"retNum":"0"} gives true, while a missing retNum reads as "" and counts as
		// failure.
		isJsonSuccess = retNum.equals("0");
		Log.e("", "===="+isJsonSuccess);
		if (!isJsonSuccess) {
			Toast.makeText(context, retMsg, Toast.LENGTH_SHORT).show();
			Log.e("hongchengsiji", retData);
		}

	}

	@Override
	public void onFinished() {

	}

	@Override
	public void onError(Throwable throwable, boolean onCallback) {
		Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancelled(Callback.CancelledException cancelledException) {
		Log.v("hongchengsiji", "取消了一个网络连接" + cancelledException);
	}

}
