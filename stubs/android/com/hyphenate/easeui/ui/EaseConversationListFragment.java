// Stand-in for the EaseUI kit's EaseConversationListFragment: a plain stand-in, not the real kit.
// Shows EMClient's conversations that hold messages in a plain ListView, newest first
// (one row a conversation: the peer's name, and the last message's text below it).
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseConversationListFragment extends Fragment {
	public interface EaseConversationListItemClickListener {
		void onListItemClicked(EMConversation conversation);
	}

	protected ListView listView;
	private EaseConversationListItemClickListener itemClickListener;
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Unlike the kit's fragment, which inflates its own layout with a title bar and a search
		// box, this stub builds a bare ListView in a FrameLayout and ignores inflater and
		// container.
		FrameLayout frame = new FrameLayout(getActivity());
		listView = new ListView(getActivity());
		frame.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return frame;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// These rows have no avatar, unread count or message time, all of which the kit's rows
		// show.
		adapter = new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "last" }, new int[] { android.R.id.text1, android.R.id.text2 });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - listView.getHeaderViewsCount();
				if (itemClickListener != null && index >= 0 && index < conversations.size()) {
					itemClickListener.onListItemClicked(conversations.get(index));
				}
			}
		});
		refresh();
	}

	/** Called once the list view exists, before its adapter is set. */
	protected void initView() {
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/** Re-reads EMClient's conversations into the list. */
	public void refresh() {
		conversations.clear();
		rows.clear();
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			if (conversation.getLastMessage() != null) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long ta = a.getLastMessage().getTime();
				long tb = b.getLastMessage().getTime();
				return ta < tb ? 1 : (ta > tb ? -1 : 0);
			}
		});
		for (EMConversation conversation : conversations) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", conversation.getUserName());
			row.put("last", conversation.getLastMessage().getText());
			rows.add(row);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
