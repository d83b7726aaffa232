package com.velvoto.im;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.im.assist.UserinfoPopwin;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 聊天（单聊 / 群聊）
 * 
 * Extras: userId (the peer's user name, or the group id) and chatType (2 for a group).
 */
@ContentView(R.layout.activity_chat)
public class ChatActivity extends FragmentActivity {
	@ViewInject(R.id.title) private TextView title;
	private EaseChatFragment chatFragment;
	private String toChatUsername;	//聊天对象或群id

	/**
	 * 返回
	 * @param v
	 */
	@Event(R.id.back)
	private void backEvent(View v){
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		toChatUsername = getIntent().getStringExtra(EaseConstant.EXTRA_USER_ID);
		title.setText(toChatUsername);
		chatFragment = new EaseChatFragment();
		// The fragment reads userId and chatType from the intent's extras.
		chatFragment.setArguments(getIntent().getExtras());
		chatFragment.setChatFragmentHelper(new EaseChatFragment.EaseChatFragmentHelper() {
			
			@Override
			public void onAvatarClick(View view, String username) {
				// 点击消息发送者，弹出其资料
				MyApplication.wrapData.setType_style("2");
				new UserinfoPopwin(ChatActivity.this, view, username, toChatUsername);
			}
		});
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
	}
}
