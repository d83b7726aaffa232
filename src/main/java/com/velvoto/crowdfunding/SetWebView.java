package com.velvoto.crowdfunding;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvoto.R;
import com.velvoto.other.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 网页加载展示
 */
@ContentView(R.layout.webview)
public class SetWebView extends BaseActivity {

	@ViewInject(R.id.webViews)
	private WebView webViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBackBut();
		initTitleSubheadBut("");
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		WebSettings webSettings = webViews.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		// GBK is used only for pages that declare no charset of their own.
		webSettings.setDefaultTextEncodingName("GBK");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// A missing extra defaults to 1, the crowdfunding rules. Values other than 1 to 3 load no
		// page and set no title.
		int num = getIntent().getIntExtra("number", 1);
		switch (num) {
		case 1:// 夺宝说明
			setTitleBarText("夺宝说明");
			webViews.loadUrl("file:///android_asset/duobao.html");
			break;
		case 2:// 红包规则
			setTitleBarText("红包规则");
			webViews.loadUrl("file:///android_asset/hong.html");
			break;
		case 3:// 提现规则
			setTitleBarText("提现规则");
			webViews.loadUrl("file:///android_asset/tixian.html");
			break;
		default:
			break;
		}
		webViews.setWebViewClient(new webViewClient());
	}

	// =========================================
	/**
	 * WebViewClient主要帮助WebView处理各种通知、请求事件
	 */
	private class webViewClient extends WebViewClient {

		/**
		 * Returning true after loadUrl keeps every link inside this WebView instead of handing it
		 * to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flage = false;
		// Back steps through the page history while there is any, and back at the first page
		// finishes the activity. Any other key is left to the system.
		if (keyCode == KeyEvent.KEYCODE_BACK && webViews.canGoBack()) {
			webViews.goBack();
			flage = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return flage;
	}
}
