/*
 * Robolectric tests of the group 夺宝 feature against a local AppServer. setUp creates users with
 * phones "101", "102" and "103" and one group owned by the first, which the second has joined,
 * while the third stays outside it. Tests seed offers, top-ups and joins through direct server
 * calls, then drive the app from MainActivity's tab as a logged-in user. They check the list, the
 * detail, join payments, winner delivery and refund, and the owner's records.
 */
package com.velvoto;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvoto.crowdfunding.ApplyForFrowdFundingActivity;
import com.velvoto.crowdfunding.ShipmentsActivity;
import com.velvoto.server.AppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrowdfundingTest {
	private AppServer server;
	/**
	 * main is set by crowdfundingTab and used by pull and openRow, so those helpers need a tab
	 * opened first.
	 */
	private String owner, member, other, group;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		owner = user("101", "群主");
		member = user("102", "成员");
		other = user("103", "路人");
		group = group("101", "夺宝群", member);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String user(String phone, String nick) {
		// Every user gets the same password, which login relies on.
		server.call("1041", "user_iphone", phone, "user_nickname", nick, "user_password", "123456");
		return server.userIdByPhone(phone);
	}

	/** A group of the phone's user, the member let in. */
	private String group(String phone, String name, String memberId) throws Exception {
		// The new group's id is read from the first reply, and the next two calls, with
		// agreestatus "1", put the member into it.
		String id = server.userIdByPhone(phone), gid = new JSONObject(server.call("1027", "user_id", id, "user_name", phone, "groupname", name))
				.getJSONObject("retData").getString("groupid");
		server.call("1032", "applyuser_id", memberId, "groupid", gid, "groupname", name);
		server.call("1034", "groupid", gid, "applyuser_id", memberId, "user_id", id, "user_name", phone, "agreestatus", "1");
		return gid;
	}

	/** Fills MyApplication.userData from the login reply, as LoginActivity does. */
	private void login(String phone) throws Exception {
		// Logs in by phone with flag "1" and copies money, trade password, name and id from the
		// reply into MyApplication.userData, which the screens then read. No login screen is
		// involved.
		JSONObject r = new JSONObject(server.call("1042", "user_iphone", phone, "user_password", "123456", "flag", "1")), d = r.getJSONObject("retData");
		MyApplication.userData.setUserMoney(r.getString("user_money"));
		MyApplication.userData.setAccountpassword(r.getJSONObject("account").getString("accountpassword"));
		MyApplication.userData.setUser_name(d.getString("user_name"));
		MyApplication.userData.setUser_id(d.getString("user_id"));
	}

	private void offer(String by, String gid, String name, String price, String people) {
		// Every offer uses discount "8" and a description of the name plus "说明", which the detail
		// screen shows.
		server.call("2001", "user_id", by, "groupid", gid, "goods_name", name, "description", name + "说明", "goods_price", price,
				"people_total_num", people, "buybackdiscount", "8");
	}

	/** The 夺宝 tab of the main screen of the logged-in user. */
	private Activity crowdfundingTab(String phone) throws Exception {
		login(phone);
		// Starts a new MainActivity on each call, replacing main.
		main = Host.start(MainActivity.class);
		tap(main, R.id.tab_crowdfunding);
		return main;
	}

	/** A finger drawn down or up the list, inside it. */
	private void pull(float from, float to) {
		// Twelve events 20 apart in time: a down at from, ten moves ending at to, then an up held
		// at to by Math.min. For pull(10, 340), the event at i = 5 is at 10 + 330 × 5 / 10 = 175.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			main.findViewById(R.id.mylistview).dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 50, from + (to - from) * Math.min(i, 10) / 10, 0));
		}
		// Gives the list time to react before the test looks for new rows.
		Host.idle(800);
	}

	/** A tap on a row of the list (position 0 is the library's header). */
	private Activity openRow(int row) throws Exception {
		ListView list = (ListView) main.findViewById(android.R.id.list);
		// Lets the rows be laid out, since getChildAt returns null for rows not yet on screen.
		Host.idle(300);
		list.performItemClick(list.getChildAt(row + 1), row + 1, 0);
		return Host.next();
	}

	private void tap(Activity activity, int id) {
		Host.click(Host.root(activity), id);
	}

	private void until(Activity activity, int id, String text) {
		// Polls like Host's waits, then asserts, so a timeout fails showing both the expected and
		// the last seen text.
		for (int i = 0; i < 500 && !text(activity, id).equals(text); i++) {
			Host.idle(20);
		}
		assertEquals(text, text(activity, id));
	}

	@Test
	public void listReloadsOpensDetailAndRules() throws Exception {
		// A second group with its own offer, which the member of the first group must not see.
		String others = group("103", "别的群", other);
		offer(owner, group, "手机", "100", "3");
		offer(other, others, "别人的", "10", "2");
		// A user in no group sees the empty-list text.
		user("104", "新人");
		Host.waitForText(crowdfundingTab("104"), "暂无夺宝");

		main = crowdfundingTab("102");
		Host.waitForText(main, "手机");
		// The place price is the goods price over the places, rounded up: 100 / 3 = 33.33 gives
		// 34.
		assertTrue(Host.texts(main).containsAll(asList("34元/人次", "已参与0/3人次")));
		assertTrue(!Host.texts(main).contains("别人的"));
		offer(owner, group, "电脑", "500", "5");
		// Dragging down brings in a newly seeded offer, and dragging up brings in another.
		pull(10, 340);
		Host.waitForText(main, "电脑");
		offer(owner, group, "相机", "200", "2");
		pull(340, 10);
		Host.waitForText(main, "相机");

		// Row 1 is the 电脑 offer, whose description the detail shows.
		Activity detail = openRow(1);
		Host.waitForText(detail, "电脑说明");

		tap(main, R.id.regulation);
		Activity rules = Host.next();
		// The rules screen loads a bundled HTML asset. Only the back key closes it; a volume key
		// leaves it open.
		assertEquals("file:///android_asset/duobao.html", shadowOf((WebView) rules.findViewById(R.id.webViews)).getLastLoadedUrl());
		rules.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(rules.isFinishing());
		rules.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(rules.isFinishing());
	}

	@Test
	public void onlyOwnerAppliesWithChecksAndPicture() throws Exception {
		// A member who owns no group is refused, and no screen opens.
		tap(crowdfundingTab("102"), R.id.applyfor);
		Host.waitForToast("只有群主才能发起夺宝");
		assertNull(Host.next());

		// The owner now has two groups, so the spinner lists both, the second at position 1.
		group("101", "第二群", other);
		tap(crowdfundingTab("101"), R.id.applyfor);
		Activity apply = Host.waitForNext();
		Host.waitForText(apply, "夺宝群");
		Spinner groups = (Spinner) apply.findViewById(R.id.qunming);
		assertEquals("第二群", groups.getItemAtPosition(1));
		// Selects the second group. The discount spinner's index 2 is stored as buybackdiscount
		// "7", as asserted after submit.
		groups.setSelection(1);
		((Spinner) apply.findViewById(R.id.zhe)).setSelection(2);
		String[] refusals = { "还未填写商品名称", "还未填写商品说明", "还未填写商品价格", "还未填写参与人数", "参与人数不能少于2人", "还未上传商品图片" };
		int[] fields = { R.id.goods_name, R.id.description, R.id.goods_price, R.id.people_total_num, R.id.people_total_num };
		String[] values = { "耳机", "降噪耳机", "99", "1", "4" };
		// Six taps on submit, and after each of the first five refusals one field is typed. The
		// people count is first "1", to draw the minimum-of-two refusal, and then "4". The sixth
		// refusal, for the missing picture, has no field to type.
		for (int i = 0; i < refusals.length; i++) {
			tap(apply, R.id.d_submit);
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) {
				Host.type(Host.root(apply), fields[i], values[i]);
			}
		}

		// The picture comes from the album: the pick result is answered with an image uri, the
		// screen then asks for a crop, and the crop result carries a 30×18 bitmap under "data".
		tap(apply, R.id.imgs);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pic_album).performClick();
		ShadowActivity shadow = shadowOf(apply);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 18, Bitmap.Config.ARGB_8888)));
		tap(apply, R.id.d_submit);
		Host.waitForToast("发起成功");
		assertTrue(apply.isFinishing());
		Host.waitForText(main, "耳机");
		// 99 over 4 places is 24.75, rounded up to 25.
		assertTrue(Host.texts(main).contains("25元/人次"));
		// The first offer on the fresh server has id "1".
		JSONObject made = new JSONObject(server.call("2003", "id", "1")).getJSONObject("indianaApply");
		assertEquals("7", made.getString("buybackdiscount"));
		assertTrue(!made.getString("pics").equals("/default.png"));
		assertEquals("第二群", made.getString("groupname"));
		// the fields come back with the screen; a tap before the group list has come (the server answers late)
		synchronized (server) {
			// Everything inside the block, including the 310 ms sleep and the tap, runs before the
			// lock is released.
			Activity again = Robolectric.buildActivity(ApplyForFrowdFundingActivity.class).setup().get();
			Thread.sleep(310);
			again.findViewById(R.id.d_submit).performClick();
		}
		assertEquals("还未选择群组", ShadowToast.getTextOfLatestToast());
	}

	/** The detail of the list's first row, opened from the 夺宝 tab. */
	private Activity detail(String phone, String goods) throws Exception {
		// Opens the tab as that user and waits for the goods to appear before opening row 0.
		Host.waitForText(crowdfundingTab(phone), goods);
		Activity detail = openRow(0);
		Host.waitForText(detail, goods + "说明");
		return detail;
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void ownerJoins() {
		// Tops up the owner, then takes one place for the owner on offer 1 with the account's
		// trade password.
		server.call("1055", "user_id", owner, "recharge_money", "100");
		server.call("2005", "id", "1", "user_id", owner, "joincount", "1", "payway", "1", "accountpassword", "666666");
	}

	@Test
	public void detailShowsProgressOwnerHistoryDiscount() throws Exception {
		offer(owner, group, "手机", "100", "3");
		ownerJoins();
		Activity detail = detail("102", "手机");
		// With one of three places taken, the remaining count is "2", the progress bar is at 1 and
		// the winner area is hidden.
		assertTrue(Host.texts(detail).containsAll(asList("总须:3人次", "2", "群主", "夺宝群", "参与了1次")));
		assertEquals(1, ((ProgressBar) detail.findViewById(R.id.pb_progressbars)).getProgress());
		assertEquals(View.GONE, detail.findViewById(R.id.ying).getVisibility());
		tap(detail, R.id.add);
		// The add button shows the offer's discount 8 as "8折".
		assertEquals("8折", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void joinCountsPlacesPaysAndShowsRefusals() throws Exception {
		offer(owner, group, "手机", "100", "3");
		// The member has 50, so two places at 34 (68) cost too much, but one place (34) does not.
		server.call("1055", "user_id", member, "recharge_money", "50");
		ownerJoins();
		Activity detail = detail("102", "手机");
		View popup = join(detail);
		TextView money = (TextView) popup.findViewById(R.id.pay_redMoneys);
		// One place by default, at 34. Two taps on plus stop at 68.0 because only two places
		// remain, and minus goes back to one.
		assertEquals("34.0", money.getText().toString());
		popup.findViewById(R.id.jias).performClick();
		popup.findViewById(R.id.jias).performClick();
		assertEquals("68.0", money.getText().toString());
		popup.findViewById(R.id.jians).performClick();
		assertEquals("34.0", money.getText().toString());
		// With the count cleared, picking a payment method is refused, and the last toast is the
		// one checked.
		Host.type(popup, R.id.cishus, "");
		popup.findViewById(R.id.pay_weixins).performClick();
		popup.findViewById(R.id.zhifubaos).performClick();
		assertEquals("请选择次数", ShadowToast.getTextOfLatestToast());
		popup.findViewById(R.id.pay_changepurses).performClick();
		// From an empty count, minus gives 0.0, then two pluses raise it to two places.
		popup.findViewById(R.id.jians).performClick();
		assertEquals("0.0", money.getText().toString());
		popup.findViewById(R.id.jias).performClick();
		assertEquals("34.0", money.getText().toString());
		popup.findViewById(R.id.jias).performClick();
		// Typing the password alone triggers the payment. 68 is more than the 50 held, so it is
		// refused.
		Host.type(popup, R.id.pay_redpasswords, "666666");
		Host.waitForToast("余额不足");
		// A fresh popup starts at one place. A wrong password is refused, and neither the
		// remaining count nor the balance moves.
		Host.type(join(detail), R.id.pay_redpasswords, "123456");
		Host.waitForToast("交易密码错误");
		assertEquals("2", text(detail, R.id.residue));
		assertEquals("50.00", server.money(member));

		Host.type(join(detail), R.id.pay_redpasswords, "666666");
		until(detail, R.id.residue, "1");
		assertEquals(2, ((ProgressBar) detail.findViewById(R.id.pb_progressbars)).getProgress());
		// One place paid: 50 − 34 = 16.00, also shown on the 福袋 tab.
		assertEquals("16.00", server.money(member));
		tap(main, R.id.tab_fukubukuro);
		Host.waitForText(main, "￥16.00");
	}

	/** Taps 参与 and returns the content of the popup it opens. */
	private View join(Activity detail) {
		tap(detail, R.id.participation);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The member takes both places (20 yuan, discount 8) and opens the detail again. */
	private Activity win() throws Exception {
		// 20 over 2 places is 10 a place, so both places cost 20, leaving the member 80 of the 100
		// topped up.
		offer(owner, group, "耳机", "20", "2");
		server.call("1055", "user_id", member, "recharge_money", "100");
		Activity detail = detail("102", "耳机");
		View popup = join(detail);
		popup.findViewById(R.id.jias).performClick();
		Host.type(popup, R.id.pay_redpasswords, "666666");
		// Once no places remain, the member, the only participant, is shown as winner when the
		// detail is opened again.
		until(detail, R.id.residue, "0");
		detail = openRow(0);
		Host.waitForText(detail, "参与了2次");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ying).getVisibility());
		assertEquals("成员", text(detail, R.id.namesss));
		return detail;
	}

	private Activity take(Activity detail) throws Exception {
		tap(detail, R.id.qu);
		return Host.next();
	}

	@Test
	public void lastPlaceDrawsWinnerWhoGivesDelivery() throws Exception {
		Activity shipments = take(win());
		assertEquals(ShipmentsActivity.class, shipments.getClass());
		assertEquals("成员:", text(shipments, R.id.name));
		// The refund is the price at the discount: 20 × 8 / 10 = 16.00.
		assertEquals("退款金额：16.00", text(shipments, R.id.tuiqian));
		View root = Host.root(shipments);
		// Each tap is refused for the first empty or bad field, which is then filled. A 7-digit
		// phone draws the length refusal before the 11-digit one is typed.
		String[] refusals = { "还未填写收货人姓名", "还未填写收货人号码", "收货人号码长度不符", "还未填写收货人地址" };
		int[] fields = { R.id.names, R.id.phones, R.id.phones, R.id.address };
		String[] values = { "张三", "1390000", "13900000000", "北京市海淀区" };
		for (int i = 0; i < refusals.length; i++) {
			tap(shipments, R.id.shipments);
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			Host.type(root, fields[i], values[i]);
		}
		tap(shipments, R.id.shipments);
		Host.waitForToast("收货信息已提交");
		assertTrue(shipments.isFinishing());
		// A direct server query for the owner now returns the submitted address.
		assertTrue(server.call("1049", "user_id", owner).contains("北京市海淀区"));
		// Reopening the delivery screen shows the submitted phone and address again.
		Activity again = take(openRow(0));
		assertEquals("13900000000", text(again, R.id.phones));
		assertEquals("北京市海淀区", text(again, R.id.address));

		Activity ownersDetail = detail("101", "耳机");
		Host.waitForText(ownersDetail, "参与了2次");
		// The owner did not win, so taking is refused with a toast and no screen opens.
		assertNull(take(ownersDetail));
		assertEquals("对不起，您没有中奖，不可以领取。。。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void winnerTakesReturnPriceOnce() throws Exception {
		Activity shipments = take(win());
		// Two refund attempts. The first pays 16.00, giving 80 + 16 = 96.00. The second, on a
		// freshly opened delivery screen, is refused and the balance stays the same.
		for (int i = 0; i < 2; i++) {
			tap(shipments, R.id.moneyback);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Host.waitForToast(i == 0 ? "退款成功" : "已退款");
			assertEquals("96.00", server.money(member));
			shipments = i == 0 ? take(openRow(0)) : shipments;
		}
		tap(main, R.id.tab_fukubukuro);
		Host.waitForText(main, "￥96.00");
	}

	@Test
	public void recordsShowOwnerTheDeliveries() throws Exception {
		server.call("1055", "user_id", member, "recharge_money", "100");
		for (String n : new String[] { "1", "2" }) {
			offer(owner, group, "奖品" + n, "10", "2");
			// Each offer is filled by the member's two places and given a delivery address through
			// direct calls, so only the owner's records screen is under test.
			server.call("2005", "id", n, "user_id", member, "joincount", "2", "payway", "1", "accountpassword", "666666");
			server.call("2006", "id", n, "join_userid", member, "receiveruser_name", "收件" + n, "receiveruser_iphone", "1390000000" + n,
					"receiveruser_address", "地址" + n);
		}
		login("101");
		main = Host.start(MainActivity.class);
		tap(main, R.id.tab_chat);
		Activity chat = Host.next();
		tap(chat, R.id.contact);
		tap(chat, R.id.c_duobao);
		Activity records = Host.next();
		Host.waitForText(records, "奖品2");
		// The phone "1390000000" + "2" reads "13900000002".
		assertTrue(Host.texts(records).containsAll(asList("收货人：收件2", "电话：13900000002", "地址：地址2", "奖品1", "收货人：收件1")));
	}
}
