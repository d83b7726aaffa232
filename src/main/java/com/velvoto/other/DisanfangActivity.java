/*
 * Finishes a QQ or WeChat third-party sign-in. onCreate shows a progress dialog and asks Umeng for
 * the user profile of the platform named by the "type" extra. initQQ or initWEIXIN posts that
 * profile to the app server, fanhui chooses the account name from the reply, and login signs in
 * with it plus the stored client id. On success, loginhuanxin fills MyApplication's contacts and
 * userData, logs in to the Hyphenate chat server, saves credentials under the "login" preferences
 * and opens MainActivity. Error replies at each step finish the activity.
 */
package com.velvoto.other;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.velvoto.MainActivity;
import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.DishanfangHttp;
import com.velvoto.javabean.RegisterHttp;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DisanfangActivity extends BaseActivity {

	// 友盟
	private UMShareAPI mShareAPI = null;
	/**
	 * Kept lowercased so fanhui can reuse it as the account name when the server answers retNum
	 * "1".
	 */
	private String openid;
	/**
	 * Shown in onCreate and dismissed only after the chat server login succeeds.
	 */
	private ProgressDialog dialog;
	private SharedPreferences sharedPreferences;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disanfang_activity);

		dialog = new ProgressDialog(DisanfangActivity.this);
		dialog.setMessage("正在登录。。。");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// 下面为微信QQ第三方返回内容
		mShareAPI = UMShareAPI.get(this);
		final SHARE_MEDIA platform;
		// Exact, case-sensitive match on the "type" extra; for example "WEIXIN" gives
		// SHARE_MEDIA.WEIXIN, while "qq" falls through to null.
		if (getIntent().getStringExtra("type").equals("QQ")) {
			platform = SHARE_MEDIA.QQ;
		} else if (getIntent().getStringExtra("type").equals("WEIXIN")) {
			platform = SHARE_MEDIA.WEIXIN;
		} else {
			platform = null;
		}
		// The profile arrives asynchronously in umAuthListener.
		mShareAPI.getPlatformInfo(DisanfangActivity.this, platform, umAuthListener);
	}

	private UMAuthListener umAuthListener = new UMAuthListener() {  // 微信QQ
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			if (data != null) {
				// Dispatches on the platform's string form; platforms other than "WEIXIN" and "QQ"
				// are ignored, as is a null data map.
				switch (platform.toString()) { 
				case "WEIXIN": // 微信
					initWEIXIN(data);
					break;
				case "QQ": // QQ
					initQQ(data);
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			// Errors and cancellation both close this screen and return to the one that launched
			// it.
			Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "get cancel", Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	private void initQQ(Map<String, String> data) {
		DishanfangHttp dfHttp = new DishanfangHttp();
		// The QQ openid is lowercased both in the stored copy and in the value sent to the server.
		openid = data.get("openid").toString().toLowerCase();
		dfHttp.setOpenid(openid);
		dfHttp.setScreen_name(data.get("screen_name").toString());
		dfHttp.setProfile_image_url(data.get("profile_image_url").toString());
		// Gender is sent as a fixed value whatever the profile says.
		dfHttp.setGender("1");
		
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			@Override
			public void onSuccess(JSONObject response) {
				fanhui(response);
			}
		});
		// The reply goes to fanhui via the callback above.
		http.doHttp(ActionCode.ACTION_QQ, dfHttp);  // 第三方QQ登陆 1052
	}

	// 微信
	private void initWEIXIN(Map<String, String> data) {
		DishanfangHttp dfHttp = new DishanfangHttp();
		openid = data.get("openid").toString().toLowerCase();
		// Unlike initQQ, the server gets the openid in its original case, while the field keeps
		// the lowercased copy.
		dfHttp.setOpenid(data.get("openid").toString());
		dfHttp.setNickname(data.get("nickname").toString());
		dfHttp.setHedimgurl(data.get("headimgurl").toString());
		dfHttp.setSex("1");
		
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			@Override
			public void onSuccess(JSONObject response) {
				fanhui(response);
			}
		});
		http.doHttp(ActionCode.ACTION_WEIXIN, dfHttp);  // 第三方微信登陆 1051
	}

	// 第三方登陆返回参数
	private void fanhui(JSONObject response) {
		// retNum "0" logs in as retData.user_name, retNum "1" logs in as the lowercased openid,
		// and any other value finishes the activity.
		if (response.optString("retNum").equals("0")) {
			try {
				// A missing retData or user_name throws JSONException, which is only printed, so
				// no login request is made.
				login(response.getJSONObject("retData").get("user_name").toString(), "123456", "2");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (response.optString("retNum").equals("1")) {
			login(openid, "123456", "2");
		} else {
			finish();
		}
	}

	private void login(final String userPhone, final String passWord, final String flag) {
		// The same "login" preferences file later receives the saved credentials; the client id
		// defaults to an empty string if none is stored.
		sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);

		RegisterHttp rhttp = new RegisterHttp();
		rhttp.setUser_iphone(userPhone);
		rhttp.setUser_password(passWord);
		rhttp.setFlag(flag);
		rhttp.setClientid(sharedPreferences.getString("clientid", ""));
		
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			@Override
			public void onSuccess(JSONObject response) {
				if (response.optString("retNum").equals("0")) {
					// The flag is passed through so it is saved with the credentials after the
					// chat login.
					loginhuanxin(response, flag);
				} else {
					finish();
				}
			};
		});
		http.doHttp(ActionCode.ACTION_USER_LOGIN, rhttp);  // 用户登陆 1042
	}

	private void loginhuanxin(JSONObject response, final String flag) {
		final String userName = response.optJSONObject("retData").opt("user_name").toString();
		final String userId = response.optJSONObject("retData").opt("user_id").toString();// 获取个人userId

		final String password = response.optJSONObject("retData").opt("user_password").toString();

		// 设置自己的信息
		String accountnum = response.optJSONObject("account").opt("accountnum").toString();// 获取个人账号
		String accountpassword = response.optJSONObject("account").opt("accountpassword").toString();// 获取个人账号密码
		// The balance is read from the top level of the reply, not from retData.
		final String money = response.opt("user_money").toString();// 获取账务资金

		// The contact is keyed by the lowercased user name, matching the name the EaseUser is
		// built with.
		EaseUser user = new EaseUser(userName.toLowerCase());// 我的账号
		user.setNick(response.optJSONObject("retData").opt("user_nickname").toString());// 我的昵称
		user.setUserid(response.optJSONObject("retData").opt("user_id").toString());

		String userPhoto = response.optJSONObject("retData").opt("user_photo").toString();
		// Server-relative paths get the picture host prefixed, so "/a.png" becomes
		// HttpHelper.picUrl + "/a.png"; other values are used as they are. userData keeps the raw
		// path.
		if (userPhoto.startsWith("/")) {
			user.setAvatar(HttpHelper.picUrl + userPhoto);// 我头像
		} else {
			user.setAvatar(userPhoto);// 我头像
		}
		MyApplication.contacts.put(userName.toLowerCase(), user);
		MyApplication.userData.setUserMoney(money);
		MyApplication.userData.setAccountnum(accountnum);
		MyApplication.userData.setAccountpassword(accountpassword);
		MyApplication.userData.setUser_name(userName);
		MyApplication.userData.setUser_id(userId);
		MyApplication.userData.setUser_password(password);
		MyApplication.userData.setUser_photo(response.optJSONObject("retData").opt("user_photo").toString());
		// The chat login uses the user name and password returned by the app server, not the
		// third-party profile.
		EMClient.getInstance().login(userName, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				dialog.dismiss();
				// 加载所有群组到内存
				EMClient.getInstance().groupManager().loadAllGroups();
				// 加载所有会话到内存
				EMClient.getInstance().chatManager().loadAllConversations();
				Log.d("main", "登陆聊天服务器成功！");
				SharedPreferences mySharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				// isFirstRun and the credentials are stored; commit writes synchronously before
				// MainActivity starts.
				editor.putBoolean("isFirstRun", false);
				editor.putString("userName", userName);
				editor.putString("password", password);
				editor.putString("flag", flag);
				editor.commit();
				gotoActivity(MainActivity.class);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				// A failed chat login closes this screen; the user data already copied into
				// MyApplication stays set.
				Log.d("main", "登陆聊天服务器失败！");
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands activity results to Umeng, which delivers the platform authorization result from
		// them.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

}
