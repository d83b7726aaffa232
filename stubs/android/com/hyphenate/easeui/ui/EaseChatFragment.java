// Stand-in for the EaseUI kit's chat fragment: a plain stand-in, not the real kit.
// Arguments: "userId" (peer user name or group id) and "chatType" (1 single, 2 group).
// Shows the conversation's messages ("sender: text" rows), an input and a 发送 button; sending
// stores the message in EMClient's conversation for the peer; a tap on a row reports its sender.
// Views are made in code; tags: "chat_list", "chat_input", "chat_send".
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;

import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends Fragment {
	/** Told of a tap on a message row: the row's view and the message's sender. */
	public interface EaseChatFragmentHelper {
		void onAvatarClick(View view, String username);
	}

	protected ListView listView;
	protected EditText inputText;
	protected String toChatUsername;
	protected int chatType;
	private EaseChatFragmentHelper helper;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private final List<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public void setChatFragmentHelper(EaseChatFragmentHelper helper) {
		this.helper = helper;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		toChatUsername = args == null ? null : args.getString(EaseConstant.EXTRA_USER_ID);
		chatType = args == null ? EaseConstant.CHATTYPE_SINGLE
				: args.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);

		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(getActivity());
		listView.setTag("chat_list");
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(getActivity());
		bar.setOrientation(LinearLayout.HORIZONTAL);
		inputText = new EditText(getActivity());
		inputText.setTag("chat_input");
		bar.addView(inputText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(getActivity());
		send.setTag("chat_send");
		send.setText("发送");
		bar.addView(send, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - listView.getHeaderViewsCount();
				if (helper != null && index >= 0 && index < messages.size()) {
					helper.onAvatarClick(view, messages.get(index).getFrom());
				}
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = inputText.getText().toString().trim();
				if (text.length() > 0) {
					sendTextMessage(text);
					inputText.setText("");
				}
			}
		});
		refresh();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/** Stores a message from the logged-in user to the peer (or group) and shows it. */
	protected void sendTextMessage(String text) {
		EMClient client = EMClient.getInstance();
		client.chatManager().sendMessage(new EMMessage(client.getCurrentUser(), toChatUsername, text));
		refresh();
	}

	/** Re-reads the conversation's messages into the list. */
	public void refresh() {
		messages.clear();
		rows.clear();
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, false);
		if (conversation != null) {
			messages.addAll(conversation.getAllMessages());
		}
		for (EMMessage message : messages) {
			rows.add(message.getFrom() + ": " + message.getText());
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			if (!rows.isEmpty()) {
				listView.setSelection(rows.size() - 1);
			}
		}
	}
}
