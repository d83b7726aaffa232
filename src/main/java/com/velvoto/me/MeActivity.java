/*
 * Profile hub that shows the user's avatar and nickname and opens WalletActivity, GroldRecord,
 * RankingActivity, SettingActivity, InviteFriends or UserInfoActivity from its rows. onCreate
 * registers a receiver for "action_huan_touxiang" and calls setValue, which requests the user's
 * info with ACTION_CHAKAN_JIEKOU and fills the header. The receiver calls setValue again on each
 * such broadcast, so the header refreshes after an avatar change. The registration in onCreate is
 * paired with unregistering in onDestroy.
 */
package com.velvoto.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.User_id;
import com.velvoto.other.BaseActivity;
import com.velvoto.utils.CircleTransform;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我 的
 */
@ContentView(R.layout.activity_me)
public class MeActivity extends BaseActivity{

	
	@ViewInject(R.id.head_portraits)
	private ImageView head_portraits;
	
	@ViewInject(R.id.iphones)
	private TextView iphones;
	
	@ViewInject(R.id.diyige)
	private LinearLayout diyige;
	
	@ViewInject(R.id.dierge)
	private LinearLayout dierge;

	@ViewInject(R.id.disange)
	private LinearLayout disange;

	@ViewInject(R.id.disige)
	private LinearLayout disige;
	
	@ViewInject(R.id.diwuge)
	private LinearLayout diwuge;
	
	@Event(R.id.me)
	private void IconEvent(View view) {
		gotoActivity(UserInfoActivity.class);
	}

	// 我的钱包
	@Event(R.id.di1)
	private void diyigeEvent(View view) {
		// Each of the five row handlers opens its screen, then gives only its own row the
		// xuanzhong background and clears the other four with resource 0, so exactly one row looks
		// selected.
		gotoActivity(WalletActivity.class);
		diyige.setBackgroundResource(R.drawable.xuanzhong);
		dierge.setBackgroundResource(0);
		disange.setBackgroundResource(0);
		disige.setBackgroundResource(0);
		diwuge.setBackgroundResource(0);
	}
	
	//我抢到的的红包
	@Event(R.id.di2)
	private void diergeEvent(View view) {
		gotoActivity(GroldRecord.class);
		dierge.setBackgroundResource(R.drawable.xuanzhong);
		diyige.setBackgroundResource(0);
		disange.setBackgroundResource(0);
		disige.setBackgroundResource(0);
		diwuge.setBackgroundResource(0);
	}
	
	//金币排行
	@Event(R.id.di3)
	private void disangeEvent(View view) {
		gotoActivity(RankingActivity.class);
		disange.setBackgroundResource(R.drawable.xuanzhong);
		dierge.setBackgroundResource(0);
		diyige.setBackgroundResource(0);
		disige.setBackgroundResource(0);
		diwuge.setBackgroundResource(0);
	}
	
	//设置
	@Event(R.id.di4)
	private void disigeEvent(View view) {
		gotoActivity(SettingActivity.class);
		disige.setBackgroundResource(R.drawable.xuanzhong);
		dierge.setBackgroundResource(0);
		disange.setBackgroundResource(0);
		diyige.setBackgroundResource(0);
		diwuge.setBackgroundResource(0);
	}
	//邀请好友
	@Event(R.id.di5)
	private void diwugeEvent(View view) {
		gotoActivity(InviteFriends.class);
		diwuge.setBackgroundResource(R.drawable.xuanzhong);
		dierge.setBackgroundResource(0);
		disange.setBackgroundResource(0);
		disige.setBackgroundResource(0);
		diyige.setBackgroundResource(0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarText("个人中心");
		initTitleBackBut();
		initTitleSubheadBut("");
		registerBroadcast();
		setValue();
	}
	
	private void registerBroadcast() {
		// 注册一个广播用来接收头像更换通知
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action_huan_touxiang");

		// mBroadcastReceiver is built by its field initializer before onCreate runs, so it is
		// non-null here, and onDestroy unregisters this same instance.
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/** 收到头像更换的广播后刷新个人信息 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// A switch on a String throws NullPointerException for a null action. The filter
			// admits only this one action, so its case is the one that runs.
			switch (action) {
			case "action_huan_touxiang": {
				setValue();
			}
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This must stay paired with registerBroadcast, because unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		unregisterReceiver(mBroadcastReceiver);
	}
	
	private void setValue() {
		// 获取用户信息，将头像和昵称显示在个人中心页面上
		User_id user_id = new User_id();
		user_id.setUser_id(MyApplication.userData.getUser_id());
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			@Override
			public void onSuccess(JSONObject arg0) {
				if (arg0.optString("retNum").equals("0")) {
					try {
						// Both user_photo and user_nickname use getString, so a reply missing
						// either key throws JSONException, which is only printed. If user_photo is
						// missing, the nickname is never set either.
						String icon = arg0.getJSONObject("retData").getString("user_photo");
						// Paths that start with "/" are prefixed with picUrl, for example "/a.png"
						// becomes picUrl + "/a.png". An empty one (no photo) loads HttpHelper.picUrls, the
						// default picture; any other value is loaded unchanged.
						if (icon.startsWith("/")) {
							icon = HttpHelper.picUrl + icon;
						}
						Picasso.with(MeActivity.this.context).load(icon.isEmpty() ? HttpHelper.picUrls : icon)
								.transform(new CircleTransform()).into(head_portraits);
						iphones.setText(arg0.getJSONObject("retData").getString("user_nickname"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// On failure the server's message is shown and the avatar and nickname
						// keep their previous values.
						toastMsg(arg0.getString("retMsg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		http.doHttp(ActionCode.ACTION_CHAKAN_JIEKOU, user_id);
	}
}
