/*
 * Starts the Getui push SDK and requests version info into shared app data, then routes the user
 * from this entry screen. If the "diyici" preference is "0", a one-second delay follows, and the
 * isFirstRun flag chooses between two paths. On first run it listens for the push client id and
 * opens the login screen. Otherwise it logs in with stored credentials, then signs into the chat
 * server, and opens the main screen or falls back to login. Any other "diyici" value opens the
 * guide screen.
 */
package com.velvoto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.igexin.sdk.PushManager;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.RegisterHttp;
import com.velvoto.javabean.User_id;
import com.velvoto.other.BaseActivity;
import com.velvoto.other.LoginActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_indext)
public class IndextActivity extends BaseActivity {
	private SharedPreferences sharedPreferences;

	private boolean isFirstRun;
	// 个推
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		// Handles only the action this code treats as carrying the client id, storing it under
		// "clientid" in the "login" preferences, where login() later reads it.
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			Log.d("GetuiSdkDemo",
					"onReceive() action=" + bundle.getInt("action"));
			switch (bundle.getInt("action")) {
			case 10002:
				// 获取ClientID(CID)
				String cid = bundle.getString("clientid");
				Log.e("cid", cid);
				SharedPreferences mySharedPreferences = getSharedPreferences(
						"login", MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("clientid", cid);
				editor.commit();
				
				// The receiver is registered only in the first-run branch of onCreate, and it
				// unregisters itself after the first id so later broadcasts are ignored.
				unregisterReceiver(myReceiver);
				break;
			default:
				break;
			}
		}
	};

	// 个推
	private static final String ACTION = "com.igexin.sdk.action.YOUR_GETUI_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushManager.getInstance().initialize(this.getApplicationContext());

		getgengxin(); // 获取更新

		sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
		// A missing key counts as a first run.
		isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);

		// An absent key reads as "", so it goes to the guide screen just like "1" does.
		if (sharedPreferences.getString("diyici", "").equals("0")) { // 获取页面切换值，0:跳到主页面 1：跳到引导页
			// The update request started above runs while this delay passes, so the two may finish
			// in either order.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isFirstRun) {
						// 个推
						IntentFilter filter = new IntentFilter();
						filter.addAction(ACTION);
						registerReceiver(myReceiver, filter);
						gotoActivity(LoginActivity.class);
					} else {
						login(); // 1042
					}
				}
			}, 1000);
		} else {
			gotoActivity(GuideActivity.class);
		}
	}

	// 获取更新 1053
	private void getgengxin() {
		User_id UidHttp = new User_id();
		UidHttp.setUser_id("0");

		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			@Override
			public void onSuccess(JSONObject result) {
				// Only retNum "0" fills wrapData; the values come from the first entry of
				// versionlist. An empty list throws JSONException, which is caught below and
				// leaves wrapData unchanged.
				if (result.optString("retNum").equals("0")) {
					try {
						JSONArray data = result.getJSONObject("retData")
								.getJSONArray("versionlist");
						MyApplication.wrapData.setVersion_id(data
								.getJSONObject(0).get("version_name")
								.toString());

						MyApplication.wrapData.setVersion_content(data
								.getJSONObject(0).get("version_content")
								.toString());

						MyApplication.wrapData.setVersion_url(data
								.getJSONObject(0).get("version_url").toString());

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		http.doHttp(ActionCode.ACTION_UPDATE, UidHttp);
	}

	// 登陆 1042
	private void login() {
		// Missing preferences are sent as empty strings; clientid stays empty until the receiver
		// has stored one.
		sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
		RegisterHttp rhttp = new RegisterHttp();
		rhttp.setUser_iphone(sharedPreferences.getString("userName", "")); // 用户名
		rhttp.setUser_password(sharedPreferences.getString("password", "")); // 密码
		rhttp.setFlag(sharedPreferences.getString("flag", "")); // 判断值
		rhttp.setClientid(sharedPreferences.getString("clientid", "")); // 个推

		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			@Override
			public void onSuccess(JSONObject result) {
				// retNum "0" proceeds and "1" goes to login. Any other value triggers no
				// navigation, leaving the user on this screen.
				if (result.optString("retNum").equals("0")) {
					String userName = result.optJSONObject("retData")
							.opt("user_name").toString(); // 获取用户名
					String userId = result.optJSONObject("retData")
							.opt("user_id").toString(); // 获取用户id
					String password = result.optJSONObject("retData")
							.opt("user_password").toString(); // 密码
					// user_money is read from the top level of the reply, and the chat account
					// comes from a separate "account" object, not retData.
					String money = result.opt("user_money").toString();
					MyApplication.userData.setUserMoney(money);
					String accountnum = result.optJSONObject("account")
							.opt("accountnum").toString();
					String accountpassword = result.optJSONObject("account")
							.opt("accountpassword").toString();
					// The contact is keyed by the lower-cased user name, the same string given to
					// EaseUser.
					EaseUser user = new EaseUser(userName.toLowerCase());
					user.setNick(result.optJSONObject("retData")
							.opt("user_nickname").toString());
					user.setUserid(result.optJSONObject("retData")
							.opt("user_id").toString());
					String avatar = result.optJSONObject("retData")
							.opt("user_photo").toString();

					// A relative photo path gets the image server prefix, e.g. "/a.png" becomes
					// picUrl + "/a.png". userData keeps the raw value set below.
					if (avatar.startsWith("/")) { // 相对路径时补全图片服务器地址
						user.setAvatar(HttpHelper.picUrl + avatar);
					} else {
						user.setAvatar(avatar);
					}
					MyApplication.userData.setAccountnum(accountnum);
					MyApplication.userData
							.setAccountpassword(accountpassword);
					MyApplication.contacts.put(userName.toLowerCase(), user);
					MyApplication.userData.setUser_name(userName);
					MyApplication.userData.setUser_id(userId);
					MyApplication.userData.setUser_password(password);
					MyApplication.userData.setUser_photo(result.optJSONObject("retData").opt("user_photo").toString());

					// The chat login uses the name and password returned by the server, not the
					// stored ones. Groups and conversations are loaded before MainActivity opens.
					EMClient.getInstance().login(userName, password,
							new EMCallBack() {
								@Override
								public void onSuccess() {
									EMClient.getInstance().groupManager()
											.loadAllGroups();
									EMClient.getInstance()
											.chatManager()
											.loadAllConversations();
									Log.d("main", "登陆聊天服务器成功！");
									gotoActivity(MainActivity.class);
								}

								@Override
								public void onProgress(int progress,
										String status) {
								}

								@Override
								public void onError(int code, String message) {
									Log.d("main", "登陆聊天服务器失败！");
									gotoActivity(LoginActivity.class);
								}
							});
				} else if (result.optString("retNum").equals("1")) {
					gotoActivity(LoginActivity.class);
				}
			}

			@Override
			public void onError(Throwable throwable, boolean flag) {
				// A failed request also falls back to the login screen.
				gotoActivity(LoginActivity.class);
			}
		});
		http.doHttp(ActionCode.ACTION_USER_LOGIN, rhttp);
	}

}
