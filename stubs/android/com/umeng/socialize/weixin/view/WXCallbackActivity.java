// Stand-in for the Umeng social SDK's WeChat callback activity: a plain stand-in, not the real SDK.
// A plain Activity that finishes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
