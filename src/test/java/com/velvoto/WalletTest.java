/*
 * Drives the Me, profile, wallet, withdrawal, trade-password and payment screens under Robolectric
 * against an AppServer started for each test. It checks both what the screens show or toast and
 * what the server holds afterwards. login registers and funds a user through numbered server calls
 * and copies the login answer into MyApplication.userData before the screens under test start.
 * Payments go through PayDemoActivity, with PayTask.setPaid choosing the answer.
 * ActivityController pauses and restarts screens around other screens so they reload when returned
 * to.
 */
package com.velvoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velvoto.alipay.PayDemoActivity;
import com.velvoto.crowdfunding.ParticularsActivity;
import com.velvoto.fukubukuro.HeavyActivity;
import com.velvoto.me.GroldRecord;
import com.velvoto.me.MeActivity;
import com.velvoto.me.RankingActivity;
import com.velvoto.me.UserInfoActivity;
import com.velvoto.me.WalletActivity;
import com.velvoto.me.WithDrawalActivity;
import com.velvoto.me.WithPwdpopuwinow;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode gives real bitmaps, whose centre pixels waitForColour reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest {
	/**
	 * The action UserInfoActivity is expected to ask for once the camera answers; answer returns
	 * it for comparison.
	 */
	private static final String CROP = "com.android.camera.action.CROP";
	private AppServer server;
	/**
	 * Set by login and read by profile and server.money; null in a test that never logs in.
	 */
	private String id;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
	}

	@After
	public void tearDown() {
		// The paid flag is static, so it is cleared here or a paid answer would carry into the
		// next test.
		PayTask.setPaid(false);
		server.stop();
	}

	/** A new user (nickname 小明) with money and account, logged in as LoginActivity keeps it in userData. */
	private void login(String phone, String money, String account) throws Exception {
		// Registers the user with password 123456, then funds it with 1055 and sets its account
		// with 1046, which later screens show as the balance and account.
		server.call("1041", "user_iphone", phone, "user_nickname", "小明", "user_password", "123456");
		id = server.userIdByPhone(phone);
		server.call("1055", "user_id", id, "recharge_money", money);
		server.call("1046", "user_id", id, "newaccountnum", account);
		// The same login call the app makes; its retData and account objects feed userData below.
		JSONObject r = new JSONObject(server.call("1042", "user_iphone", phone, "user_password", "123456", "flag", "1"));
		JSONObject d = r.getJSONObject("retData"), a = r.getJSONObject("account");
		// The screens are started directly, not through LoginActivity, so the shared userData is
		// filled by hand.
		UserData u = MyApplication.userData;
		u.setUser_id(id);
		u.setUser_name(d.getString("user_name"));
		u.setUser_photo(d.getString("user_photo"));
		u.setUserMoney(r.getString("user_money"));
		u.setAccountnum(a.getString("accountnum"));
		u.setAccountpassword(a.getString("accountpassword"));
	}

	private static View r(Activity activity) {
		return Host.root(activity);
	}

	/** Types the texts into the boxes, then taps the button. */
	private static void submit(Activity activity, int button, int[] boxes, String... texts) {
		// Boxes and texts pair by index; extra texts are ignored, which lets a case row carry its
		// expected toast last, as in {"", "加油", "", "请输入用户名"} with three boxes.
		for (int i = 0; i < boxes.length; i++) {
			Host.type(r(activity), boxes[i], texts[i]);
		}
		Host.click(r(activity), button);
	}

	private static Activity open(Activity from, int viewId) throws Exception {
		Host.click(r(from), viewId);
		return Host.next();
	}

	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	private static View popup() {
		return app().getLatestPopupWindow().getContentView();
	}

	private static String nextName() {
		// Takes the next started intent off Robolectric's queue and gives only its class name, so
		// no activity is built.
		return app().getNextStartedActivity().getComponent().getClassName();
	}

	/** Pays on the PayDemoActivity the app opened; the payment stand-in answers as set. */
	private static void pay(boolean paid) throws Exception {
		// Set before the pay tap: PayTask answers resultStatus 9000 when paid, 6001 otherwise.
		PayTask.setPaid(paid);
		// Cleared so the toast read below belongs to this payment only.
		ShadowToast.reset();
		Activity pay = Host.next();
		assertEquals(PayDemoActivity.class, pay.getClass());
		Host.click(r(pay), R.id.pay_submit);
		// Polls up to 500 times 20 ms for PayDemoActivity to finish after its answer.
		for (int i = 0; i < 500 && !pay.isFinishing(); i++) {
			Host.idle(20);
		}
		assertTrue(pay.isFinishing());
		// Unpaid must end with 支付失败 as the latest toast; paid must end with any other toast or
		// none.
		assertEquals(!paid, "支付失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Answers the screen last started for a result; returns its action. */
	private static String answer(Activity activity, Intent data) {
		// Takes the request the activity made for a result and replies RESULT_OK with data, so the
		// camera-then-crop chain can be answered step by step.
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, data);
		return asked.getAction();
	}

	private JSONObject profile() throws Exception {
		return new JSONObject(server.call("1002", "user_id", id)).getJSONObject("retData");
	}

	/** Waits until the view shows a picture of that colour at its centre. */
	private static void waitForColour(Activity activity, int viewId, int colour) {
		// Up to 500 rounds of 20 ms; a non-bitmap drawable or a centre pixel of another colour
		// keeps it waiting, so a placeholder never passes.
		for (int i = 0; i < 500; i++) {
			Drawable d = ((ImageView) activity.findViewById(viewId)).getDrawable();
			Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
			if (b != null && b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == colour) {
				return;
			}
			Host.idle(20);
		}
		throw new AssertionError("picture not shown");
	}

	@Test
	public void meShowsTheProfileAndItsRowsOpenTheirScreens() throws Exception {
		Host.start(IndextActivity.class);
		// Discards the intent the splash started, so the row checks below see only their own
		// intents.
		nextName();
		login("13800000001", "0", "");
		Activity me = Host.start(MeActivity.class);
		Host.waitForText(me, "小明");
		// Rows and screens pair by index: di1 to WalletActivity, di2 to GroldRecord, di3 to
		// RankingActivity.
		int[] rows = { R.id.di1, R.id.di2, R.id.di3 };
		Class<?>[] screens = { WalletActivity.class, GroldRecord.class, RankingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			Host.click(r(me), rows[i]);
			assertEquals(screens[i].getName(), nextName());
		}
		assertTrue(Host.texts(open(me, R.id.di4)).contains("最新版本：1.0"));
		// Sharing goes through a chooser that wraps the send intent, whose text is read from
		// EXTRA_INTENT.
		Host.click(r(open(me, R.id.di5)), R.id.invite_share);
		Intent chooser = app().getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在玩福袋"));
	}

	@Test
	public void profileSavesAndMeAndHomeShowTheNewNicknameAndPicture() throws Exception {
		login("13800000002", "0", "");
		// Stores a signature first, so the profile screen has a text to wait for.
		server.call("1003", "user_id", id, "user_iphone", "13800000002", "user_sign", "你好");
		// MainActivity starts first so its avatar can be checked once the profile is saved.
		Activity main = Host.start(MainActivity.class);
		Activity me = Host.start(MeActivity.class);
		Host.waitForText(me, "小明");
		Activity info = open(me, R.id.me);
		Host.waitForText(info, "你好");
		assertTrue(Host.texts(info).contains("13800000002"));
		Host.click(r(info), R.id.u_UserIcon);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host.click(popup(), R.id.pic_camera);
		// The camera is answered with an empty intent; the crop answer then carries a 40 by 40
		// green bitmap under data.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, answer(info, new Intent()));
		Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GREEN);
		assertEquals(CROP, answer(info, new Intent().putExtra("data", picture)));
		// Name, phone and signature, in that order, are typed and saved.
		submit(info, R.id.u_updateInfo, new int[] { R.id.u_UserName, R.id.u_UserTel, R.id.u_mystyle }, "红红", "13900000002", "天天开心");
		Host.waitForToast("修改成功");
		assertTrue(info.isFinishing());
		JSONObject saved = profile();
		assertEquals("红红 13900000002 天天开心",
				saved.getString("user_nickname") + " " + saved.getString("user_iphone") + " " + saved.getString("user_sign"));
		Host.waitForText(me, "红红");
		waitForColour(me, R.id.head_portraits, Color.GREEN);
		// Both Me and Main must pick up the green picture, not only the screen that saved it.
		waitForColour(main, R.id.avatarss, Color.GREEN);
	}

	@Test
	public void profileChecksAndRefusal() throws Exception {
		login("13800000003", "0", "");
		// A second user holds 13800000009, so the third case asks for a taken phone and expects
		// 修改失败.
		server.call("1041", "user_iphone", "13800000009", "user_nickname", "别人", "user_password", "1");
		Activity info = Host.start(UserInfoActivity.class);
		Host.waitForText(info, "小明");
		// Each row gives name, signature and phone, then the toast; the first two leave one field
		// empty.
		String[][] cases = { { "", "加油", "", "请输入用户名" }, { "刚刚", "", "", "还没有输入个性签名哦" },
				{ "刚刚", "加油", "13800000009", "修改失败" } };
		for (String[] c : cases) {
			submit(info, R.id.u_updateInfo, new int[] { R.id.u_UserName, R.id.u_mystyle, R.id.u_UserTel }, c);
			Host.waitForToast(c[3]);
		}
		// None of the refused saves changed the stored nickname.
		assertEquals("小明", profile().getString("user_nickname"));
	}

	@Test
	public void walletShowsRulesAndTopsUpOnlyWhenPaid() throws Exception {
		login("13800000004", "20", "");
		// Kept so the wallet can be paused and stopped while PayDemoActivity is in front, then
		// restarted to reload.
		ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class).setup();
		Activity wallet = controller.get();
		assertTrue(Host.texts(wallet).contains("20.00"));
		WebView rules = (WebView) open(wallet, R.id.objection).findViewById(R.id.webViews);
		assertEquals("file:///android_asset/tixian.html", shadowOf(rules).getLastLoadedUrl());
		// Unpaid first, then paid, so 30 is added to 20 only once: 50.00 on the server.
		for (boolean paid : new boolean[] { false, true }) {
			Host.click(r(wallet), R.id.qt_chongzhi);
			Host.type(popup(), R.id.prepaid_money, "30");
			Host.click(popup(), R.id.prepaid_pay);
			controller.pause().stop();
			pay(paid);
			controller.restart().resume();
			assertEquals(paid ? "50.00" : "20.00", server.money(id));
			// texts holds whole strings, so after a top-up the shown balance must be exactly 50.0,
			// while the untouched one stays 20.00.
			assertTrue(Host.texts(wallet).contains(paid ? "50.0" : "20.00"));
		}
	}

	@Test
	public void withdrawalChecksAccountBalanceAndRecords() throws Exception {
		login("13800000005", "50", "");
		Activity main = Host.start(MainActivity.class);
		Activity wallet = Host.start(WalletActivity.class);
		Host.click(r(wallet), R.id.qt_tixianEd);
		// Builds the screen the wallet row asked for by its class name, with a controller, so it
		// can be stopped while the card screen is open.
		ActivityController<?> controller = Robolectric.buildActivity(Class.forName(nextName()).asSubclass(Activity.class)).setup();
		Activity withdrawal = controller.get();
		Host.click(r(withdrawal), R.id.tiqu_tixian);
		// login gave an empty account, so the first withdraw tap is refused.
		Host.waitForToast("请选择提现账号");
		Activity card = open(withdrawal, R.id.changeCard);
		controller.pause().stop();
		Host.click(r(card), R.id.bou_save);
		Host.waitForToast("账号不能为空");
		submit(card, R.id.bou_save, new int[] { R.id.bou_walletCard }, "zfb@example.com");
		Host.waitForToast("绑定成功");
		assertTrue(card.isFinishing());
		controller.restart().resume();
		assertTrue(Host.texts(withdrawal).contains("zfb@example.com"));
		// Each row is amount, password, toast, traced from a balance of 50: 60 is over it, 5 is
		// under 10, 123456 is refused and 30 with 666666 goes through.
		String[][] cases = { { "", "", "请输入提现金额" }, { ".", "", "请输入正确的提现金额" }, { "60", "", "钱包余额不足" }, { "5", "", "提现金额不能少于10元" },
				{ "20", "", "请输入提现密码" }, { "20", "123456", "密码错误" }, { "30", "666666", "提现申请已提交" } };
		for (String[] c : cases) {
			submit(withdrawal, R.id.tiqu_tixian, new int[] { R.id.with_balance, R.id.with_password }, c);
			Host.waitForToast(c[2]);
		}
		assertTrue(withdrawal.isFinishing());
		// 50 minus the 30 withdrawn.
		assertEquals("20.00", server.money(id));
		Host.waitForText(main, "￥20.00");
		// Reopens withdrawal from the wallet, then its records.
		Activity records = open(open(wallet, R.id.qt_tixianEd), R.id.withrecord);
		Host.waitForText(records, "提现中");
		List<String> texts = Host.texts(records);
		int row = texts.indexOf("提现中");
		// In the records row, the texts three and one places before the status are the kind and
		// the amount.
		assertEquals("提现 30.00", texts.get(row - 3) + " " + texts.get(row - 1));
	}

	@Test
	public void tradePasswordChangesIsFoundBySmsAndPaysNext() throws Exception {
		// An account is set at login so the withdrawal needs no binding.
		login("13800000007", "50", "zfb@example.com");
		Activity wallet = Host.start(WalletActivity.class);
		ActivityController<WithDrawalActivity> controller = Robolectric.buildActivity(WithDrawalActivity.class).setup();
		Activity withdrawal = controller.get();
		Activity modify = open(withdrawal, R.id.xiugaiPassword);
		// Stopped like a screen covered by another; restarted once the password changes.
		controller.pause().stop();
		submit(modify, R.id.modify_submit, new int[] { R.id.old_password, R.id.new_password, R.id.confirm_password }, "111111",
				"222222", "222222");
		Host.waitForToast("原交易密码错误");
		// Only the old password is retyped; the new and confirm boxes keep 222222 from the first
		// try.
		submit(modify, R.id.modify_submit, new int[] { R.id.old_password }, "666666");
		Host.waitForToast("修改成功");
		assertTrue(modify.isFinishing());
		// 忘记: an SMS code, then 1048 shows the password the server now holds
		Activity zhao = open(open(wallet, R.id.she), R.id.forget_password);
		assertEquals("2", zhao.getIntent().getStringExtra("zhao"));
		submit(zhao, R.id.getcords, new int[] { R.id.phoness }, "13800000007");
		// Polls up to 500 times 20 ms for the server to record a code for the phone.
		for (int i = 0; i < 500 && server.lastSms("13800000007") == null; i++) {
			Host.idle(20);
		}
		// Keeps the first run of four digits in the message.
		String code = server.lastSms("13800000007").replaceAll("\\D*(\\d{4}).*", "$1");
		submit(zhao, R.id.zhaohui, new int[] { R.id.cords }, code);
		Host.waitForText(zhao, "您的交易密码是：222222");
		// back on the withdrawal screen, the new password is the one that pays
		controller.restart().resume();
		submit(withdrawal, R.id.tiqu_tixian, new int[] { R.id.with_balance, R.id.with_password }, "10", "222222");
		Host.waitForToast("提现申请已提交");
		// 50 minus the 10 paid with the new password.
		assertEquals("40.00", server.money(id));
	}

	@Test
	public void luckyBagAndCrowdfundingPayOutsideTheBalanceOnlyWhenPaid() throws Exception {
		login("13800000010", "0", "");
		// Creates a group, then crowdfunding goods in group 1, which the detail screen shows by
		// group name.
		server.call("1027", "user_id", id, "user_name", "13800000010", "groupname", "好友群");
		server.call("2001", "user_id", id, "groupid", "1", "goods_name", "杯子", "goods_price", "30",
				"people_total_num", "3", "buybackdiscount", "8");
		Intent bag = new Intent(RuntimeEnvironment.getApplication(), HeavyActivity.class).putExtra("type", "1");
		Activity heavy = Host.start(bag, HeavyActivity.class);
		Host.type(r(heavy), R.id.moneys, "2");
		// Copies the lucky-bag intent's extras and adds goods id 1 with a join amount of 10.
		Intent goods = new Intent(bag).setClass(heavy, ParticularsActivity.class).putExtra("id", "1").putExtra("join_money", "10");
		Activity detail = Host.start(goods, ParticularsActivity.class);
		Host.waitForText(detail, "好友群");
		// Each row lists the open button, the choice in the popup, then the pay button: lucky bag
		// first, crowdfunding second.
		int[][] buttons = { { R.id.deliver_lucky_bag, R.id.pay_weixin, R.id.zhifubao }, { R.id.participation, R.id.pay_weixins, R.id.zhifubaos } };
		// An unpaid round, then a paid one; server counts must stay zero after the first.
		for (boolean paid : new boolean[] { false, true }) {
			for (int i = 0; i < 2; i++) {
				Host.click(r(i == 0 ? heavy : detail), buttons[i][0]);
				Host.click(popup(), buttons[i][1]);
				Host.click(popup(), buttons[i][2]);
				pay(paid);
			}
			JSONObject space = new JSONObject(server.call("1043", "user_id", id, "bonuspace_id", "1"));
			// Expects 6 entries in space 1 after payment, none before.
			assertEquals(paid ? 6 : 0, space.getJSONObject("retData").getJSONArray("bonuslist").length());
			JSONObject apply = new JSONObject(server.call("2003", "id", "1")).getJSONObject("indianaApply");
			assertEquals(paid ? "1" : "0", apply.getString("people_jion_num"));
		}
		// Both flows paid through PayDemoActivity, so the balance of 0.00 never moved.
		assertEquals("0.00", server.money(id));
	}

	@Test
	public void withdrawalPasswordPopupShowsTheAmountAndMarksEachDigit() throws Exception {
		Activity host = Host.start(WithDrawalActivity.class);
		Host.type(r(host), R.id.with_balance, "30");
		// Built with no login; popup reads it as the latest popup window.
		new WithPwdpopuwinow(host, host.findViewById(R.id.tiqu_tixian));
		assertEquals("30", ((TextView) popup().findViewById(R.id.with_redMoney)).getText().toString());
		EditText box = (EditText) popup().findViewById(R.id.with_redpassword);
		// After each typed digit n, the box background must come from drawable qt_payeditpwd n,
		// found by name.
		for (int n = 1; n <= 6; n++) {
			box.append("1");
			int mark = host.getResources().getIdentifier("qt_payeditpwd" + n, "drawable", host.getPackageName());
			assertEquals(mark, shadowOf(box.getBackground()).getCreatedFromResId());
		}
	}
}
