/*
 * Shows a list of users that the signed-in user may add as friends. On creation it asks the server
 * for the first page of 20 users, and the search button sends the typed nickname instead. Both
 * answers arrive through HttpCallback, and when retNum is "0" they are wrapped in a new
 * AddFriendAdapter that replaces whatever the list showed. Both requests carry the current user id
 * from MyApplication.userData.
 */
package com.velvoto.im;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.adapter.AddFriendAdapter;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.AddFriendsHttp;
import com.velvoto.javabean.SnatchListHttp;
import com.velvoto.other.BaseActivity;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_friends)
@SuppressLint("ShowToast")
public class AddFriendsActivity extends BaseActivity {
	@ViewInject(R.id.add_friend_list)				private ListView addFriendList;
	@ViewInject(R.id.edit_note)						private EditText EditNote;
	AddFriendAdapter adapter;

	@Event(R.id.btn_search)
	private void SearchEvent(View v){
		AddFriendsHttp afhttp = new AddFriendsHttp();
		// The text is sent as typed, so an empty box goes out as an empty nickname and the server
		// decides what that matches.
		afhttp.setUser_nickname(EditNote.getText().toString());
		afhttp.setUser_id(MyApplication.userData.getUser_id());
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			public void onSuccess(JSONObject response) {
				// optString gives an empty string when retNum is absent, so a missing or non-zero
				// code leaves the previous list on screen.
				if(response.optString("retNum").equals("0")){
					adapter = new AddFriendAdapter(AddFriendsActivity.this,response);
					addFriendList.setAdapter(adapter);
				}
			}
		});
		http.doHttp(ActionCode.ACTION_FIND_FRIENDS, afhttp);
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarText("添加好友");
		initTitleBackBut();
		init();
	}
	
	/**
	 * 发现好友
	 */
	private void init(){
		// Only page 1 with 20 entries is requested; nothing here asks for later pages.
		SnatchListHttp afhttp = new SnatchListHttp();
		afhttp.setPageSize("20");
		afhttp.setCurrentPage("1");
		afhttp.setUser_id(MyApplication.userData.getUser_id());
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			public void onSuccess(JSONObject response) {
				if(response.optString("retNum").equals("0")){
					adapter = new AddFriendAdapter(AddFriendsActivity.this,response);
					addFriendList.setAdapter(adapter);
				}
			}
		});
		http.doHttp(ActionCode.ACTION_ACCOUNT_USER, afhttp);
	}
}
