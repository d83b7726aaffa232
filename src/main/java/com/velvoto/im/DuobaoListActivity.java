/*
 * Loads the current user's records with the ACTION_DUOBAO request and shows them in one ListView.
 * onCreate sets the title, keeps the activity as context and sends the request. When retNum is
 * "0", Resolve turns the IndianaReceiverList array into a list of string maps, which is handed to
 * a new DuobaoMessageAdapter.
 */
package com.velvoto.im;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.adapter.DuobaoMessageAdapter;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.User_id;
import com.velvoto.other.BaseActivity;
import com.velvoto.utils.Resolve;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 夺宝记录
 * 
 *
 */
@ContentView(R.layout.activity_notify_message)
public class DuobaoListActivity extends BaseActivity{
	@ViewInject(R.id.notify_message_list)	private ListView NotifyMessage;
	private Resolve resolve = new Resolve();
	/**
	 * Starts as an empty list in onCreate and is replaced by the parsed list when the response
	 * arrives.
	 */
	private List<Map<String,String>> data ;
	private DuobaoMessageAdapter adapter;
	private  Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBackBut();
		setTitleBarText("夺宝记录");
		data = new ArrayList<Map<String, String>>();
		// Set before the request so the callback builds the adapter with the activity, not the
		// application context.
		context = DuobaoListActivity.this;
		getMessageHttp();
	};
	
	private void getMessageHttp(){
		User_id uhttp = new User_id();
		uhttp.setUser_id(MyApplication.userData.getUser_id());
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			public void onSuccess(JSONObject response) {
				if(response.optString("retNum").equals("0")){
					try {
						// If the array is missing, getJSONArray throws, the error is only printed
						// and the list gets no adapter.
						data = resolve.start(response.getJSONArray("IndianaReceiverList"));
						adapter = new DuobaoMessageAdapter(data, context);
						NotifyMessage.setAdapter(adapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		http.doHttp(ActionCode.ACTION_DUOBAO, uhttp);
	}
}
