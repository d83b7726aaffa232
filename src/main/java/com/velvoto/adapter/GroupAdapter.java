/*
 * Shows group names from a list of maps and puts each row's groupid into a second TextView, so a
 * click handler can read the id from the row's views.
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

import java.util.List;
import java.util.Map;

/**
 * 群组列表，行内隐藏的 groupid 供点击时读取
 */
public class GroupAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;

	public GroupAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only for a new row; a recycled row has both texts overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group, null);
		}
		((TextView) convertView.findViewById(R.id.group_name)).setText(list.get(position).get("groupname"));
		((TextView) convertView.findViewById(R.id.groupid)).setText(list.get(position).get("groupid"));
		return convertView;
	}
}
