/*
 * TabActivity that hosts two record screens, IgetTheRecord and RobbedOfRecord, as embedded
 * activity tabs, switched by a RadioGroup. Because it extends TabActivity rather than
 * BaseActivity, onCreate injects its own views and shows the back and "清空" title items before
 * building the tabs in initView.
 */
package com.velvoto.me;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvoto.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *   记录
 */
@ContentView(R.layout.fragment_record)
public class GroldRecord extends TabActivity {

	@ViewInject(R.id.gr_rgMenu)
	private RadioGroup gr_rgMenu;
	private TabHost tabhost;
	
	@ViewInject(R.id.back)
	private ImageView backTitle;
	
	@ViewInject(R.id.subtitle)
	private TextView subheadTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before the lines below, because the injected views are null until it does.
		x.view().inject(this);
		backTitle.setVisibility(View.VISIBLE);
		subheadTitle.setVisibility(View.VISIBLE);
		subheadTitle.setText("清空");
		initView();
	}
	private void initView() {
		tabhost = getTabHost();
		tabhost.setup();
		// Tabs are added in order, so index 0 is IgetTheRecord and index 1 is RobbedOfRecord,
		// matching the setCurrentTab calls in OnChecked.
		tabhost.addTab(tabhost.newTabSpec("tag1")
				.setContent(new Intent(GroldRecord.this, IgetTheRecord.class))
				.setIndicator("t1"));
		
		tabhost.addTab(tabhost.newTabSpec("tag2")
				.setContent(
						new Intent(GroldRecord.this, RobbedOfRecord.class))
				.setIndicator("t2"));
		// The first tab is selected at start, matching the background the first radio button sets.
		tabhost.setCurrentTab(0);
	}

	@Event(type = RadioGroup.OnCheckedChangeListener.class, value = R.id.gr_rgMenu)
	private void OnChecked(RadioGroup group, int checkedId) {
		// The checked id is read from the group instead of the checkedId argument. Each button
		// also swaps the group's background drawable, and any other id leaves both the tab and the
		// background as they were.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.gr_rgbt1:
			gr_rgMenu.setBackgroundResource(R.drawable.qt_lianxiren);
			tabhost.setCurrentTab(0);
			break;
		case R.id.gr_rgbt2:
			gr_rgMenu.setBackgroundResource(R.drawable.qt_xiaoxi);
			tabhost.setCurrentTab(1);
			break;

		default:
			break;
		}
	}
	/**
	 * 返回键
	 * @param view
	 */					
	@Event(R.id.back)
	private void backEvent(View view) {
		finish();
	}
	
	/**
	 * 清空按钮
	 * @param view
	 */
	@Event(R.id.subtitle)
	private void addFriendEvent(View view) {
		
		
	}
	
}
