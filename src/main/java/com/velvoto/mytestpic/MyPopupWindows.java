/*
 * Bottom-anchored popup offering camera, album or cancel, shown as soon as it is constructed. The
 * chosen action is started with startActivityForResult on the given activity, so that activity's
 * onActivityResult receives the result under one of the two request codes. Every button closes the
 * popup afterwards.
 */
package com.velvoto.mytestpic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velvoto.R;

import java.io.File;

/**
 * 选择图片：拍照或从相册选择，结果由 Activity 的 onActivityResult 处理
 */
public class MyPopupWindows extends PopupWindow implements View.OnClickListener {
	/**
	 * The caller's onActivityResult must use these same values, 0 for the album pick and 1 for the
	 * camera, to tell the results apart.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private Activity activity;

	public MyPopupWindows(Activity activity, View parent, int count) {
		this.activity = activity;
		View view = View.inflate(activity, R.layout.popup_pic, null);
		view.findViewById(R.id.pic_camera).setOnClickListener(this);
		view.findViewById(R.id.pic_album).setOnClickListener(this);
		view.findViewById(R.id.pic_cancel).setOnClickListener(this);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_camera:
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the photo to header.jpg at the root of external storage. With
			// EXTRA_OUTPUT set, the result intent need not carry the image, so the caller has to
			// read that file.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), "header.jpg")));
			activity.startActivityForResult(camera, CAMERA_REQUEST_CODE);
			break;
		case R.id.pic_album:
			Intent album = new Intent(Intent.ACTION_PICK);
			album.setType("image/*");
			activity.startActivityForResult(album, IMAGE_REQUEST_CODE);
			break;
		}
		dismiss();
	}
}
