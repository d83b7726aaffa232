/*
 * For each map in the given list, shows the goods name and the receiver's name, phone and address,
 * each after a Chinese label.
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
 * 夺宝记录：中奖者的收货信息
 */
public class DuobaoMessageAdapter extends BaseAdapter {
	private List<Map<String, String>> list;
	private Context context;

	public DuobaoMessageAdapter(List<Map<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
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
		// No holder is kept, so every bind looks up all four views again; recycled rows are
		// reused, but all four texts are overwritten, so no old values remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_duobao_message, null);
		}
		// If a key is missing, Map.get returns null, and the concatenation shows "null" after the
		// label.
		Map<String, String> item = list.get(position);
		((TextView) convertView.findViewById(R.id.d_goods_name)).setText(item.get("goods_name"));
		((TextView) convertView.findViewById(R.id.d_receiver_name)).setText("收货人：" + item.get("receiveruser_name"));
		((TextView) convertView.findViewById(R.id.d_receiver_phone)).setText("电话：" + item.get("receiveruser_iphone"));
		((TextView) convertView.findViewById(R.id.d_receiver_address)).setText("地址：" + item.get("receiveruser_address"));
		return convertView;
	}
}
