/*
 * Lets the user change the trade password. Three fields are checked locally in order, and only
 * when all pass is a request sent with the user id, the old password and the new one. A successful
 * reply updates the cached user record and closes the screen, and a separate link opens the
 * password recovery screen.
 */
package com.velvoto.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.BoundToPayHttps;
import com.velvoto.other.BaseActivity;
import com.velvoto.other.ZhaoMiMaActivity;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改交易密码
 */
@ContentView(R.layout.activity_modification_password)
public class ModificationPasswordActivity extends BaseActivity {
	@ViewInject(R.id.old_password)
	private EditText old_password;
	@ViewInject(R.id.new_password)
	private EditText new_password;
	@ViewInject(R.id.confirm_password)
	private EditText confirm_password;

	@Event(R.id.forget_password)
	private void forgetEvent(View v) {
		Intent to = new Intent(this, ZhaoMiMaActivity.class);
		to.putExtra("zhao", "2");
		startActivity(to);
	}

	@Event(R.id.modify_submit)
	private void modifyEvent(View v) {
		final String newPassword = new_password.getText().toString();
		// Checks stop at the first failure, so one tap shows at most one toast. The old password
		// is only tested for being non-empty.
		if (old_password.getText().toString().equals("")) {
			toastMsg("请输入原交易密码");
		} else if (newPassword.length() != 6) {
			toastMsg("交易密码为6位数字");
		} else if (!newPassword.equals(confirm_password.getText().toString())) {
			toastMsg("两次输入的密码不一致");
		} else {
			BoundToPayHttps payHttp = new BoundToPayHttps();
			payHttp.setUser_id(MyApplication.userData.getUser_id());
			payHttp.setAccountpassword(old_password.getText().toString());
			payHttp.setNewpassword(newPassword);
			HttpHelper http = new HttpHelper();
			http.setCallback(new HttpCallback(context) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					// Any other retNum leaves the screen open and the cached password unchanged.
					if (response.optString("retNum").equals("0")) {
						// Keeps the in-memory user record in step with the password just accepted.
						MyApplication.userData.setAccountpassword(newPassword);
						toastMsg("修改成功");
						finish();
					}
				}
			});
			http.doHttp(ActionCode.ACTION_XIUGAI_MIMA, payHttp);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarText("修改交易密码");
		initTitleBackBut();
	}
}
