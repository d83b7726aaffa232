/*
 * Shows one crowdfunding item, whose id comes from the launching intent, and lets the user join it
 * or claim its prize. setValues requests the details and, in its callback, fills the winner panel
 * when successflag is "1", then the item block through initview, then the join history list.
 * initview stores the total and joined counts and the discount that later handlers read. The
 * winner branch stores user_id, id and qian, which the claim button uses. Each join made through
 * the popup advances the progress and remaining count locally and increments number, and onStop
 * broadcasts "action_duo_bao" when number is above zero.
 */
package com.velvoto.crowdfunding;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.SbHelper;
import com.velvoto.adapter.ParticularsListviewAdapter;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.SnatchListItemHttp;
import com.velvoto.other.BaseActivity;
import com.velvoto.utils.CircleTransform;
import com.velvoto.utils.Resolve;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 夺宝 详情
 */
@ContentView(R.layout.activity_particulars)
public class ParticularsActivity extends BaseActivity {
	@ViewInject(R.id.ying)
	private RelativeLayout ying;// 中奖图层
	@ViewInject(R.id.large_icon)
	private ImageView large_icon;// 商品图片
	@ViewInject(R.id.introduce)
	private TextView introduce; // 商品详细描述
	@ViewInject(R.id.pb_progressbars)
	private ProgressBar pb_progressbars;// 商品进度条
	@ViewInject(R.id.amount)
	private TextView amount; // 总人数
	@ViewInject(R.id.residue)
	private TextView residue;// 剩余
	@ViewInject(R.id.touxiang)
	private ImageView touxiang;// 用户头像
	@ViewInject(R.id.namesss)
	private TextView namesss;// 用户昵称
	@ViewInject(R.id.actorss)
	private TextView actorss;// 参与的次数
	@ViewInject(R.id.timess)
	private TextView timess;// 中奖的时间
	@ViewInject(R.id.jiang)
	private ImageView jiang;
	@ViewInject(R.id.lists)
	private ListView lists;// 参与记录

	private List<Map<String, String>> jionHistoryList; // 参与记录
	/**
	 * Set only when the response has a winner.
	 */
	private String user_id;// 中奖用户的id
	private String id;// 夺宝的id
	private Resolve resolve = new Resolve(); // 解析工具
	private String qian;// 用户中奖获得的金额
	@ViewInject(R.id.avatars)
	private ImageView avatars; // 头像
	@ViewInject(R.id.group_name)
	private TextView group_name; // 申请的群名
	@ViewInject(R.id.name)
	private TextView name; // 申请的群主
	private ParticularsListviewAdapter adapter;
	/**
	 * Set from the server in initview and raised locally after each popup join; residue shows
	 * total_num minus this value.
	 */
	private int jion_num;// 参加夺宝的人数
	private int total_num; // 总人数
	private String zhekou; // 退货折扣
	private CanYuPopupWindow popwin;
	/**
	 * Counts popup closes that reported a join; onStop only checks whether it is above zero.
	 */
	private int number = 0;

