/*
 * Shows the rows of a JSON response's "retData" array as list items, each with two nicknames, an
 * amount and a time. The constructor converts the array once with Resolve.start into a list of
 * string maps. getView inflates a row view or reuses one, caching its four TextViews in a Myholder
 * tag, and init copies one map's fields into them.
 */
package com.velvoto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvoto.R;
import com.velvoto.utils.Resolve;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuckyBagListviewAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount returns 0 when json is null or has no "retData" array.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private Context context;
	private Resolve re = new Resolve();

	public LuckyBagListviewAdapter(Context context, JSONObject json) {
		if (json != null) {
			this.context = context;
			JSONArray array;
			try {
				// A missing or non-array "retData" throws JSONException. The exception is only
				// printed, so data stays empty.
				array = json.getJSONArray("retData");
				data = re.start(array);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row map.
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_luckbag_listview_item, null);
			mh.who = (TextView) convertView
					.findViewById(R.id.who);
			mh.whos = (TextView) convertView
					.findViewById(R.id.whos);
			mh.happy_lot = (TextView) convertView
					.findViewById(R.id.happy_lot);
			mh.date_time = (TextView) convertView
					.findViewById(R.id.date_time);
			convertView.setTag(mh);
		} else {
			mh = (Myholder) convertView.getTag();
		}
		init(mh, position);
		return convertView;
	}

	private void init(Myholder mh, int position) {
		mh.who.setText(data.get(position).get("user_nickname"));
		mh.whos.setText(data.get(position).get("send_user_nickname"));
		// The amount gets a yuan sign in front, so "5" shows as "￥5".
		mh.happy_lot.setText("￥"+data.get(position).get("buser_money"));
		mh.date_time.setText(data.get(position).get("buser_time"));
		
	}

	class Myholder {
		TextView who;
		TextView whos;
		TextView happy_lot;
		TextView date_time;
	}
}
