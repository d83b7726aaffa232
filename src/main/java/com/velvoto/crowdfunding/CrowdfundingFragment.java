/*
 * Lists crowdfunding items for the current user in a pull-to-refresh list and routes taps and
 * buttons to other screens. initHttp fetches the first page of up to 30 items and rebuilds the
 * adapter each time it runs: on view creation, on either pull direction and through refresh(). The
 * parsed rows are kept in data, and item taps read it to pass the chosen item's id and join price
 * to ParticularsActivity. The apply button first asks the server for the groups the user manages
 * and opens the apply screen only when that list is non-empty.
 */
package com.velvoto.crowdfunding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.adapter.CrowdfundingListviewItemAdapter;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.GroupHttp;
import com.velvoto.javabean.SnatchListHttp;
import com.velvoto.other.BaseFragment;
import com.velvoto.utils.Resolve;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * 夺宝
 */
@ContentView(R.layout.activity_crowdfunding)
public class CrowdfundingFragment extends BaseFragment {
	@ViewInject(R.id.mylistview)
	private PullToRefreshListView mylistview;// 列表（上下拉刷新）
	private CrowdfundingListviewItemAdapter crowdadpter;
	private List<Map<String, String>> data;
	private ListView actualListView;
	@ViewInject(R.id.wus)
	private TextView wu;
	private Resolve resolve = new Resolve(); // 解析

	// 申请发起
	@Event(value = R.id.applyfor)
	private void applyforEvent(View v) {
		// Applying is gated on the server check in init rather than opening the form directly.
		init();
	}

	// 规则
	@Event(value = R.id.regulation)
	private void regulationsEvent(View v) {
		Intent to = new Intent(context, SetWebView.class);
		// The value 1 for "number" makes SetWebView load the crowdfunding rules page.
		to.putExtra("number", 1);
		startActivity(to);
	}

	/**
	 * 申请发起夺宝
	 */
	private void init() {
		GroupHttp groupHttp = new GroupHttp();
		groupHttp.setUser_id(MyApplication.userData.getUser_id());
		groupHttp.setUser_name(MyApplication.userData.getUser_name());
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getActivity()) {
			@SuppressLint("ShowToast")
			@Override
			public void onSuccess(JSONObject response) {
				// Any retNum other than "0" is ignored, so the tap then has no visible effect.
				if (response.optString("retNum").equals("0")) {
					try {
						List<Map<String, String>> list = resolve.start(response
								.getJSONArray("retData"));
						// A non-empty retData means the user manages at least one group; an empty
						// one shows the group-owner toast instead.
						if (list.size() > 0) {
							Intent to = new Intent(CrowdfundingFragment.this.context,
									ApplyForFrowdFundingActivity.class);
							startActivity(to);
						} else {
							Toast.makeText(CrowdfundingFragment.this.context, "只有群主才能发起夺宝", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		http.doHttp(ActionCode.ACTION_GET_MANAGEGROUP, groupHttp);
	}

	/**
	 * 参与夺宝
	 */
	@Event(value = android.R.id.list, type = AdapterView.OnItemClickListener.class)
	private void joinGroupEvent(AdapterView<?> parent, View view, int position,
			long id) {
		Intent to = new Intent(context, ParticularsActivity.class);
		// Positions count one row ahead of data, so position 1 reads data index 0; data must
		// already be filled by initHttp before any tap.
		to.putExtra("id", data.get(position-1).get("id"));
		to.putExtra("join_money", data.get(position-1).get("join_money"));
		startActivity(to);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHttp();
		mylistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pulling down reloads page 1 and replaces the list.
				initHttp();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up also reloads page 1 rather than appending a next page.
				initHttp();
			}
		});
		actualListView = mylistview.getRefreshableView();
		this.registerForContextMenu(actualListView);
	}

	/**
	 * 请求数据
	 */
	private void initHttp() {
		SnatchListHttp shttp = new SnatchListHttp();
		// The page is always "1" with size "30", so at most 30 items appear.
		shttp.setCurrentPage("1");
		shttp.setPageSize("30");
		shttp.setUser_id(MyApplication.userData.getUser_id());
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getContext()) {
			@Override
			public void onSuccess(JSONObject response) {
				if (response.optString("retNum").equals("0")) {
					mylistview.setVisibility(View.VISIBLE);
					// If indianaApplyList is missing, the JSONException leaves data as this empty
					// list while the previous adapter stays on screen.
					data = new ArrayList<Map<String, String>>();
					try {
						data = resolve.start(response
								.getJSONArray("indianaApplyList"));
						crowdadpter = new CrowdfundingListviewItemAdapter(data,
								CrowdfundingFragment.this.context);
						actualListView.setAdapter(crowdadpter);
						wu.setVisibility(View.GONE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (response.optString("retNum").equals("1")) {
					// A retNum of "1" swaps in the empty-state view wu and hides the list.
					wu.setVisibility(View.VISIBLE);
					mylistview.setVisibility(View.GONE);
				}
				// Runs for every success response, so the refresh indicator stops even when retNum
				// is neither "0" nor "1".
				mylistview.onRefreshComplete();
			}
		});
		http.doHttp(ActionCode.ACTION_SNATCH_LIST, shttp);
	}

	// 刷新
	public void refresh() {
		// Public so other code can trigger the same reload from outside the fragment.
		initHttp();
	}
}