	// 领取
	@Event(R.id.qu)
	private void quEvent(View v) {
		// Only the winning user passes; the indiana id, the winnings and the winner's displayed
		// nickname go to ShipmentsActivity.
		if (user_id.equals(MyApplication.userData.getUser_id())) {
			Intent intent = new Intent(this, ShipmentsActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("qian", qian);
			intent.putExtra("name", namesss.getText().toString());
			startActivity(intent);
		} else {
			toastMsg("对不起，您没有中奖，不可以领取。。。");
		}
	}

	// 退货折扣
	@Event(R.id.add)
	private void addEvent(View v) {
		new AlertDialog.Builder(this).setTitle("退货折扣")
				.setMessage(zhekou + "折")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(false).create().show();
	}

	/**
	 * 参与夺宝
	 */
	@Event(R.id.participation)
	private void participationEvent(View v) {
		String ids = getIntent().getStringExtra("id");
		// This local join price shadows the winnings field qian and is only handed to the popup.
		String qian = getIntent().getStringExtra("join_money");
		// The remaining count shown on screen is parsed back to an int and passed to the popup as
		// ci, so it must hold the plain number that initview wrote.
		int ci = Integer.parseInt(residue.getText().toString());
		popwin = new CanYuPopupWindow(this, v, ids, qian, ci);
		popwin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// An empty getCishus means the popup closed without a join, so nothing changes.
				if (!popwin.getCishus().equals("")) {
					// Example: a total of 100 with 40 joined shows 60 left; a popup result of "5"
					// sets the progress to 45, jion_num to 45 and residue to 55.
					pb_progressbars.setProgress(jion_num
							+ Integer.parseInt(popwin.getCishus()));
					jion_num = jion_num + Integer.parseInt(popwin.getCishus());
					residue.setText(total_num - jion_num + "");
					number = number + 1;
				}
			}
		});
	}

	// ================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarText("商品详情");
		initTitleBackBut();
		initTitleSubheadBut("");
		setValues();
	}

	@Override
	protected void onStop() {
		if (number > 0) {
			// Sent only if at least one join happened while this screen was open.
			Intent intent = new Intent("action_duo_bao");
			sendBroadcast(intent);
		}
		super.onStop();
	}

	/**
	 * 加载界面
	 */
	private void setValues() {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载。。。");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Starts empty so jionHistoryList is non-null before the response arrives.
		jionHistoryList = new ArrayList<Map<String, String>>();
		SnatchListItemHttp sihttp = new SnatchListItemHttp();
		sihttp.setCurrentPage("1");
		sihttp.setPageSize("20");
		// Only the first 20 history records are requested.
		sihttp.setId(getIntent().getStringExtra("id"));
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			@Override
			public void onSuccess(JSONObject response) {
				// Dismissed before any check, so the loading dialog closes on every success
				// response, including server errors.
				dialog.dismiss();
				if (response.optString("retNum").equals("0")) {
					try {
						if (response.getString("successflag").equals("1")) {
							ying.setVisibility(View.VISIBLE);
							user_id = response.getJSONObject("IndianaSuccess")
									.getString("user_id");
							id = response.getJSONObject("IndianaSuccess")
									.getString("indiana_id");
							qian = response.getString("return_price");
							String url = response.getJSONObject(
									"IndianaSuccess").getString("user_photo");
							// A photo path starting with "/" is relative, so picUrl is prefixed.
							// Example: "/a.jpg" becomes picUrl + "/a.jpg". An empty one (no photo)
							// loads picUrls, the default picture. Other values are loaded as they are.
							if (url.startsWith("/")) {
								url = HttpHelper.picUrl + url;
							}
							Picasso.with(ParticularsActivity.this.context).load(url.isEmpty() ? HttpHelper.picUrls : url)
									.transform(new CircleTransform())
									.into(touxiang);
							namesss.setText(response
									.getJSONObject("IndianaSuccess")
									.getString("user_nickname"));
							actorss.setText("参与了"
									+ response.getString("join_count") + "次");
							String times = response
									.getJSONObject("IndianaSuccess").getString(
											"create_time");
							// Drops the first five characters of create_time before display.
							timess.setText(times
									.substring(5, times.length()));
						} else {
							ying.setVisibility(View.GONE);
						}
						// Parsed after the winner branch in both cases, so the history shows
						// whether or not there is a winner.
						jionHistoryList = resolve.start(response
								.getJSONArray("jionHistoryList"));
						JSONObject indianaApply = response
								.optJSONObject("indianaApply");
						initview(indianaApply);
						adapter = new ParticularsListviewAdapter(
								jionHistoryList, ParticularsActivity.this);
						lists.setAdapter(adapter);
						// Keeps the list from taking focus; together with setListViewHeight it
						// shows every row at full height.
						lists.setFocusable(false);
						setListViewHeight(lists);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// A retNum other than "0" shows the server's retMsg as a toast.
						toastMsg(response.getString("retMsg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		http.doHttp(ActionCode.ACTION_SNATCH_DETAILS, sihttp);
	}

	/**
	 * 加载数据
	 * 
	 * @param indianaApply
	 */
	private void initview(JSONObject indianaApply) {
		try {
			String url = indianaApply.getString("pics");
			// pics is a relative path joined to picUrl; a failed load falls back to the avatar
			// drawable.
			Picasso.with(context).load(HttpHelper.picUrl + url)
					.error(R.drawable.avatar).into(large_icon);
			introduce.setText(indianaApply.getString("description"));
			zhekou = indianaApply.getString("buybackdiscount");
			// These counts set the progress bar range and the remaining number, which
			// participationEvent later parses back as an int.
			total_num = Integer.parseInt(indianaApply
					.getString("people_total_num"));
			jion_num = Integer.parseInt(indianaApply
					.getString("people_jion_num"));
			pb_progressbars.setMax(total_num);
			pb_progressbars.setProgress(jion_num);
			amount.setText("总须:" + total_num + "人次");
			residue.setText(total_num - jion_num + "");
			name.setText(indianaApply.getString("user_nickname"));
			group_name.setText(indianaApply.getString("groupname"));
			String urls = indianaApply.getString("user_photo");
			// Paths starting with "/" go through SbHelper.setpic, and all others go through
			// setpid.
			if (urls.startsWith("/")) {
				SbHelper.getInstance().setpic(avatars, urls);
			} else {
				SbHelper.getInstance().setpid(avatars, urls);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 计算listView高度
	 * 
	 * @param listView
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		// Sums each row's height measured with unspecified (0,0) specs, then adds one divider per
		// gap; for example, 3 rows of 50px with a 2px divider give 150 + 2*2 = 154.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
}
