/*
 * Shows entries parsed from the "retData" array of a JSON response, each row with the row's
 * send_user_photo, a nickname, an amount and a time. The JSON constructor converts the array once
 * with Resolve.start. getView inflates activity_redrecorditem or reuses a row through a MyHolder
 * tag, and init fills it, loading the photo with Picasso through CircleTransform.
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
import com.velvoto.utils.Resolve;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class RecordAdapter extends BaseAdapter {
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private Context context;
	private Resolve resolve = new Resolve();

	/**
	 * Only sets the context. list stays empty, and nothing in this class fills it later, so such
	 * an adapter shows no rows.
	 */
	public RecordAdapter(Context mContext) {
		super();
		this.context = mContext;
	}

	public RecordAdapter(Context context, JSONObject json) {
		// A null json leaves the list empty and context null.
		if (json != null) {
			this.context = context;
			JSONArray array;
			try {
				array = json.getJSONArray("retData");
				list = resolve.start(array);
			} catch (JSONException e) {
				// A missing "retData" is only printed; the list stays empty.
				e.printStackTrace();
			}

		}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_redrecorditem, null);
			holder.ri_icons = (ImageView) convertView
					.findViewById(R.id.ri_icons);
			holder.ri_userNames = (TextView) convertView
					.findViewById(R.id.ri_userNames);
			holder.ri_getMoneys = (TextView) convertView
					.findViewById(R.id.ri_getMoneys);
			holder.ri_itemTimes = (TextView) convertView
					.findViewById(R.id.ri_itemTimes);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		init(holder, position);
		return convertView;
	}

	private void init(MyHolder holder, int position) {
		// Unlike RecordsAdapter, the photo comes from each row. A leading "/" gets
		// HttpHelper.picUrl prefixed, and an empty one loads HttpHelper.picUrls, the default picture.
		String url =  list.get(position).get("send_user_photo");
		// A missing send_user_photo key gives null and makes startsWith throw
		// NullPointerException.
		if (url.startsWith("/")) {
			url = HttpHelper.picUrl + url;
		}
		Picasso.with(context).load(url.isEmpty() ? HttpHelper.picUrls : url).transform(new CircleTransform())
				.into(holder.ri_icons);
		// An absent key yields null, which setText shows as empty text.
		holder.ri_userNames.setText(list.get(position).get("user_nickname"));
		holder.ri_getMoneys.setText(list.get(position).get("buser_money"));
		holder.ri_itemTimes.setText(list.get(position).get("buser_time"));
	}

	class MyHolder {
		ImageView ri_icons;
		TextView ri_userNames;
		TextView ri_getMoneys;
		TextView ri_itemTimes;
	}
}
