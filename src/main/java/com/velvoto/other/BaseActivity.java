/*
 * Base activity for other screens. onCreate stores the application context, creates one reusable
 * Intent and runs xUtils view injection. Helper methods then fill the title bar, start activities,
 * show toasts and load circular images. The title helpers look views up by id, so they work only
 * after a layout containing those ids is set. gotoActivity reuses the shared intent, so extras a
 * subclass puts on it carry over to later launches.
 */
package com.velvoto.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvoto.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

@SuppressLint({ "Registered", "ShowToast" })
public class BaseActivity extends Activity {
	// Application context, not the activity, so toasts and intents built from it do not hold this
	// activity.
	public Context context;
	public Intent intent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		// Created once and reused by every gotoActivity call; only its target class changes.
		intent = new Intent();
		x.view().inject(this);
	}

	public void setTitleBarText(String text) {
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText(text);
	}

	public void initTitleBackBut() {
		ImageView iv = (ImageView) findViewById(R.id.back);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 副标题
	public void initTitleSubheadBut(String text) {
		TextView tv = (TextView) findViewById(R.id.subtitle);
		tv.setVisibility(View.VISIBLE);
		tv.setText(text);
	}

	public void gotoActivity(Class<?> className) {
		intent.setClass(context, className);
		startActivity(intent);
	}

	public void toastMsg(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 加载圆形图片
	 */
	public void setHeadpic(ImageView iv, String url) {
		// CENTER_CROP with cropping fills the view before the image is clipped to a circle.
		ImageOptions imageOptions = new ImageOptions.Builder()
				.setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setCircular(true).build();
		x.image().bind(iv, url, imageOptions);
	}
}
