/*
 * Lists users who can be added as friends, built from the "retData" array of a server response
 * that Resolve.start turns into maps. Each row shows an avatar, a nickname and an add button. The
 * button sets the shared type_style to "2" and opens a user-info popup for that row's user_name.
 */
package com.velvoto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.SbHelper;
import com.velvoto.im.assist.UserinfoPopwin;
import com.velvoto.utils.Resolve;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友：可添加的用户列表
 */
public class AddFriendAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so if the constructor hits a JSONException the list stays empty and getCount
	 * returns 0.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	public AddFriendAdapter(Context context, JSONObject json) {
		this.context = context;
		try {
			list = Resolve.start(json.getJSONArray("retData"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when no recycled row is passed in; a recycled row reuses the holder stored
		// in its tag and skips the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.itme_add_friends, null);
			holder.head = (ImageView) convertView.findViewById(R.id.add_friend_head);
			holder.name = (TextView) convertView.findViewById(R.id.add_friend_name);
			holder.submit = (Button) convertView.findViewById(R.id.add_friend_submit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String photo = list.get(position).get("user_photo");
		// A path starting with "/" counts as relative to the server and goes through setpic, which
		// adds the picture base URL; anything else, such as a full http address, is loaded as is.
		if (photo.startsWith("/")) {
			SbHelper.getInstance().setpic(holder.head, photo);
		} else {
			SbHelper.getInstance().setpid(holder.head, photo);
		}
		holder.name.setText(list.get(position).get("user_nickname"));
		// A new listener is set on every bind, because a recycled row would otherwise keep the
		// listener for its old position; position is final so the anonymous class can read it.
		holder.submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set to "2" before the popup opens, the same way ChatActivity does for its avatar
				// click.
				MyApplication.wrapData.setType_style("2");
				new UserinfoPopwin(context, v, list.get(position).get("user_name"), "");
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView head;
		TextView name;
		Button submit;
	}
}
