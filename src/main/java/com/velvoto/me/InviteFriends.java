/*
 * Shows a fixed invitation sentence in a text view and, on the share button, hands that same text
 * to the system share chooser. onCreate fills the text that the share handler later reads back.
 */
package com.velvoto.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvoto.R;
import com.velvoto.other.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 邀请好友
 */
@ContentView(R.layout.activity_invite)
public class InviteFriends extends BaseActivity {
	@ViewInject(R.id.invite_text)
	private TextView invite_text;

	@Event(R.id.invite_share)
	private void shareEvent(View v) {
		// A plain-text ACTION_SEND wrapped in a chooser, so any app that accepts shared text can
		// be picked.
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		// The view is read at tap time, so whatever text it holds then is what gets shared.
		send.putExtra(Intent.EXTRA_TEXT, invite_text.getText().toString());
		startActivity(Intent.createChooser(send, "邀请好友"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarText("邀请好友");
		initTitleBackBut();
		invite_text.setText("我在玩福袋：发福袋、抢福袋、群里夺宝，快来和我一起玩吧！");
	}
}
