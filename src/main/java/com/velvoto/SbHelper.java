/*
 * Loads an image into an ImageView through Picasso, cropped by CircleTransform. A relative server
 * path gets the picture base URL prefixed, and an empty full URL falls back to the default image
 * URL.
 */
package com.velvoto;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.velvoto.http.HttpHelper;
import com.velvoto.utils.CircleTransform;

/**
 * 圆形头像加载
 */
public class SbHelper {

	private static SbHelper instance = new SbHelper();

	public static SbHelper getInstance() {
		return instance;
	}

	// 服务器上的相对路径
	public void setpic(ImageView iv, String path) {
		setpid(iv, HttpHelper.picUrl + path);
	}

	// 完整地址；空地址（没有头像）用默认图片
	public void setpid(ImageView iv, String url) {
		// Only an empty string selects HttpHelper.picUrls; any other value is loaded as given.
		Picasso.with(iv.getContext()).load(url.isEmpty() ? HttpHelper.picUrls : url).transform(new CircleTransform()).into(iv);
	}
}
