/*
 * Lists the red packets the logged-in user has sent, fetched once in onCreate. A successful reply
 * fills the list and hides the empty-state text, and any other retNum shows that text and hides
 * the list.
 */
package com.velvoto.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.adapter.RecordsAdapter;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.SnatchListHttp;
import com.velvoto.other.BaseActivity;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我发出的红包
 */
@ContentView(R.layout.fragment_getrecord)
public class RobbedOfRecord extends BaseActivity {
	@ViewInject(R.id.ro_Recordlist)
	private ListView ro_Recordlist;
	@ViewInject(R.id.wu1)
	private TextView wu1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the request so the empty-state message is ready whichever way the reply goes.
		wu1.setText("还没有发过红包");
		SnatchListHttp idHttp = new SnatchListHttp();
		idHttp.setUser_id(MyApplication.userData.getUser_id());
		// Only the first page of up to 30 items is requested, and nothing here asks for more.
		idHttp.setCurrentPage("1");
		idHttp.setPageSize("30");
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			@Override
			public void onSuccess(JSONObject arg0) {
				if (arg0.optString("retNum").equals("0")) {
					ro_Recordlist.setAdapter(new RecordsAdapter(RobbedOfRecord.this.context, arg0));
					wu1.setVisibility(View.GONE);
				} else {
					wu1.setVisibility(View.VISIBLE);
					ro_Recordlist.setVisibility(View.GONE);
				}
			}
		});
		http.doHttp(ActionCode.ACTION_FA, idHttp);
	}
}
