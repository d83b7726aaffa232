/*
 * Binds a caller-supplied list of maps to rows that show the goods picture, name, price per entry
 * and how many entries are filled. The list is held by reference, so after the caller changes it,
 * calling notifyDataSetChanged shows the change.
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
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * 夺宝列表：商品图片、名称、每人次金额、参与进度
 */
public class CrowdfundingListviewItemAdapter extends BaseAdapter {
	private List<Map<String, String>> list;
	private Context context;

	public CrowdfundingListviewItemAdapter(List<Map<String, String>> list, Context context) {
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
		Myholder mh;
		// Holder pattern: views are looked up once per inflated row and found again later through
		// the tag.
		if (convertView == null) {
			mh = new Myholder();
			convertView = LayoutInflater.from(context).inflate(R.layout.crowdfunding_item, null);
			mh.pic = (ImageView) convertView.findViewById(R.id.c_pic);
			mh.goods_name = (TextView) convertView.findViewById(R.id.c_goods_name);
			mh.join_money = (TextView) convertView.findViewById(R.id.c_join_money);
			mh.people = (TextView) convertView.findViewById(R.id.c_people);
			convertView.setTag(mh);
		} else {
			mh = (Myholder) convertView.getTag();
		}
		Map<String, String> item = list.get(position);
		// pics is a path relative to HttpHelper.picUrl, and the avatar drawable is shown if
		// loading fails. Picasso cancels an earlier request on the same ImageView, so a recycled
		// row does not get a stale image.
		Picasso.with(context).load(HttpHelper.picUrl + item.get("pics"))
				.error(R.drawable.avatar).into(mh.pic);
		mh.goods_name.setText(item.get("goods_name"));
		// For example, join_money "1" shows as "1元/人次".
		mh.join_money.setText(item.get("join_money") + "元/人次");
		// The two counts form the progress text; for example, people_jion_num "3" and
		// people_total_num "10" give "已参与3/10人次", and a missing key prints "null".
		mh.people.setText("已参与" + item.get("people_jion_num") + "/" + item.get("people_total_num") + "人次");
		return convertView;
	}

	class Myholder {
		ImageView pic;
		TextView goods_name;
		TextView join_money;
		TextView people;
	}
}
