/*
 * Lists group notifications, each a string map, and lets the user accept one with a tap. getView
 * inflates or reuses a row and calls init, which picks the text, picture and click handler from
 * the row's "fromway" value. A tap sends an "action_message" broadcast and then calls GroupConsent
 * or UserConsent. Both show the field pd, post a request through HttpHelper and, on success,
 * remove the row from data and redraw the list. data and pd are the state shared between binding
 * and these callbacks.
 */
package com.velvoto.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.SbHelper;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.GroupConsenHttp;
import com.velvoto.javabean.UserConsenHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MessageNotifyAdapter extends BaseAdapter {
	private Context context;
	private ProgressDialog pd;
	/**
	 * Holds the caller's list itself, not a copy, so the removals in the request callbacks also
	 * change the caller's list.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();

	public MessageNotifyAdapter(List<Map<String, String>> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row map, unlike the other adapters in this package, which return the
		// position.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a fresh view is inflated and given a ViewHolder tag; a recycled view reuses the
		// holder from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.itme_notify_message, null);
			viewHolder.MessageTime = (TextView) convertView
					.findViewById(R.id.message_time);
			viewHolder.HeadPortrait = (ImageView) convertView
					.findViewById(R.id.m_head_portrait);
			viewHolder.GroupContent = (TextView) convertView
					.findViewById(R.id.m_groupcontent);
			viewHolder.GroupSubmit = (TextView) convertView
					.findViewById(R.id.m_groupsubmit);
			viewHolder.GroupName = (TextView) convertView
					.findViewById(R.id.m_groupname);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		init(viewHolder, position);
		return convertView;
	}

	private void init(final ViewHolder viewHolder, final int position) {
		String Surl = null;
		// A new dialog is built on every bind and stored in pd, so pd refers to the dialog of the
		// most recently bound row.
		pd = new ProgressDialog(context);
		String strings = context.getResources().getString(R.string.Are_agree_with);
		pd.setMessage(strings);
		pd.setCanceledOnTouchOutside(false);
		// "1": someone applied to join the group, "2": the user was invited to a group
		switch (data.get(position).get("fromway")) {
		case "1":
			Surl = data.get(position).get("user_photo");
			// A leading "/" routes to setpic; anything else routes to setpid, which shows the
			// default picture for an empty user_photo.
			if (Surl.startsWith("/")) {
				SbHelper.getInstance().setpic(viewHolder.HeadPortrait, Surl);
			} else {
				SbHelper.getInstance().setpid(viewHolder.HeadPortrait, Surl);
			}
			// Shows the nickname followed by a fixed "applied to join the group" text.
			viewHolder.GroupContent.setText(data.get(position).get(
					"user_nickname")
					+ " 申请加入群");
			viewHolder.GroupName.setText(data.get(position).get("groupname"));
			viewHolder.MessageTime.setText(data.get(position)
					.get("apply_time"));
			viewHolder.GroupSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The broadcast is sent before the request starts, so receivers are told even
					// if the request later fails.
					Intent intent = new Intent("action_message");
					context.sendBroadcast(intent);
					GroupConsent(position);
				}
			});
			break;
		case "2":
			Surl = data.get(position).get("user_photo");
			if (Surl.startsWith("/")) {
				SbHelper.getInstance().setpic(viewHolder.HeadPortrait, Surl);
			} else {
				SbHelper.getInstance().setpid(viewHolder.HeadPortrait, Surl);
			}
			viewHolder.GroupContent.setText(data.get(position).get(
					"user_nickname")
					+ " 邀请你加入群");
			viewHolder.GroupName.setText(data.get(position).get("groupname"));
			viewHolder.MessageTime.setText(data.get(position)
					.get("apply_time"));
			viewHolder.GroupSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("action_message");
					context.sendBroadcast(intent);
					UserConsent(position);
				}
			});
			break;
		// Any other fromway value sets no text, picture or listener for the row.
		default:
			break;
		}
	}

	/**
	 * Accepts an invitation for the logged-in user with ifagree "1"; MyApplication.userData must
	 * be set. The dialog shown is kept, as a later bind replaces pd; it is dismissed in onSuccess,
	 * which removes the row at the position captured at bind time and redraws the list, or onError.
	 */
	private void UserConsent(final int position) {
		final ProgressDialog pd = this.pd;
		pd.show();
		UserConsenHttp uh = new UserConsenHttp();
		uh.setGroupid(data.get(position).get("groupid"));
		// ifagree is always sent as "1", so this method can only accept, never decline.
		uh.setIfagree("1");
		uh.setUser_id(MyApplication.userData.getUser_id());
		HttpHelper doHttp = new HttpHelper();
		doHttp.setCallback(new HttpCallback(context) {

			@Override
			public void onSuccess(JSONObject response) {
				pd.dismiss();
				data.remove(position);
				MessageNotifyAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable throwable, boolean onCallback) {
				// super.onError runs HttpCallback's own error handling before the dialog is
				// closed; the row stays in the list.
				super.onError(throwable, onCallback);
				pd.dismiss();
			}
		});
		doHttp.doHttp(ActionCode.ACTION_USER_CONSEN, uh);
	}

	/**
	 * Caches the five views of a row layout so that binding skips findViewById when a view is
	 * reused.
	 */
	class ViewHolder {
		ImageView HeadPortrait;
		TextView GroupContent ;
		TextView MessageTime ;
		TextView GroupSubmit;
		TextView GroupName ;
	}

	/**
	 * Approves another user's join request with agreestatus "1". user_id comes from the row, while
	 * user_name comes from the logged-in user. Its dialog is kept and dismissed as UserConsent's.
	 */
	private void GroupConsent(final int position) {
		final ProgressDialog pd = this.pd;
		pd.show();
		GroupConsenHttp gc =  new GroupConsenHttp();
		// agreestatus is fixed at "1", so only approval is sent.
		gc.setAgreestatus("1");
		// applyuser_id, groupid, groupname and user_id are copied from the row map; a missing key
		// yields null for that field.
		gc.setApplyuser_id(data.get(position).get("applyuser_id"));
		gc.setGroupid(data.get(position).get("groupid"));
		gc.setGroupname(data.get(position).get("groupname"));
		gc.setUser_id(data.get(position).get("user_id"));
		gc.setUser_name(MyApplication.userData.getUser_name());
		HttpHelper doHttp = new HttpHelper();
		doHttp.setCallback(new HttpCallback(context) {

			@Override
			public void onSuccess(JSONObject arg0) {
				pd.dismiss();
				data.remove(position);
				// notifyDataSetChanged makes the ListView call getView again, so rows after the
				// removed one are rebound with their new positions.
				MessageNotifyAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable throwable, boolean onCallback) {
				super.onError(throwable, onCallback);
				pd.dismiss();
			}
		});
		doHttp.doHttp(ActionCode.ACTION_GROUP_CONSENT, gc);

	}
}
