/*
 * Extends the contact list fragment with a header of four entries that open MessageNotify,
 * DuobaoListActivity, GroupActivity and ContactListActivity. All four share one click listener
 * that switches on the view id. The header also holds an unread badge, whose visibility follows
 * MyApplication.wrapData.getMessage().
 */
package com.velvoto.im;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.ui.EaseContactListFragment;
import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.im.contact.ContactListActivity;

import org.xutils.view.annotation.ContentView;

/**
 * 通讯录Fragment
 * 
 *
 */
@ContentView(R.layout.fragment_contact)
@SuppressLint("DefaultLocale")
public class ContactFragment extends EaseContactListFragment {
	private TextView MessageNumber;     //消息数量
	
	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		// super.initView runs first because it sets up the listView that receives the header
		// below.
		super.initView();
		View HeadView = LayoutInflater.from(getActivity()).inflate(R.layout.head_list_contact, null);
		HeaderItemClickListener HeaderItemClickListener = new HeaderItemClickListener();
		
		HeadView.findViewById(R.id.c_new_friend).setOnClickListener(HeaderItemClickListener);
		// MessageNumber must be found before updateUnreadMessage is called, since that method uses
		// it.
		MessageNumber = (TextView) HeadView.findViewById(R.id.unread_msg_number_m);
		HeadView.findViewById(R.id.c_duobao).setOnClickListener(HeaderItemClickListener);
		HeadView.findViewById(R.id.c_group).setOnClickListener(HeaderItemClickListener);
		HeadView.findViewById(R.id.c_contact).setOnClickListener(HeaderItemClickListener);
		updateUnreadMessage();//刷新未读消息提示
		listView.addHeaderView(HeadView);// 将自定义的View设置为Listview的头部
	}
	
	/**
	 * 刷新消息数量
	 */
	public void updateUnreadMessage(){
		int message = MyApplication.wrapData.getMessage();
		// Any count above zero shows the badge; zero or less hides it with INVISIBLE, which keeps
		// its space in the header.
		if (message > 0) {
			MessageNumber.setVisibility(View.VISIBLE);
		} else {
			MessageNumber.setVisibility(View.INVISIBLE);
		}
	}
	
	protected class HeaderItemClickListener implements
	android.view.View.OnClickListener {

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.c_new_friend://消息通知
		startActivity(new Intent(getActivity(),MessageNotify.class));
		break;
	case R.id.c_duobao:	//夺宝列表
		startActivity(new Intent(getActivity(),DuobaoListActivity.class));
		break;
	case R.id.c_group:
		startActivity(new Intent(getActivity(),GroupActivity.class));
		break;
	case R.id.c_contact:
		startActivity(new Intent(getActivity(),ContactListActivity.class));
		break;
	// Any other id is ignored.
	default:
		break;
	}
}
} 
}
