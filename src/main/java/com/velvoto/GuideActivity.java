/*
 * Shows the first-launch guide; its start button writes "diyici" = "0" into the private "login"
 * preferences, then opens the login screen and closes itself.
 */
package com.velvoto;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.velvoto.other.BaseActivity;
import com.velvoto.other.LoginActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 首次启动的引导页
 */
@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {

	@Event(R.id.guide_start)
	private void startEvent(View v) {
		SharedPreferences.Editor editor = getSharedPreferences("login", MODE_PRIVATE).edit();
		editor.putString("diyici", "0");
		// commit() writes synchronously, so the value is already stored before the next screen
		// starts and may read it.
		editor.commit();
		gotoActivity(LoginActivity.class);
		// finish() drops the guide from the back stack, so pressing Back on the login screen does
		// not return here.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
