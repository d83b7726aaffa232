/*
 * Screen for editing the account number linked to the current user. onCreate fills the field from
 * MyApplication.userData, and save rejects an empty entry before xiu sends the user id and the new
 * number with ACTION_XIUGAI_ZHANGHAO. If retNum is "0", the cached userData is updated and the
 * screen closes; otherwise only the server's retMsg is shown.
 */
package com.velvoto.me;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.XiuGaiZhangHaoHttp;
import com.velvoto.other.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关联账号
 */
@ContentView(R.layout.activity_boundcard)
@SuppressLint("CommitPrefEdits")
public class BoundCardActivity extends BaseActivity {

	@ViewInject(R.id.bou_walletCard)
	private EditText bou_walletCard;
	
	@Event(R.id.bou_save)
	private void bouEvent(View view){
		// Only an exactly empty string is refused, so input such as " " passes and is sent.
		if(bou_walletCard.getText().toString().equals("")){
			toastMsg("账号不能为空");
			return;
		}
		xiu();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBackBut();
		setTitleBarText("关联账号");
		initTitleSubheadBut("");
		bou_walletCard.setText(MyApplication.userData.getAccountnum());
	}
	//修改账号
		private void xiu() {
			final ProgressDialog dialog = new ProgressDialog(BoundCardActivity.this);
			dialog.setMessage("正在修改。。。");
			// Outside taps cannot close the dialog, and onSuccess dismisses it before handling
			// either outcome.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			XiuGaiZhangHaoHttp userinfo = new XiuGaiZhangHaoHttp();
			userinfo.setUser_id(MyApplication.userData.getUser_id());
			userinfo.setNewaccountnum(bou_walletCard.getText().toString());
			HttpHelper http = new HttpHelper();
			http.setCallback(new HttpCallback(
					BoundCardActivity.this.getApplicationContext()) {
				@Override
				public void onSuccess(JSONObject arg0) {
					dialog.dismiss();
					if (arg0.optString("retNum").equals("0")) {
						try {
							toastMsg(arg0.getString("retMsg"));
							// This updates the in-memory copy, so a later getAccountnum(), for
							// example in this screen's onCreate, returns the new number. It
							// re-reads the field rather than keeping the value that was sent.
							MyApplication.userData.setAccountnum(bou_walletCard.getText().toString());
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						try {
							toastMsg(arg0.getString("retMsg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			http.doHttp(ActionCode.ACTION_XIUGAI_ZHANGHAO, userinfo);

		}
}
