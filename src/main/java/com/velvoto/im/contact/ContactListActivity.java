/*
 * Reads every phone entry from the device contacts provider, sorts the entries with
 * PinyinComparator and shows each as a two-line row: the initial and name, then the number. All of
 * this runs in onCreate on the main thread. The query needs the contacts read permission.
 */
package com.velvoto.im.contact;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.velvoto.R;
import com.velvoto.other.BaseActivity;
import com.velvoto.utils.ContactDate;
import com.velvoto.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 手机通讯录，按拼音首字母排序
 */
@ContentView(R.layout.activity_contact_list)
public class ContactListActivity extends BaseActivity {
	@ViewInject(R.id.contact_list)
	private ListView contact_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarText("通讯录");
		initTitleBackBut();
		List<ContactDate> contacts = new ArrayList<ContactDate>();
		// Each row of Phone.CONTENT_URI is one number, so a contact with two numbers appears
		// twice; columns 0 and 1 follow the projection order, name then number.
		Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// The query may return null; the list then stays empty and the screen shows no rows.
		if (c != null) {
			while (c.moveToNext()) {
				contacts.add(new ContactDate(c.getString(0), c.getString(1)));
			}
			c.close();
		}
		// Sorting happens before the rows are built, so the row order follows the comparator.
		Collections.sort(contacts, new PinyinComparator());
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (ContactDate contact : contacts) {
			Map<String, String> row = new HashMap<String, String>();
			// Two spaces separate the initial from the name; for example, initial "Z" and name
			// "张三" show as "Z  张三".
			row.put("name", contact.getInitial() + "  " + contact.getName());
			row.put("number", contact.getNumber());
			rows.add(row);
		}
		// The "name" and "number" keys map in order to text1 and text2 of the built-in two-line
		// layout.
		contact_list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "number" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
