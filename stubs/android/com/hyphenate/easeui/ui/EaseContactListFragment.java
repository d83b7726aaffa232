// Stand-in for the EaseUI kit's EaseContactListFragment: a plain stand-in, not the real kit.
// Shows the contacts map in a plain ListView (one row a contact: nick, or user name).
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EaseContactListFragment extends Fragment {
	public interface EaseContactListItemClickListener {
		void onListItemClicked(EaseUser user);
	}

	protected ListView listView;
	private Map<String, EaseUser> contactsMap;
	private EaseContactListItemClickListener itemClickListener;
	private final List<EaseUser> contacts = new ArrayList<EaseUser>();
	private final List<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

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
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - listView.getHeaderViewsCount();
				if (itemClickListener != null && index >= 0 && index < contacts.size()) {
					itemClickListener.onListItemClicked(contacts.get(index));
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

	public void setContactsMap(Map<String, EaseUser> contactsMap) {
		this.contactsMap = contactsMap;
	}

	public void setContactListItemClickListener(EaseContactListItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/** Re-reads the contacts map into the list. */
	public void refresh() {
		contacts.clear();
		rows.clear();
		if (contactsMap != null) {
			// Rows keep the map's own iteration order, whereas the kit sorts contacts by their
			// initial letter.
			for (EaseUser user : contactsMap.values()) {
				contacts.add(user);
				String nick = user.getNick();
				rows.add(nick == null || nick.length() == 0 ? user.getUsername() : nick);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
