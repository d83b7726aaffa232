/*
 * Collects a group name and description and asks the server to create the group for the current
 * user. The public checkbox only swaps the explanatory text under it. The create button checks the
 * name, shows a progress dialog and calls CreateGroup. Its callback dismisses the dialog and, on
 * retNum "0", shows a toast and moves to GroupActivity.
 */
package com.velvoto.im;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.http.ActionCode;
import com.velvoto.http.CreateGroupHttp;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.other.BaseActivity;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 创建群组
 * 
 *
 */
@ContentView(R.layout.create_group_activity)
public class GroupCreateActivity extends BaseActivity {
	@ViewInject(R.id.edit_group_name)					private EditText GroupName;
	@ViewInject(R.id.edit_group_introduction)			private EditText GroupIntroduction;
	@ViewInject(R.id.cb_public)							private CheckBox cb_public;
	@ViewInject(R.id.cb_member_inviter)					private CheckBox MemberInviter;
	@ViewInject(R.id.second_desc)						private TextView secondDesc;
	private ProgressDialog progressDialog;
	
	/**
	 * 公开群，是否需要审批
	 * @param buttonView
	 * @param isChecked
	 */
	@Event(value = R.id.cb_public,type = CompoundButton.OnCheckedChangeListener.class)
	private void PublicEvent(CompoundButton buttonView, boolean isChecked){
		// Checked shows the join_need_owner_approval text and unchecked shows
		// Open_group_members_invited; no other state changes.
		if (isChecked) {
			secondDesc.setText(R.string.join_need_owner_approval);
		} else {
			secondDesc.setText(R.string.Open_group_members_invited);
		}
	}
	
	/**
	 * 创建群组
	 */
	@Event(R.id.bt_new_group)
	private void NewGroupEvent(View v){
		String name = GroupName.getText().toString();
		// TextUtils.isEmpty rejects only a zero-length name, so a name made of spaces passes and
		// is sent.
		if (TextUtils.isEmpty(name)) {
			new EaseAlertDialog(this, R.string.Group_name_cannot_be_empty).show();
		} else {
			// 创建群组
			
			String st1 = getResources().getString(R.string.Is_to_create_a_group_chat);
			// A new dialog is made on each press and kept in the field so CreateGroup's callback
			// can dismiss it.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(st1);
			// Touching outside does not close the dialog while the request runs; it is dismissed
			// when the server answers, and a refusal shows the server's retMsg.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			// CreateGroup reads both text fields again itself, so it sends whatever they hold at
			// this moment.
			CreateGroup();
		}
	}
	
	private void CreateGroup(){
		CreateGroupHttp conhttp = new CreateGroupHttp();
		conhttp.setUser_id(MyApplication.userData.getUser_id());
		conhttp.setUser_name(MyApplication.userData.getUser_name());
		// The description may be empty; only the name is checked.
		conhttp.setGroupdesc(GroupIntroduction.getText().toString());
		conhttp.setGroupname(GroupName.getText().toString());
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			public void onSuccess(JSONObject response) {
				// super.onSuccess runs first, then the dialog is dismissed whatever retNum is.
				super.onSuccess(response);
				progressDialog.dismiss();
				// Only retNum "0" moves on; otherwise the user stays on this form with the fields
				// kept.
				if(response.optString("retNum").equals("0")){
					toastMsg("创建成功");
					gotoActivity(GroupActivity.class);
				}
			}
		});
		http.doHttp(ActionCode.ACTION_CREATE_GROUP, conhttp);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarText("创建群组");
		initTitleBackBut();
	}
}
