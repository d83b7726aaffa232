package com.velvoto.fukubukuro;

import android.os.Bundle;

import com.velvoto.other.BaseActivity;

/**
 * 福袋规则
 *
 */
public class RegulationActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarText("规则");
		initTitleBackBut();
		initTitleSubheadBut("");
	}
}
