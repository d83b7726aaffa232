/*
 * Binds a caller-supplied list of string maps to rows that show a photo, a nickname, a join count
 * and a time. getView inflates or reuses the row through a Myholder tag. It then resolves
 * user_photo to a URL, loads it with Picasso through CircleTransform and sets the texts.
 */
package com.velvoto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvoto.R;
import com.velvoto.http.HttpHelper;
import com.velvoto.utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParticularsListviewAdapter extends BaseAdapter {
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private Context mContext;

	/**
	 * Leaves list empty and mContext null, so the list shows no rows.
	 */
	public ParticularsListviewAdapter() {
		super();
	}

	public ParticularsListviewAdapter(List<Map<String, String>> list,
			Context mContext) {
		super();
		// Keeps the caller's list itself, so the caller's later changes show after
		// notifyDataSetChanged.
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Myholder mh = null;
		if (convertView == null) {
			mh = new Myholder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_particulars_item, null);
			mh.tou = (ImageView) convertView.findViewById(R.id.tou);
			mh.names = (TextView) convertView.findViewById(R.id.names);
			mh.actor = (TextView) convertView.findViewById(R.id.actor);
			mh.time = (TextView) convertView.findViewById(R.id.time);

			convertView.setTag(mh);
		} else {
			mh = (Myholder) convertView.getTag();
		}
		// For example, "/a.png" becomes HttpHelper.picUrl + "/a.png"; an empty user_photo (no
		// photo) loads HttpHelper.picUrls, the default picture.
		String url = list.get(position).get("user_photo");
		// relative paths are served from the picture host
		if (url.startsWith("/")) {
			url = HttpHelper.picUrl + url;
		}
		Picasso.with(mContext).load(url.isEmpty() ? HttpHelper.picUrls : url)
				.transform(new CircleTransform()).into(mh.tou);
		mh.names.setText(list.get(position).get("user_nickname"));
		// For example, a join_count of "3" shows as "参与了3次".
		mh.actor.setText("参与了" + list.get(position).get("join_count") + "次");
		String f = list.get(position).get("jion_time");
		// Drops the first five characters, so "12345678" shows as "678". A value shorter than five
		// characters throws StringIndexOutOfBoundsException.
		mh.time.setText(f.substring(5, f.length()));
		return convertView;
	}

	class Myholder {
		ImageView tou;
		TextView names;
		TextView actor;
		TextView time;
	}
}
