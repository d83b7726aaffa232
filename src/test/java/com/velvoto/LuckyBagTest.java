/*
 * Drives the lucky-bag screens end to end in Robolectric against the local server replacement that
 * each test starts and stops. Helpers seed state straight through server calls (creating a user
 * with an optional top-up, sending a batch, grabbing a bag, logging in), then the tests tap
 * through MainActivity, LuckyBagActivity, HeavyActivity and the Me screens. Each test checks
 * balances and counts on both sides: the server through `server.money` or a call, the app through
 * `MyApplication.userData` and the texts on screen. Started activities are read from the shadow
 * application's queue in order, so each tap must be followed by exactly one `started()` or
 * `Host.next()`.
 */
package com.velvoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvoto.fukubukuro.HeavyActivity;
import com.velvoto.fukubukuro.LuckyBagActivity;
import com.velvoto.fukubukuro.RegulationActivity;
import com.velvoto.me.IgetTheRecord;
import com.velvoto.me.MeActivity;
import com.velvoto.me.RobbedOfRecord;
import com.velvoto.me.UserInfoActivity;
import com.velvoto.me.WalletActivity;
import com.velvoto.other.UserData;
import com.velvoto.server.AppServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LuckyBagTest {
	/**
	 * Phone numbers of the two users most tests create.
	 */
	private static final String A = "13800000001", B = "13800000002";
	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void homeTabShowsBalanceAvatarCountersAndOpensItsScreens() throws Exception {
		// Creates user A and tops A up by 100, so the home tab should show ￥100.00.
		user(A, "阿甲", "100");
		login(A);
		Activity main = Host.start(MainActivity.class);
		Host.waitForText(main, "￥100.00");
		// the server's default photo (1002) is 32 px wide, the layout's own picture 48
		ImageView avatar = (ImageView) main.findViewById(R.id.avatarss);
		for (int i = 0; i < 500 && width(avatar) != 32; i++) {
			Host.idle(20);
		}
		assertEquals(32, width(avatar));
		String online = text(main, R.id.zaixianrenshu), amount = text(main, R.id.hongbaojine);
		// The two counters must change on their own; up to five 3 s rounds (15 s) are allowed
		// before failing.
		for (int i = 0; i < 5 && online.equals(text(main, R.id.zaixianrenshu)); i++) {
			Host.idle(3000);
		}
		assertNotEquals(online, text(main, R.id.zaixianrenshu));
		assertNotEquals(amount, text(main, R.id.hongbaojine));
		int[] spaces = { R.id.one_Fukubukuro, R.id.two_Fukubukuro, R.id.three_Fukubukuro, R.id.four_Fukubukuro };
		for (int i = 0; i < 4; i++) {
			tap(main, spaces[i]);
			// `name` appends the "type" extra, so the four spaces must open LuckyBagActivity with
			// types 1 to 4, for example "…LuckyBagActivity1".
			assertEquals(LuckyBagActivity.class.getName() + (i + 1), name(started()));
		}
		tap(main, R.id.chonds);
		// These screens get no "type" extra, so `getStringExtra` gives null and string
		// concatenation turns it into "null" on both sides.
		assertEquals(WalletActivity.class.getName() + null, name(started()));
		tap(main, R.id.avatarss);
		assertEquals(UserInfoActivity.class.getName() + null, name(started()));
		tap(main, R.id.guize);
		Activity rules = Host.next();
		assertEquals("红包规则", text(rules, R.id.title));
		assertEquals("file:///android_asset/hong.html", shadowOf((WebView) rules.findViewById(R.id.webViews)).getLastLoadedUrl());
	}

	@Test
	public void sendFromSpaceTakesBalanceAndRaisesGrabCount() throws Exception {
		// A starts with 100 and no grabs, so the space shows "0" until A sends.
		String a = user(A, "阿甲", "100");
		login(A);
		Activity main = Host.start(MainActivity.class);
		ActivityController<LuckyBagActivity> space = openSpace(main);
		assertEquals("0", text(space.get(), R.id.detachable_number));
		tap(space.get(), R.id.detachable_record);
		space.pause().stop();
		Activity heavy = Host.next();
		Host.type(Host.root(heavy), R.id.moneys, "10");
		// Typing 10 must show 6 grabs; the refusals test pins 200 at 120, the same rate.
		assertEquals("6", text(heavy, R.id.emit_number));
		tap(heavy, R.id.deliver_lucky_bag);
		View pay = popup().getContentView();
		assertEquals("10.0", text(pay, R.id.pay_redMoney));
		Host.type(pay, R.id.pay_redpassword, "666666");
		// Waits up to 10 s for the payment to go through and the app to start its next activity.
		for (int i = 0; i < 500 && shadowOf(getApplication()).peekNextStartedActivity() == null; i++) {
			Host.idle(20);
		}
		Intent back = started();
		assertEquals(LuckyBagActivity.class.getName() + 2, name(back));
		// singleTask: the open space comes back and the send screen above it goes
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, heavy.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		// Robolectric does not act out singleTask, so the test finishes the send screen and
		// redelivers the intent to the kept space itself.
		heavy.finish();
		space.newIntent(back).restart().resume();
		// 0 grabs plus the 6 bought with 10 gives "6"; the balance falls from 100 to 90.
		assertEquals("6", text(space.get(), R.id.detachable_number));
		assertEquals("90.00", server.money(a));
		assertEquals(90.0, Double.parseDouble(MyApplication.userData.getUserMoney()), 0);
		Host.waitForText(main, "￥90.00");
	}

	@Test
	public void swipesGrabAndSendKeepTheSpaceRightAndLeavingStopsPushAndTimer() throws Exception {
		String a = user(A, "阿甲", "100");
		// A's own batch of 3 bags worth 5 fills the grid, and A has grabs from this send.
		send(a, "5", "3");
		login(A);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		ActivityController<LuckyBagActivity> space = openSpace(home.get());
		LuckyBagActivity lucky = space.get();
		GridView grid = (GridView) lucky.findViewById(R.id.MyGridView);
		Host.idle(1000);
		for (int i = 0; i < 4; i++) {
			long t = SystemClock.uptimeMillis();
			// Even steps press at x 0 and odd steps lift at x 400 (y 10), so the four events make
			// two swipes; the grid must still list the same 3 bags afterwards.
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, i % 2 == 0 ? 0 : 400, 10, 0));
		}
		Host.idle(1500);
		assertEquals(3, grid.getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Host.click(popup().getContentView(), R.id.l_closeRedBalance);
		// One grab uses one of the grabs left, leaving "2".
		assertEquals("2", text(lucky, R.id.detachable_number));
		tap(lucky, R.id.detachable_record);
		space.pause().stop();
		Activity heavy = Host.next();
		Host.type(Host.root(heavy), R.id.moneys, "10");
		tap(heavy, R.id.deliver_lucky_bag);
		Host.type(popup().getContentView(), R.id.pay_redpassword, "666666");
		for (int i = 0; i < 500 && shadowOf(getApplication()).peekNextStartedActivity() == null; i++) {
			Host.idle(20);
		}
		space.newIntent(started()).restart().resume();
		// The 2 left plus 6 from sending 10 makes "8".
		assertEquals("8", text(lucky, R.id.detachable_number));
		space.pause().stop().destroy();
		// Destroying the space must unregister its receiver for the push action.
		assertFalse(shadowOf(getApplication()).hasReceiverForIntent(new Intent("com.igexin.sdk.action.PYPq5twiSg69LrL66ffOm1")));
		int timers = timers();
		home.pause().stop().destroy();
		Host.idle(100);
		// Destroying the home tab must end exactly one live timer thread.
		assertEquals(timers - 1, timers());
	}

	/**
	 * Counts live threads whose names start with "Timer-", the prefix `java.util.Timer` gives its
	 * threads by default.
	 */
	private static int timers() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			n += t.getName().startsWith("Timer-") && t.isAlive() ? 1 : 0;
		}
		return n;
	}

	@Test
	public void sendAndGrabChecksAndServerRefusals() throws Exception {
		String a = user(A, "阿甲", "100"), b = user(B, "阿乙", "5");
		// Only B sends, so A has no grabs and the grid holds B's 3 bags.
		send(b, "5", "3");
		login(A);
		// no grabs left in the space: a tap sends nothing
		GridView grid = (GridView) openSpace(Host.start(MainActivity.class)).get().findViewById(R.id.MyGridView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Host.waitForToast("您的可拆次数为0，先去发红包吧");
		// Types 2, 3 and 4 need multiples of 5, 10 and 20; typing 7, 12 and 22 must give the
		// toast, a disabled send button and 0 grabs.
		for (int unit : new int[] { 5, 10, 20 }) {
			Activity heavy = heavy(unit == 5 ? "2" : unit == 10 ? "3" : "4");
			Host.type(Host.root(heavy), R.id.moneys, (unit + 2) + "");
			Host.waitForToast("请输入" + unit + "的倍数");
			assertFalse(heavy.findViewById(R.id.deliver_lucky_bag).isEnabled());
			assertEquals("0", text(heavy, R.id.emit_number));
		}
		// Tapping send with no amount must only toast and open no payment popup.
		tap(heavy("1"), R.id.deliver_lucky_bag);
		Host.waitForToast("请输入金额");
		assertNull(shadowOf(getApplication()).getLatestPopupWindow());
		Activity heavy = heavy("2");
		Host.type(Host.root(heavy), R.id.moneys, "200");
		assertTrue(heavy.findViewById(R.id.deliver_lucky_bag).isEnabled());
		assertEquals("120", text(heavy, R.id.emit_number));
		// A wrong password and then the right one against a balance of 100 for 200; each refusal
		// must close the popup.
		String[][] refusals = { { "123456", "交易密码错误" }, { "666666", "余额不足" } };
		for (String[] r : refusals) {
			tap(heavy, R.id.deliver_lucky_bag);
			PopupWindow pay = popup();
			Host.type(pay.getContentView(), R.id.pay_redpassword, r[0]);
			Host.waitForToast(r[1]);
			assertFalse(pay.isShowing());
		}
		// Neither refusal may start an activity, add a bag to space 2 (still B's 3) or touch A's
		// 100.
		assertNull(started());
		assertEquals(3, new JSONObject(server.call("1043", "user_id", a, "bonuspace_id", "2")).getJSONObject("retData").getJSONArray("bonuslist").length());
		assertEquals("100.00", server.money(a));
		assertEquals("100.00", MyApplication.userData.getUserMoney());
	}

	@Test
	public void grabOpensPacketPaysGrabberAndPushReloadsList() throws Exception {
		// A sends 10 as 6 bags; B tops up 5 and spends it all on 3 bags, so B's home shows ￥0.00
		// and the grid holds 6 + 3 = 9.
		send(user(A, "阿甲", "100"), "10", "6");
		String b = user(B, "阿乙", "5");
		send(b, "5", "3");
		login(B);
		Activity main = Host.start(MainActivity.class);
		Host.waitForText(main, "￥0.00");
		ActivityController<LuckyBagActivity> space = openSpace(main);
		LuckyBagActivity lucky = space.get();
		assertEquals("3", text(lucky, R.id.detachable_number));
		GridView grid = (GridView) lucky.findViewById(R.id.MyGridView);
		assertEquals(9, grid.getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		View pop = popup().getContentView();
		// The popup's amount must be what the server now holds for B, since B started from 0.
		String got = text(pop, R.id.l_redMoney);
		assertEquals("阿甲", text(pop, R.id.l_fromUserName));
		assertEquals(got, server.money(b));
		Host.click(pop, R.id.l_closeRedBalance);
		assertEquals("2", text(lucky, R.id.detachable_number));
		assertEquals(Double.parseDouble(got), Double.parseDouble(text(lucky, R.id.yuan)), 0);
		// the server's push to the space's Getui action reloads the grab list
		lucky.sendBroadcast(new Intent("com.igexin.sdk.action.PYPq5twiSg69LrL66ffOm1").putExtra("action", 10001).putExtra("payload", "x:1".getBytes()));
		Host.waitForText(lucky, "￥" + got);
		List<String> row = Host.texts(lucky);
		// The four texts just before the amount make up the new row: grabber, verb, sender,
		// suffix.
		row = row.subList(row.indexOf("￥" + got) - 4, row.indexOf("￥" + got));
		assertEquals("[阿乙,  抢了 , 阿甲,  的红包 ]", row.toString());
		// leaving the space tells the home tab, which reloads the balance
		space.pause().stop();
		Host.waitForText(main, "￥" + got);
	}

	@Test
	public void recordsTabsAndRankingFromMe() throws Exception {
		String a = user(A, "阿甲", "100"), b = user(B, "阿乙", "5");
		send(a, "10", "6");
		send(b, "5", "3");
		// Grabs bag 1 for B and bag 7 for A; the assertions below expect B's record to show A as
		// sender.
		String gotB = grab(b, "1"), gotA = grab(a, "7");
		login(B);
		Activity me = Host.start(MeActivity.class);
		tap(me, R.id.di2);
		TabActivity rec = (TabActivity) Host.next();
		assertTrue(rec.getLocalActivityManager().getActivity("tag1") instanceof IgetTheRecord);
		Host.waitForText(rec, gotB);
		assertTrue(Host.texts(rec).contains("阿甲"));
		Host.click(Host.root(rec), R.id.gr_rgbt2);
		assertTrue(rec.getLocalActivityManager().getActivity("tag2") instanceof RobbedOfRecord);
		Host.waitForText(rec, "5.00");
		assertTrue(Host.texts(rec).contains("阿乙"));
		tap(me, R.id.di3);
		Activity rank = Host.next();
		// Waiting for "2" waits for the second ranking row; texts from index 1 are rank, name,
		// amount for each row, highest amount first.
		Host.waitForText(rank, "2");
		List<String> rows = Host.texts(rank);
		assertEquals("1", rows.get(1));
		assertTrue(Double.parseDouble(rows.get(3)) >= Double.parseDouble(rows.get(6)));
		assertEquals(rows.get(2).equals("阿乙") ? gotB : gotA, rows.get(3));
		assertEquals(rows.get(5).equals("阿乙") ? gotB : gotA, rows.get(6));

		// A third user with no top-up, no sends and no grabs, so both record tabs show their empty
		// messages.
		user("13800000003", "阿丙", null);
		login("13800000003");
		tap(me, R.id.di2);
		rec = (TabActivity) Host.next();
		Host.waitForText(rec, "还没有抢到红包");
		Host.click(Host.root(rec), R.id.gr_rgbt2);
		Host.waitForText(rec, "还没有发过红包");
	}

	@Test
	public void regulationShowsTitleAndGoesBack() throws Exception {
		Activity reg = Host.start(RegulationActivity.class);
		assertEquals("规则", text(reg, R.id.title));
		Host.click(Host.root(reg), R.id.back);
		assertTrue(reg.isFinishing());
	}

	/**
	 * Calls 1041 with phone, nickname and the fixed password, then returns the id the server holds
	 * for that phone; a null money skips the 1055 top-up.
	 */
	private String user(String phone, String nick, String money) {
		server.call("1041", "user_iphone", phone, "user_nickname", nick, "user_password", "pw123");
		String id = server.userIdByPhone(phone);
		if (money != null) {
			server.call("1055", "user_id", id, "recharge_money", money);
		}
		return id;
	}

	/** Logs the user in by 1042 and keeps what LoginActivity keeps. */
	private void login(String phone) throws Exception {
		JSONObject j = new JSONObject(server.call("1042", "user_iphone", phone, "user_password", "pw123", "flag", "1"));
		JSONObject d = j.getJSONObject("retData"), acc = j.getJSONObject("account");
		UserData u = MyApplication.userData;
		u.setUserMoney(j.getString("user_money"));
		u.setAccountnum(acc.getString("accountnum"));
		u.setAccountpassword(acc.getString("accountpassword"));
		u.setUser_name(d.getString("user_name"));
		u.setUser_id(d.getString("user_id"));
		u.setUser_password(d.getString("user_password"));
		u.setUser_photo(d.getString("user_photo"));
	}

	/**
	 * Sends one batch into space 2 with type 2, paying with the password the tests treat as
	 * correct.
	 */
	private void send(String id, String money, String count) {
		server.call("1006", "user_id", id, "bonuspace_id", "2", "bonustype_id", "2", "bonus_content", "", "bonus_money", money,
				"bonus_count", count, "operate_type", "1", "payway", "1", "paycode", "9000", "accountpassword", "666666");
	}

	/**
	 * Returns the amount the grab reports in `buser_money`.
	 */
	private String grab(String id, String bag) throws Exception {
		JSONObject j = new JSONObject(server.call("1044", "user_id", id, "bonustemp_id", bag, "bonuspace_id", "2", "bonustype_id", "2"));
		return j.getJSONObject("retData").getString("buser_money");
	}

	/** Taps 手气红包 on the home tab; keeps the space's controller (the app brings that space back). */
	private static ActivityController<LuckyBagActivity> openSpace(Activity main) {
		tap(main, R.id.two_Fukubukuro);
		// Builds the space from the intent the tap queued, then waits up to 10 s for the grid to
		// get its adapter.
		ActivityController<LuckyBagActivity> space = Robolectric.buildActivity(LuckyBagActivity.class, started()).setup();
		for (int i = 0; i < 500 && ((GridView) space.get().findViewById(R.id.MyGridView)).getAdapter() == null; i++) {
			Host.idle(20);
		}
		Host.idle(100);
		return space;
	}

	private static void tap(Activity activity, int id) {
		Host.click(Host.root(activity), id);
	}

	private static int width(ImageView view) {
		// A missing drawable counts as width 0, so the avatar loop keeps waiting instead of
		// failing on a cast.
		return view.getDrawable() == null ? 0 : ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	private static String name(Intent in) {
		return in.getComponent().getClassName() + in.getStringExtra("type");
	}

	private static Intent started() {
		return shadowOf(getApplication()).getNextStartedActivity();
	}

	private static PopupWindow popup() {
		// Waits up to 10 s for any popup to appear; an older popup already shown ends the wait at
		// once.
		for (int i = 0; i < 500 && shadowOf(getApplication()).getLatestPopupWindow() == null; i++) {
			Host.idle(20);
		}
		return shadowOf(getApplication()).getLatestPopupWindow();
	}

	private static String text(Activity activity, int id) {
		return text(Host.root(activity), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Starts the send screen with the given "type" extra, which picks the amount unit checked
	 * above.
	 */
	private static Activity heavy(String type) {
		return Host.start(new Intent(getApplication(), HeavyActivity.class).putExtra("type", type), HeavyActivity.class);
	}
}
