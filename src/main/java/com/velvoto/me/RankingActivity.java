/*
 * Loads the coin ranking once, in onCreate, and shows it in a list. The request carries only the
 * user id from MyApplication.userData, and the whole JSON reply is handed to the list adapter,
 * which does the parsing.
 */
package com.velvoto.me;

import android.os.Bundle;
import android.widget.ListView;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.adapter.RankingListviewAdapter;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.User_id;
import com.velvoto.other.BaseActivity;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 金币排行
 */
@ContentView(R.layout.activity_ranking)
public class RankingActivity extends BaseActivity {
	@ViewInject(R.id.ranking_list)
	private ListView ranking_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarText("金币排行");
		initTitleBackBut();
		User_id user_id = new User_id();
		user_id.setUser_id(MyApplication.userData.getUser_id());
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			@Override
			public void onSuccess(JSONObject response) {
				// When retNum is not "0", no adapter is set, so the list stays empty and this
				// callback shows no message.
				if (response.optString("retNum").equals("0")) {
					ranking_list.setAdapter(new RankingListviewAdapter(RankingActivity.this, response));
				}
			}
		});
		http.doHttp(ActionCode.ACTION_RANKING, user_id);
	}
}
