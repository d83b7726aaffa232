/*
 * Shows two lists of groups, those the user manages and those the user joined, each fetched with
 * the same CreateGroupHttp request carrying the user's id and name. For each response with retNum
 * "0", Resolve parses retData and a new GroupAdapter is set on the list. The section label is then
 * shown when groups came back, and the ListView is sized to fit all its rows. Tapping a row in
 * either list opens ChatActivity in group mode with that row's group id.
 */
package com.velvoto.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.adapter.GroupAdapter;
import com.velvoto.http.ActionCode;
import com.velvoto.http.CreateGroupHttp;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.other.BaseActivity;
import com.velvoto.utils.Resolve;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 加入/管理 群
 * 
 *
 */
@ContentView(R.layout.activity_group)
public class GroupActivity extends BaseActivity {
	private Resolve resolve = new Resolve();
	@ViewInject(R.id.manage_group)	private ListView ManageGroup;
	@ViewInject(R.id.join_group)	private ListView JoinGroup;
	@ViewInject(R.id.mejia)			private TextView mejia;	//我建的
	@ViewInject(R.id.jiame) 		private TextView jiame; //我加入的
	private GroupAdapter adapter;
	

	@Event(value = R.id.manage_group, type = AdapterView.OnItemClickListener.class)
	private void manageGroupEvent(AdapterView<?> parent, View view, int position, long id){
		TextView groupid = (TextView)view.findViewById(R.id.groupid);
		Intent intent = new Intent(this, ChatActivity.class);
		// chatType 2 is sent together with the group id read from the row's R.id.groupid text;
		// joinGroupEvent does the same.
		intent.putExtra("chatType", 2);
		intent.putExtra("userId", groupid.getText().toString());
		startActivityForResult(intent, 0);
	}
	
	@Event(value = R.id.join_group, type = AdapterView.OnItemClickListener.class)
	private void joinGroupEvent(AdapterView<?> parent, View view, int position, long id){
		TextView groupid = (TextView)view.findViewById(R.id.groupid);
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("chatType", 2);
		intent.putExtra("userId", groupid.getText().toString());
		startActivityForResult(intent, 0);
	}
	
	private void init(){
		CreateGroupHttp conhttp = new CreateGroupHttp();
		conhttp.setUser_id(MyApplication.userData.getUser_id());
		conhttp.setUser_name(MyApplication.userData.getUser_name());
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			public void onSuccess(JSONObject response) {
				if(response.optString("retNum").equals("0")){
					// Starting from an empty list means a failed parse still gives a valid, empty
					// adapter rather than a null one.
					List<Map<String, String>> data = new ArrayList<Map<String,String>>();
					try {
						data = resolve.start(response.getJSONArray("retData"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The label is only ever made visible here, never hidden, so it shows just
					// when at least one group came back.
					if(data.size() > 0){
						mejia.setVisibility(View.VISIBLE);
					}
					adapter = new GroupAdapter(context, data);
					ManageGroup.setAdapter(adapter);
			        // Runs after setAdapter, since the height is computed from the adapter's rows.
			        setListViewHeightBasedOnChildren(ManageGroup);
				}
			}
		});
		http.doHttp(ActionCode.ACTION_GET_MANAGEGROUP, conhttp);
		
		// The second request reuses conhttp; only the callback and the action code differ.
		http.setCallback(new HttpCallback(getApplicationContext()) {
			public void onSuccess(JSONObject response) {
				if(response.optString("retNum").equals("0")){
					List<Map<String, String>> data = new ArrayList<Map<String,String>>();
					try {
						data = resolve.start(response.getJSONArray("retData"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(data.size() > 0){
						jiame.setVisibility(View.VISIBLE);
					}
					adapter = new GroupAdapter(context, data);
					JoinGroup.setAdapter(adapter);
					setListViewHeightBasedOnChildren(JoinGroup);
				}
			}
		});
		http.doHttp(ActionCode.ACTION_GET_JOINGROUP, conhttp);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBackBut();
		setTitleBarText("群组");
		init();
	}
	
	/**
	 * Sizes a ListView to the sum of its rows so all of them show without scrolling inside it.
	 * Each row is built through getView with no recycled view and measured with measure(0, 0), an
	 * unspecified spec, so it takes its natural height.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {

		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, so there are len - 1 of them. Three rows of 100 px with
		// a 2 px divider give 300 + 2 × 2 = 304, and an empty list gives 0.
		params.height = totalHeight + (listView.getDividerHeight() * (len > 0 ? len - 1 : 0));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
}
