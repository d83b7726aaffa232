/*
 * Hosts two tab fragments in one frame and switches them by hiding one and showing the other, so
 * both stay added and neither is recreated on a tab change. A receiver registered in onCreate and
 * unregistered in onDestroy lets other screens ask a fragment to refresh, or to update its avatar,
 * by broadcasting one of three action strings. The chat button opens the chat screen.
 */
package com.velvoto;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.velvoto.crowdfunding.CrowdfundingFragment;
import com.velvoto.fukubukuro.FukubukuroFragment;
import com.velvoto.im.ChitchatActivity;
import com.velvoto.other.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 主界面：福袋、夺宝两个页签，聊天打开聊天界面
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
	/**
	 * Both fragments are created in onCreate; the tab handler and the receiver dereference them,
	 * so they must exist before any tab change or broadcast arrives.
	 */
	private FukubukuroFragment fukubukuroFragment;
	private CrowdfundingFragment crowdfundingFragment;

	@Event(type = RadioGroup.OnCheckedChangeListener.class, value = R.id.main_menu)
	private void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Any checked id other than tab_fukubukuro shows the crowdfunding tab.
		if (checkedId == R.id.tab_fukubukuro) {
			transaction.hide(crowdfundingFragment).show(fukubukuroFragment);
		} else {
			transaction.hide(fukubukuroFragment).show(crowdfundingFragment);
		}
		transaction.commit();
	}

	@Event(R.id.tab_chat)
	private void chatEvent(View v) {
		gotoActivity(ChitchatActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fukubukuroFragment = new FukubukuroFragment();
		crowdfundingFragment = new CrowdfundingFragment();
		// Both fragments go into the same frame with the second hidden, so the first tab shows at
		// start and later switches only toggle visibility.
		getFragmentManager().beginTransaction()
				.add(R.id.main_frame, fukubukuroFragment)
				.add(R.id.main_frame, crowdfundingFragment)
				.hide(crowdfundingFragment).commit();
		// Senders must use these exact spellings; for example, PayDemoActivity sends
		// "action_fukubkuro" after a successful payment.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_fukubkuro");
		filter.addAction("action_duo_bao");
		filter.addAction("action_huan_touxiang");
		registerReceiver(mBroadcastReceiver, filter);
	}

	/**
	 * As a field initializer this runs before onCreate, so the receiver exists when
	 * registerReceiver is called.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case "action_fukubkuro":
				fukubukuroFragment.refresh();
				break;
			case "action_duo_bao":
				crowdfundingFragment.refresh();
				break;
			case "action_huan_touxiang":
				fukubukuroFragment.huantouxiang();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; without it the receiver would stay registered
		// after the activity is gone.
		unregisterReceiver(mBroadcastReceiver);
	}
}
