/*
 * Shows change records parsed from the "retData" array of a JSON response, each row with a type
 * label, an amount, a time and a status label. The constructor converts the array once with
 * Resolve.start. getView inflates or reuses a row through a Holder tag. Init copies the amount and
 * time and maps the numeric type and status codes to fixed Chinese labels.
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

@SuppressLint("InflateParams")
public class WithrecordAdapter extends BaseAdapter {
	/**
	 * Stays null when json is null; getView is then not reached because the list is empty.
	 */
	private Context sContext;
	private List<Map<String, String>> mylist = new ArrayList<Map<String, String>>();
	private Resolve resolve = new Resolve();

	/**
	 * Shows the rows of json's "retData"; without them the list stays empty.
	 */
	public WithrecordAdapter(JSONObject json, Context context) {
		if (json != null) {
			sContext = context;
			JSONArray array;
			try {
				array = json.getJSONArray("retData");
				mylist = resolve.start(array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCount() {
		return mylist.size();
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
		Holder h = null;
		if (convertView == null) {
			h = new Holder();
			convertView = LayoutInflater.from(sContext).inflate(R.layout.activity_withrecorditem, null);
			h.wd_itemType = (TextView) convertView.findViewById(R.id.wd_itemType);
			h.wd_itemMoney = (TextView) convertView.findViewById(R.id.wd_itemMoney);
			h.wd_itemTime = (TextView) convertView.findViewById(R.id.wd_itemTime);
			h.wd_itemStatus =(TextView) convertView.findViewById(R.id.wd_itemStatus);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		Init(h, position);
		return convertView;
	}

	private void Init(Holder myholder, int position) {
		// Amount and time are shown as received.
		myholder.wd_itemMoney.setText(mylist.get(position).get("changerecord_money"));
		myholder.wd_itemTime.setText(mylist.get(position).get("changerecord_time"));
		String itemType = mylist.get(position).get("changerecord_type");
		// Type "1" shows "提现" (withdrawal) and "2" shows "充值" (top-up). A missing key throws
		// NullPointerException in the switch.
		switch (itemType) {
		case "1":
			myholder.wd_itemType.setText("提现");
			break;
		case "2":
			myholder.wd_itemType.setText("充值");
			break;
			default:
				break;
		}
		 String  status =	mylist.get(position).get("changerecord_status");
		// Status codes "1", "2" and "3" show withdrawal pending, succeeded and failed; any other
		// code sets no text.
		switch (status) {
		case "1":
			myholder.wd_itemStatus.setText("提现中");
			break;
		case "2":
			myholder.wd_itemStatus.setText("提现成功");
			break;
		case "3":
			myholder.wd_itemStatus.setText("提现失败");
			break;
			default:
				break;
		}
		
	}

	private class Holder {
		TextView wd_itemType;
		TextView wd_itemMoney;
		TextView wd_itemTime;
		TextView wd_itemStatus;
	}
}
