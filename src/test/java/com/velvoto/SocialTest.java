/*
 * Exercises the chat side of the app (chat home, friends, groups, invitations, phone contacts) in
 * Robolectric against the local server replacement. `setUp` registers three users and makes the
 * third a friend of the first through call 1016, so tests start with one friend and one stranger.
 * `login` copies what the server returns into `MyApplication.userData` and the contacts map, then
 * logs the chat client in with the same name and password. The helpers find views by exact text,
 * open the chat home's menu popup, tap list rows, and wait for text with a 10 s bound.
 */
package com.velvoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.velvoto.db.DBManager;
import com.velvoto.http.HttpHelper;
import com.velvoto.im.AddFriendsActivity;
import com.velvoto.im.ChatActivity;
import com.velvoto.im.ChitchatActivity;
import com.velvoto.im.DuobaoListActivity;
import com.velvoto.im.GroupActivity;
import com.velvoto.im.GroupCreateActivity;
import com.velvoto.im.MessageNotify;
import com.velvoto.im.SearchGroupList;
import com.velvoto.im.contact.ContactListActivity;
import com.velvoto.me.MeActivity;
import com.velvoto.server.AppServer;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	private AppServer server;
	/**
	 * Server ids of the three registered users, in registration order.
	 */
	private String a, b, c;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		a = register("13800000001", "阿甲");
		b = register("13800000002", "小乙");
		c = register("13800000003", "丙丙");
		server.call("1016", "user_id", a, "userfriend_id", c);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void chatHomeShowsFriendsAndOpensItsScreens() throws Exception {
		login("13800000001");
		Activity main = Host.start(MainActivity.class);
		Host.click(Host.root(main), R.id.tab_chat);
		Activity home = Host.next();
		assertEquals(ChitchatActivity.class, home.getClass());
		Host.idle(500);
		Host.click(Host.root(home), R.id.contact);
		// 丙丙 is already a friend from `setUp`, so the contact list must show that user.
		Host.waitForText(home, "丙丙");
		int[] rows = { R.id.c_new_friend, R.id.c_duobao, R.id.c_group, R.id.c_contact, R.id.Me };
		Class<?>[] opened = { MessageNotify.class, DuobaoListActivity.class, GroupActivity.class,
				ContactListActivity.class, MeActivity.class };
		// Each row must open its screen; `Host.next` reads the queued intents in tap order.
		for (int i = 0; i < rows.length; i++) {
			Host.click(Host.root(home), rows[i]);
			assertEquals(opened[i], Host.next().getClass());
		}
		String[] entries = { "添加好友", "创建群组", "搜索群组" };
		opened = new Class<?>[] { AddFriendsActivity.class, GroupCreateActivity.class, SearchGroupList.class };
		for (int i = 0; i < entries.length; i++) {
			assertEquals(opened[i], menu(home, entries[i]).getClass());
		}
	}

	@Test
	public void addFriendFromSuggestionsAndSearch() throws Exception {
		login("13800000001");
		Activity home = Host.start(ChitchatActivity.class);
		Activity add = menu(home, "添加好友");
		Host.waitForText(add, "小乙");
		// Only non-friends are suggested, so 小乙 shows and 丙丙, a friend from `setUp`, does not.
		assertFalse(Host.texts(add).contains("丙丙"));
		Host.type(Host.root(add), R.id.edit_note, "乙");
		Host.click(Host.root(add), R.id.btn_search);
		Host.idle(300);
		ListView list = (ListView) add.findViewById(R.id.add_friend_list);
		// Searching "乙" must find exactly one user.
		assertEquals(1, list.getCount());
		find(list, "添加").performClick();
		View popup = popup();
		waitFor(popup, "13800000002");
		waitFor(popup, "小乙");
		waitFor(popup, "添加好友").performClick();
		Host.waitForToast("添加成功");
		assertTrue(server.call("1017", "user_id", a).contains("13800000002"));
		// Switching to the conversation tab and back makes the contact tab reload and show the new
		// friend.
		Host.click(Host.root(home), R.id.conversation);
		Host.click(Host.root(home), R.id.contact);
		Host.waitForText(home, "小乙");
	}

	@Test
	public void chatWithContactListsConversationAndOpensSender() throws Exception {
		login("13800000001");
		Activity home = Host.start(ChitchatActivity.class);
		Host.click(Host.root(home), R.id.contact);
		Host.waitForText(home, "丙丙");
		Activity chat = tapRow(home, "丙丙");
		// The chat is keyed by the friend's phone, the `user_name` the server returns.
		assertEquals("13800000003", chat.getIntent().getStringExtra("userId"));
		((EditText) Host.root(chat).findViewWithTag("chat_input")).setText("你好");
		Host.root(chat).findViewWithTag("chat_send").performClick();
		// Sent messages are listed as "sender: text", the sender being the phone.
		Host.waitForText(chat, "13800000001: 你好");
		tapRow(chat, "13800000001: 你好");
		waitFor(popup(), "阿甲");
		Host.click(Host.root(home), R.id.conversation);
		Host.waitForText(home, "你好");
		chat = tapRow(home, "13800000003");
		assertEquals(ChatActivity.class, chat.getClass());
		assertTrue(Host.texts(chat).contains("13800000001: 你好"));
	}

	@Test
	public void createGroupNeedsNameThenListsAndOpensIt() throws Exception {
		login("13800000001");
		Activity create = menu(Host.start(ChitchatActivity.class), "创建群组");
		Host.click(Host.root(create), R.id.bt_new_group);
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals("群组名称不能为空", shadowOf(alert).getMessage().toString());
		alert.dismiss();
		// The empty-name attempt must not create a group: searching for every group still returns
		// an empty list.
		assertTrue(server.call("1036", "groupname", "").contains("[]"));
		Host.type(Host.root(create), R.id.edit_group_name, "  ");
		Host.click(Host.root(create), R.id.bt_new_group);
		Host.waitForToast("群名称不能为空");
		// Blank names get a toast instead, with no dialog left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Host.type(Host.root(create), R.id.edit_group_name, "甲的群");
		Host.click(Host.root(create), R.id.bt_new_group);
		Host.waitForToast("创建成功");
		Activity groups = Host.next();
		Host.waitForText(groups, "甲的群");
		assertTrue(Host.texts(groups).contains("我建的"));
		Activity chat = tapRow(groups, "甲的群");
		// The first group gets id "1", and chat type 2 is what the group chat must be opened with.
		assertEquals("1", chat.getIntent().getStringExtra("userId"));
		assertEquals(2, chat.getIntent().getIntExtra("chatType", 0));
	}

	@Test
	public void applicationAndInvitationAreAccepted() throws Exception {
		server.call("1027", "user_id", a, "groupname", "甲的群");
		login("13800000002");
		Activity search = menu(Host.start(ChitchatActivity.class), "搜索群组");
		Host.type(Host.root(search), R.id.edit_group, "甲");
		Host.click(Host.root(search), R.id.but_search_group);
		Host.waitForText(search, "甲的群");
		find(Host.root(search), "添加").performClick();
		Host.waitForToast("申请成功");
		// A second application to the same group must be refused with a toast.
		find(Host.root(search), "添加").performClick();
		Host.waitForToast("已申请过，请等待群主审批");

		login("13800000001");
		accept("小乙 申请加入群");
		login("13800000002");
		Activity home = Host.start(ChitchatActivity.class);
		Host.click(Host.root(home), R.id.c_group);
		Activity groups = Host.next();
		Host.waitForText(groups, "甲的群");
		assertTrue(Host.texts(groups).contains("我加入的"));

		// Call 1038 has A invite C to group 1, the group A created above.
		server.call("1038", "user_id", a, "groupid", "1", "subuser_id", c);
		login("13800000003");
		accept("阿甲 邀请你加入群");
		assertTrue(server.call("1031", "user_id", c).contains("甲的群"));
	}

	@Test
	public void acceptThatFailsClosesItsDialog() throws Exception {
		server.call("1027", "user_id", a, "groupname", "甲的群");
		server.call("1038", "user_id", a, "groupid", "1", "subuser_id", c);
		login("13800000003");
		Activity home = Host.start(ChitchatActivity.class);
		Host.click(Host.root(home), R.id.c_new_friend);
		Activity notify = Host.next();
		Host.waitForText(notify, "阿甲 邀请你加入群");
		// Nothing listens on port 1, so the accept request fails at the network level.
		HttpHelper.httpUrl = "http://127.0.0.1:1/";
		find(Host.root(notify), "同意").performClick();
		Host.waitForToast("网络连接错误");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A failed accept must close its dialog and keep the row, so it can be accepted again.
		assertTrue(Host.texts(notify).contains("阿甲 邀请你加入群"));
	}

	@Test
	public void phoneContactsAreSortedByInitial() throws Exception {
		Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
		login("13800000001");
		Activity home = Host.start(ChitchatActivity.class);
		Host.click(Host.root(home), R.id.c_contact);
		Activity contacts = Host.next();
		// The provider returns the rows unsorted; the list must group them into A–Z sections with
		// digit-only names last under "#", each header followed by the number.
		assertEquals(Arrays.asList("通讯录", "A  Alice", "13900000002", "L  李四", "13900000003", "Z  张三",
				"13900000001", "#  110", "110", "#  120", "120"), Host.texts(contacts));
	}

	@Test
	public void savedFriendNamesComeBack() {
		DBManager.getInstance().SaveFriendsList(Arrays.asList("丙丙", "小乙"));
		// The list must come back in the order it was saved.
		assertEquals(Arrays.asList("丙丙", "小乙"), DBManager.getInstance().GetFriendsList());
	}

	/** The address book the phone holds. */
	public static class Phones extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// Each row holds two values, so the app must ask for exactly two columns; the
			// assertions read them as name then number.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { "张三", "13900000001" });
			cursor.addRow(new Object[] { "110", "110" });
			cursor.addRow(new Object[] { "Alice", "13900000002" });
			cursor.addRow(new Object[] { "李四", "13900000003" });
			cursor.addRow(new Object[] { "120", "120" });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/**
	 * Gives every user the same password, which `login` sends back.
	 */
	private String register(String phone, String nick) {
		server.call("1041", "user_iphone", phone, "user_password", "123456", "user_nickname", nick);
		return server.userIdByPhone(phone);
	}

	/** Sets the logged-in user the way LoginActivity does. */
	private void login(String phone) throws Exception {
		JSONObject user = new JSONObject(server.call("1042", "user_iphone", phone, "user_password", "123456"))
				.getJSONObject("retData");
		String name = user.getString("user_name");
		MyApplication.userData.setUser_name(name);
		MyApplication.userData.setUser_id(user.getString("user_id"));
		MyApplication.userData.setUser_password(user.getString("user_password"));
		MyApplication.userData.setUser_photo(user.getString("user_photo"));
		// The contacts map is keyed by the lowercase name and cleared first, so it holds only the
		// user logged in last.
		EaseUser self = new EaseUser(name.toLowerCase());
		self.setNick(user.getString("user_nickname"));
		MyApplication.contacts.clear();
		MyApplication.contacts.put(name.toLowerCase(), self);
		EMClient.getInstance().login(name, user.getString("user_password"), null);
	}

	/** Opens 消息通知 from the chat home, accepts the row and checks that it goes. */
	private void accept(String row) throws Exception {
		Activity home = Host.start(ChitchatActivity.class);
		Host.click(Host.root(home), R.id.c_new_friend);
		Activity notify = Host.next();
		Host.waitForText(notify, row);
		find(Host.root(notify), "同意").performClick();
		// Waits up to 4 s for the accepted row to go; afterwards only the title may remain.
		for (int i = 0; i < 200 && Host.texts(notify).contains(row); i++) {
			Host.idle(20);
		}
		assertEquals(Arrays.asList("消息通知"), Host.texts(notify));
	}

	private Activity menu(Activity home, String entry) throws Exception {
		Host.click(Host.root(home), R.id.menu);
		// The chosen entry must open exactly one activity, which is returned.
		find(popup(), entry).performClick();
		return Host.next();
	}

	private View popup() {
		// Reads the latest popup without waiting for it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private Activity tapRow(Activity activity, String text) throws Exception {
		View row = find(Host.root(activity), text);
		// Climbs from the matching text up to the view that is the list's direct child, the row
		// `getPositionForView` expects.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		// Leaves the same gap `Host.click` leaves before clicking.
		Host.idle(300);
		list.performItemClick(row, list.getPositionForView(row), 0);
		Host.idle(50);
		return Host.next();
	}

	private View waitFor(View root, String text) {
		// Polls up to 500 times with 20 ms of looper time each, about 10 s.
		for (int i = 0; i < 500; i++) {
			if (find(root, text) != null) {
				return find(root, text);
			}
			Host.idle(20);
		}
		throw new AssertionError("not shown: " + text);
	}

	private static View find(View view, String text) {
		// Depth-first; the first view whose whole text equals the argument wins, so an earlier
		// view with the same text hides later ones.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
