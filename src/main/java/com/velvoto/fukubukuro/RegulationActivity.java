/*
 * Shows the rules screen: the layout comes from the ContentView annotation, and onCreate sets the
 * title text, a back button and an empty subhead button.
 */
package com.velvoto.fukubukuro;

import android.os.Bundle;

import com.velvoto.R;
import com.velvoto.other.BaseActivity;

import org.xutils.view.annotation.ContentView;

/**
 * 福袋规则
 *
 */
@ContentView(R.layout.title_bar)
public class RegulationActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarText("规则");
		initTitleBackBut();
		initTitleSubheadBut("");
	}
}
