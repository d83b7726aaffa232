/*
 * Loads the current user's transaction records with one request on creation and hands the whole
 * JSON response to WithrecordAdapter for the list. A retNum other than "0" hides the list and
 * shows the wu view instead. On success wu is hidden.
 */
package com.velvoto.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.adapter.WithrecordAdapter;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.User_id;
import com.velvoto.other.BaseActivity;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @name 提现记录
 *
 */
@ContentView(R.layout.activity_withrecord)
public class WithdrawalRecordActivity extends BaseActivity {
	
	private User_id userId;
	private WithrecordAdapter adapter;
	
	@ViewInject(R.id.wr_listView)
	private ListView wr_listView;
	
	@ViewInject(R.id.wu)
	private TextView wu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarText("交易记录");
		initTitleBackBut();
		initTitleSubheadBut("清空");
		
		setValue();
	}
	
	private void setValue() {
		userId = new User_id();
		userId.setUser_id(MyApplication.userData.getUser_id());

		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {

			@Override
			public void onSuccess(JSONObject response) {
				// Any code other than "0" is shown as the empty state, including a missing retNum,
				// which optString reads as "".
				if (response.optString("retNum").equals("0")) {
					adapter = new WithrecordAdapter(response, WithdrawalRecordActivity.this.context);
					wr_listView.setAdapter(adapter);
					wu.setVisibility(View.GONE);
				} else {
					wu.setVisibility(View.VISIBLE);
					wr_listView.setVisibility(View.GONE);
				}
			}
		});
		http.doHttp(ActionCode.ACTION_TRANSACTION_RECORD, userId);
	}
	
}
