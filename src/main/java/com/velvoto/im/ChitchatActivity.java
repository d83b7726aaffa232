/*
 * Hosts the chat screen with two tabs, a conversation list and a contact list, switched by a
 * RadioGroup that hides one fragment and shows the other inside R.id.journey_frame. onCreate
 * injects the views, builds both fragments, selects the conversation tab and starts a contact
 * download into the shared MyApplication.contacts map. It also wires list clicks to open
 * ChatActivity and registers a receiver for new-message and contact-changed broadcasts, which
 * onDestroy unregisters. A popup opened from the menu button leads to adding friends, creating a
 * group or searching groups.
 */
package com.velvoto.im;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseContactListFragment;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.User_id;
import com.velvoto.me.MeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 聊天，通讯录列表主Activity
 * 
 *
 */
@SuppressWarnings("deprecation")
@ContentView(R.layout.activity_chitchat)
public class ChitchatActivity extends FragmentActivity {
	private Intent to; 			//意图
	@ViewInject(R.id.chitchat_menu) private RadioGroup ChitchatMenu;
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	/**
	 * Maps each tab's radio id to its fragment; onCheckedChanged looks the checked id up here, so
	 * an id not put in init would give null.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer,Fragment> fragmentMap = new HashMap<Integer, Fragment>();
	private ConversationListFragment conversationListFragment;
	private ContactFragment contactFragment;
	/**
	 * The fragment currently shown; init seeds it with contactFragment so the first tab switch has
	 * something to hide.
	 */
	private Fragment fragment;
	
	/**
	 * 导航栏选项切换事件
	 * @param checkedId
	 */
	@Event(type = RadioGroup.OnCheckedChangeListener.class, value = R.id.chitchat_menu)
	private void onCheckedChanged(RadioGroup group, int checkedId) {
		transaction = fragmentManager.beginTransaction();
		// Selecting the tab that is already shown changes nothing.
		if (fragment != fragmentMap.get(checkedId)) {
			// First call, from init's performClick: fragment is contactFragment and the id maps to
			// the not yet added conversation fragment, so the else branch adds both and hides the
			// contact one, leaving the conversation list visible. Later switches find both added
			// and only swap hide and show.
			if (fragmentMap.get(checkedId).isAdded()) {
				transaction.hide(fragment).show(fragmentMap.get(checkedId))
						.commit();
			} else {
				transaction.add(R.id.journey_frame,
						fragmentMap.get(checkedId)).add(R.id.journey_frame, fragment)
						.hide(fragment).commit();
			}
			// Recorded after the commit so the next switch hides this fragment.
			fragment = fragmentMap.get(checkedId);
		}
	}
	
	/**
	 * 进入个人页面
	 * @param v
	 */
	@Event(R.id.Me)
	private void MeEvent(View v){
		to = new Intent(getApplicationContext(),MeActivity.class);
				startActivity(to);
	};
	
	/**
	 * 加人弹出窗事件
	 **/
	@Event(R.id.menu)
	private void MenuEvent(View v){
		showPopupWindow(v);
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before init, because init's performClick relies on the injected
		// RadioGroup listener to run onCheckedChanged.
		x.view().inject(this);
		init();
		FragmentEvent();
		// One receiver handles both actions, and it is unregistered in onDestroy so it does not
		// outlive the activity.
		IntentFilter filter = new IntentFilter("action_new_message");
		filter.addAction("action_contact_changed");
		registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		conversationListFragment = new ConversationListFragment();
		contactFragment = new ContactFragment();
		// Assigned before the performClick below, since onCheckedChanged begins its transaction
		// with fragmentManager.
		fragmentManager = getSupportFragmentManager();
		fragmentMap.put(R.id.conversation, conversationListFragment);
		fragmentMap.put(R.id.contact, contactFragment);
		fragment = contactFragment;
		findViewById(R.id.conversation).performClick();
		// getContacts is asynchronous; the map handed to contactFragment on the next line is the
		// same MyApplication.contacts object that the response fills in later.
		getContacts();
		contactFragment.setContactsMap(MyApplication.contacts);
	}
	
	/**
	 * 点击子项进入聊天单聊
	 */
	private void FragmentEvent(){
		// Both listeners pass the other party's user name as the "userId" extra to ChatActivity.
		conversationListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
			
			@Override
			public void onListItemClicked(EMConversation conversation) {
				startActivity(new Intent(getApplicationContext(), ChatActivity.class).putExtra("userId", conversation.getUserName()));
				
			}
		});
		
		contactFragment.setContactListItemClickListener(new EaseContactListFragment.EaseContactListItemClickListener() {
			
			@Override
			public void onListItemClicked(EaseUser user) {
				startActivity(new Intent(getApplicationContext(), ChatActivity.class).putExtra("userId", user.getUsername()));
			}
		});
		
	}
	
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("action_contact_changed")){
            	getContacts();
            }
            // Switching on a String needs a non-null action; any other action falls through both
            // cases and is ignored.
            switch(action){
            case "action_new_message":
            	refreshUIWithMessage();
                break;
            case "action_contact_changed":
            	getContacts();
            break;
            }
        }
    };
    
	/**
	 * 刷新UI显示消息
	 */
	 private void refreshUIWithMessage(){
        // The refresh is posted with runOnUiThread and skipped if the conversation fragment was
        // never created.
        runOnUiThread(new Runnable() {
            public void run() {
                if(conversationListFragment != null){
                	conversationListFragment.refresh();
                }
            }
        });
     }
    
	 /**
	  * 同步通讯录
	  */
	private void getContacts(){
		User_id UidHttp = new User_id();
		UidHttp.setUser_id(MyApplication.userData.getUser_id());
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			public void onSuccess(JSONObject response) {
				// Each retData entry becomes an EaseUser keyed by userfriend_name, so a repeated
				// name replaces the earlier entry. Every contact gets the same fixed avatar
				// address. Entries are only added or replaced here, never removed.
				if(response.optString("retNum").equals("0")){
					try {
						JSONArray data = response.getJSONArray("retData");
						for (int i = 0; i < data.length(); i++) {
							String username = data.getJSONObject(i).opt("userfriend_name").toString();
							EaseUser ease = new EaseUser(username);
							ease.setNick(data.getJSONObject(i).opt("user_nickname").toString());
							ease.setUserid(data.getJSONObject(i).opt("userfriend_id").toString());
							ease.setAvatar("https://www.baidu.com/img/bd_logo1.png");
							MyApplication.contacts.put(username, ease);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		http.doHttp(ActionCode.ACTION_CONTACT_LIST, UidHttp);
	}
	
	/**
	 * 弹出窗
	 * 
	 * @param view
	 */
	@SuppressLint("InflateParams")
	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.popupwindow_menu, null);

		TextView threePoint = (TextView) contentView.findViewById(R.id.p_invite_friends);
		threePoint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				to = new Intent(getApplicationContext(),AddFriendsActivity.class);
				startActivity(to);
			}
		});
		contentView.findViewById(R.id.p_create_group).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), GroupCreateActivity.class));
			}
		});
		contentView.findViewById(R.id.p_search_group).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), SearchGroupList.class));
			}
		});

		// The last argument makes the popup focusable; together with the background drawable set
		// below, a touch outside closes it.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);

		// Returning false passes every touch on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuanjiao)); // 设置背景图片
		// Anchors the popup just below the clicked menu view.
		popupWindow.showAsDropDown(view);
	}

}
