/*
 * Screen for recovering a login or trade password by phone number. onCreate draws a four-digit
 * code and reads the "zhao" extra. The send-code button starts a 60-second countdown on itself and
 * passes the phone number and that code to NetWorkHttp.doSendHttp. The submit button checks the
 * typed code against the stored one, then calls deng or jiao depending on "zhao"; each posts the
 * phone number through HttpHelper and either shows the returned password in mimass or toasts
 * retMsg. The inner TimeCount locks the send button while it counts, and onDestroy cancels it.
 */
package com.velvoto.other;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvoto.R;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.http.NetWorkCallback;
import com.velvoto.http.NetWorkHttp;
import com.velvoto.javabean.MimaHttp;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_zhaomima)
public class ZhaoMiMaActivity extends BaseActivity {

	@ViewInject(R.id.phoness)
	private EditText phones;
	@ViewInject(R.id.cords)
	private EditText cord;
	@ViewInject(R.id.getcords)
	private Button checking;
	@ViewInject(R.id.mimass)
	private TextView mimass;
	/**
	 * Counts down 60 s in 1 s steps; the same instance is restarted on every send-code tap.
	 */
	private TimeCount time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	/**
	 * Holds the expected code; it is empty until onCreate fills it, then stays fixed for the life
	 * of the activity.
	 */
	private String result = "";
	/**
	 * "1" selects login-password recovery in zhaohuiEvent; any other value selects trade-password
	 * recovery.
	 */
	private String zhao;

	@Event(R.id.getcords)
	private void getcordEvent(View v) {
		String phone = phones.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// The countdown starts before the request, so the button locks whether or not sending
			// succeeds.
			time.start();
			NetWorkHttp sp = new NetWorkHttp();
			sp.setCallback(new NetWorkCallback(getApplicationContext()) {

				@Override
				public void onSuccess(String msg) {
					Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();

				}

			});
			// Sends the same code that zhaohuiEvent later compares against.
			sp.doSendHttp(phones.getText().toString(), result);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarText("找回密码");
		initTitleBackBut();
		initTitleSubheadBut("");
		// 生成四位验证码
		SecureRandom random = new SecureRandom();
		// nextInt(9000) gives 0 to 8999, so the code runs from 1000 to 9999 and always has four
		// digits; for example, 0 becomes "1000" and 8999 becomes "9999".
		result = String.valueOf(random.nextInt(9000) + 1000);
		Intent intent = getIntent();
		zhao = intent.getStringExtra("zhao");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further callbacks so the timer no longer updates the button after the screen is
		// destroyed.
		time.cancel();
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			checking.setText("重新验证");
			// Unlocks the button that onTick disabled, so a new code can be requested.
			checking.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			checking.setClickable(false);
			// Integer division truncates: with 59400 ms left, the button shows "59秒".
			checking.setText(millisUntilFinished / 1000 + "秒");

		}
	}

	/*
	 * 找回密码
	 */
	@Event(R.id.zhaohui)
	private void zhaohuiEvent(View v) {

		String cords = cord.getText().toString();
		String phone = phones.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, getResources().getString(R.string.User_name_cannot_be_empty), Toast.LENGTH_SHORT)
					.show();
			phones.requestFocus();
		} else if (TextUtils.isEmpty(cords)) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else if(!cords.equals(result)){
			Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
		}else if (zhao.equals("1")) {
			deng();
		}else{
			jiao();
		}
	}

	private void deng() {
		// progressDialog
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在找回...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		MimaHttp mhttp = new MimaHttp();
		mhttp.setUser_iphone(phones.getText().toString());
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {

			@Override
			public void onSuccess(JSONObject data) {
				pd.dismiss();
				// optString yields "" when retNum is missing, which falls to the error branch.
				if (data.optString("retNum").equals("0")) {
					try {
						mimass.setText("您的登录密码是：" + data.getString("user_password"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						toastMsg(data.getString("retMsg"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		// Posts the phone number under the login-recovery action; the reply arrives in the
		// callback above.
		http.doHttp(ActionCode.ACTION_ZHAOHUI_DENGLU, mhttp);
	}

	private void jiao() {
		// progressDialog
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在找回...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		MimaHttp mhttp = new MimaHttp();
		mhttp.setUser_iphone(phones.getText().toString());
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			@Override
			public void onSuccess(JSONObject data) {
				pd.dismiss();
				if (data.optString("retNum").equals("0")) {
					try {
						// Same flow as deng, but reads accountpassword from the reply.
						mimass.setText("您的交易密码是：" + data.getString("accountpassword"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						toastMsg(data.getString("retMsg"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

			}
		});
		http.doHttp(ActionCode.ACTION_ZHAOHUI_JIAOYI, mhttp);
	}

}
