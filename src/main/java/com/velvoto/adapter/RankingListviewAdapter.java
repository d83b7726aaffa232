/*
 * Shows a ranking list parsed from the "retData" array of a JSON response; each row has a photo, a
 * rank, a nickname and an amount. The constructor converts the array once with Resolve.start.
 * getView inflates or reuses a row through a Myholder tag, and init fills it, loading the photo
 * with Picasso through CircleTransform.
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

public class RankingListviewAdapter extends BaseAdapter {
	/**
	 * Stays empty when json is null or lacks a "retData" array, so getCount returns 0.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private Context context;
	private Resolve re = new Resolve();

	public RankingListviewAdapter(Context context, JSONObject json) {
		// With a null json, context also stays null, but getView is not called because getCount
		// returns 0.
		if (json != null) {
			this.context = context;
			JSONArray array;
			try {
				array = json.getJSONArray("retData");
				list = re.start(array);
			} catch (JSONException e) {
				// The exception is only printed; the adapter is still created, with an empty list.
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Myholder mh = null;
		if (convertView == null) {
			mh = new Myholder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_ranking_item, null);
			mh.head_portrait = (ImageView) convertView
					.findViewById(R.id.head_portrait);
			mh.ranking = (TextView) convertView.findViewById(R.id.ranking);
			mh.named = (TextView) convertView.findViewById(R.id.named);
			mh.good_fortune = (TextView) convertView
					.findViewById(R.id.good_fortune);
			convertView.setTag(mh);
		} else {
			mh = (Myholder) convertView.getTag();
		}
		init(mh, position);
		return convertView;
	}

	private void init(Myholder mh, int position) {
		String url =  list.get(position).get("user_photo");
		// "/p.jpg" becomes HttpHelper.picUrl + "/p.jpg", full URLs load unchanged, and an empty
		// user_photo (no photo) loads HttpHelper.picUrls, the default picture.
		if (url.startsWith("/")) {
			url = HttpHelper.picUrl + url;
		}
		Picasso.with(context).load(url.isEmpty() ? HttpHelper.picUrls : url)
				.transform(new CircleTransform())
				.into(mh.head_portrait);
		// rank is shown as the server sent it, and rows keep the order of retData; nothing is
		// sorted here.
		mh.ranking.setText(list.get(position).get("rank"));
		mh.named.setText(list.get(position).get("user_nickname"));
		mh.good_fortune.setText(list.get(position).get("buser_money"));
	}

	class Myholder {
		ImageView head_portrait;
		TextView ranking;
		TextView named;
		TextView good_fortune;
	}
}
