/*
 * Shows the version number and version notes held in MyApplication.wrapData, read once when the
 * screen is created. If nothing has filled them, WrapData's empty-string defaults leave just the
 * "最新版本：" label and a blank notes line.
 */
package com.velvoto.me;

import android.os.Bundle;
import android.widget.TextView;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.other.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置：当前提供的版本
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
	@ViewInject(R.id.version_name)
	private TextView version_name;
	@ViewInject(R.id.version_content)
	private TextView version_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarText("设置");
		initTitleBackBut();
		version_name.setText("最新版本：" + MyApplication.wrapData.getVersion_id());
		version_content.setText(MyApplication.wrapData.getVersion_content());
	}
}
