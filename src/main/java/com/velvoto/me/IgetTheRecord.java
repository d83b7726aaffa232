/*
 * Loads one page of records for the current user into a list. onCreate sends a SnatchListHttp for
 * page "1" with page size "30" using ACTION_QIANG. If retNum is "0", the whole JSON reply goes to
 * a RecordAdapter; otherwise the list is hidden and the wu1 placeholder appears.
 */
package com.velvoto.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.adapter.RecordAdapter;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.SnatchListHttp;
import com.velvoto.other.BaseActivity;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我抢到的
 */
@ContentView(R.layout.fragment_getrecord)
public class IgetTheRecord extends BaseActivity {

	@ViewInject(R.id.ro_Recordlist)
	private ListView ro_Recordlist;

	@ViewInject(R.id.wu1)
	private TextView wu1;

	private RecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SnatchListHttp idHttp = new SnatchListHttp();
		idHttp.setUser_id(MyApplication.userData.getUser_id());
		idHttp.setCurrentPage("1");
		idHttp.setPageSize("30");
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(JSONObject arg0) {
				if (arg0.optString("retNum").equals("0")) {

					// This screen parses nothing itself and hands RecordAdapter the entire reply
					// object, then hides the placeholder.
					adapter = new RecordAdapter(IgetTheRecord.this.context, arg0);
					ro_Recordlist.setAdapter(adapter);
					wu1.setVisibility(View.GONE);
				} else {

					// Any retNum other than "0", error or not, is shown as the empty state with no
					// message to the user.
					wu1.setVisibility(View.VISIBLE);
					ro_Recordlist.setVisibility(View.GONE);
				}
			}
		});
		http.doHttp(ActionCode.ACTION_QIANG, idHttp);
	}
}
