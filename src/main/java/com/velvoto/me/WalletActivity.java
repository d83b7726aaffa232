/*
 * Shows the wallet balance from MyApplication.userData and routes taps to SetWebView (number extra
 * 3), the password change screen, a top-up popup and the withdrawal screen. The balance text is
 * re-read in onCreate, onRestart and onResume. This way it reflects values written to userData
 * elsewhere, such as the deduction WithDrawalActivity stores after a successful withdrawal.
 */
package com.velvoto.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.crowdfunding.SetWebView;
import com.velvoto.other.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @name 钱包
 *
 */
@ContentView(R.layout.activity_wallet)
public class WalletActivity extends BaseActivity{

	
	@ViewInject(R.id.change)
	private TextView change;
	
	@ViewInject(R.id.qt_chongzhi)
	private Button qt_chongzhi;
	
	@Event(R.id.objection)
	private void tiguiEvent(View v) {
		Intent intent=new Intent(context,SetWebView.class);
		intent.putExtra("number", 3);
		startActivity(intent);
	}
	
	@Event(R.id.she)
	private void sheEvent(View v) {
		gotoActivity(ModificationPasswordActivity.class);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBackBut();
		setTitleBarText("钱包");
		change.setText(MyApplication.userData.getUserMoney());
	}
		
		@Event(R.id.qt_chongzhi)
		 private void chongEvent(View view){
			new PrePaidPopupWindow(this, qt_chongzhi);
		 }
		
		@Event(R.id.qt_tixianEd)
		private void tixianEvent(View view){
			gotoActivity(WithDrawalActivity.class);
		}

		@Override
		protected void onRestart() {
			
			super.onRestart();
			change.setText(MyApplication.userData.getUserMoney());
		}

		@Override
		protected void onResume() {
			
			super.onResume();
			// onResume follows both onCreate and onRestart, so this line alone refreshes the
			// balance on every return to the screen.
			change.setText(MyApplication.userData.getUserMoney());
		}

	   
}
