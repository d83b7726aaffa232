/*
 * Robolectric tests of account flows against a local AppServer started fresh for each test. They
 * cover registration with an SMS code, per-field checks, phone login, automatic login from saved
 * preferences, password recovery, and WeChat and QQ sign-in. Each test drives real activities
 * through Host, reads codes from the SMS the server records, and checks results both on screen and
 * by querying the server directly.
 */
package com.velvoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velvoto.other.DisanfangActivity;
import com.velvoto.other.LoginActivity;
import com.velvoto.other.RegisterActivity;
import com.velvoto.other.ZhaoMiMaActivity;
import com.velvoto.server.AppServer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
	}

	@After
	public void tearDown() {
		// Clears the simulated platform profiles so a profile set by one sign-in test is not seen
		// by the next.
		UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, null);
		UMShareAPI.setPlatformInfo(SHARE_MEDIA.QQ, null);
		server.stop();
	}

	/** Clicks the view and returns the toast it showed at once (null if none). */
	private static String toastOf(View root, int id) {
		// Reset first, so a toast left from an earlier step cannot be mistaken for this click's
		// result.
		ShadowToast.reset();
		Host.click(root, id);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the SMS to the phone, as a user reads it, and returns its 4-digit code. */
	private String smsCode(String phone) {
		// Polls up to 500 rounds of Host.idle(20), giving the app's request time to reach the
		// server before the assertion fails.
		for (int i = 0; i < 500 && server.lastSms(phone) == null; i++) {
			Host.idle(20);
		}
		String sms = server.lastSms(phone);
		assertNotNull("no SMS to " + phone, sms);
		assertTrue(sms, sms.matches("您的验证码是\\d{4}，.*"));
		// The fixed prefix "您的验证码是" is six characters, so a message "您的验证码是4821，…" yields "4821"
		// from indices 6 to 9.
		return sms.substring(6, 10);
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	/**
	 * Types every registration field and sets the agreement box, so each call fully overwrites the
	 * previous attempt's input.
	 */
	private void fill(View root, String nick, String phone, String code, String pwd, String pwd2, boolean agree) {
		Host.type(root, R.id.user_nickname, nick);
		Host.type(root, R.id.phone, phone);
		Host.type(root, R.id.cord, code);
		Host.type(root, R.id.password_to, pwd);
		Host.type(root, R.id.password_too, pwd2);
		((CheckBox) root.findViewById(R.id.cbt_appoint_login)).setChecked(agree);
	}

	@Test
	public void registerWithSmsCodeOpensLoginWithPhone() throws Exception {
		View login = Host.root(Host.start(LoginActivity.class));
		Host.click(login, R.id.btn_to_register);
		Activity register = Host.next();
		View root = Host.root(register);
		// The phone is typed before the code is requested, since an empty phone field refuses the
		// request.
		Host.type(root, R.id.phone, "13900000001");
		Host.click(root, R.id.getcord);
		String code = smsCode("13900000001");
		fill(root, "小明", "13900000001", code, "pw123", "pw123", true);
		Host.click(root, R.id.btn_register);
		Host.waitForToast("注册成功");
		Activity back = Host.next();
		// After success the app returns to LoginActivity with the registered phone already in the
		// phone field.
		assertEquals(LoginActivity.class, back.getClass());
		assertEquals("13900000001", ((TextView) back.findViewById(R.id.user_phone)).getText().toString());
		assertNotNull(server.userIdByPhone("13900000001"));
	}

	@Test
	public void registerChecksEachField() throws Exception {
		// Seeds an account for this phone with the nickname "先来" by a direct server call, so the
		// final, fully valid registration through the screen must fail.
		server.call("1041", "user_iphone", "13900000002", "user_nickname", "先来", "user_password", "x");
		View root = Host.root(Host.start(RegisterActivity.class));
		assertEquals("手机号不能为空", toastOf(root, R.id.getcord));
		// An empty phone must stop the request before any SMS is sent.
		assertNull(server.lastSms(""));
		Host.type(root, R.id.phone, "13900000002");
		Host.click(root, R.id.getcord);
		String code = smsCode("13900000002");
		// Picks a four-digit value that is sure to differ from the real code.
		String wrong = code.equals("1000") ? "1001" : "1000";
		// Each row is nickname, phone, code, password, confirmation and expected toast, and each
		// row leaves exactly one input wrong.
		String[][] cases = { { "", "13900000002", code, "a", "a", "昵称不能为空" },
				{ "乙", "", code, "a", "a", "手机号不能为空" }, { "乙", "13900000002", "", "a", "a", "验证码不能为空" },
				{ "乙", "13900000002", wrong, "a", "a", "验证码错误" }, { "乙", "13900000002", code, "", "a", "密码不能为空" },
				{ "乙", "13900000002", code, "a", "", "确认密码不能为空" }, { "乙", "13900000002", code, "a", "b", "两次输入的密码不一致" } };
		for (String[] c : cases) {
			fill(root, c[0], c[1], c[2], c[3], c[4], true);
			assertEquals(c[5], toastOf(root, R.id.btn_register));
		}
		// Valid input with the agreement unticked must be refused at once.
		fill(root, "乙", "13900000002", code, "a", "a", false);
		assertEquals("请同意服务协议", toastOf(root, R.id.btn_register));
		fill(root, "乙", "13900000002", code, "a", "a", true);
		Host.click(root, R.id.btn_register);
		Host.waitForToast("注册失败");
		// The nickname stored first is still there, so the failed registration did not overwrite
		// the seeded account.
		assertEquals("先来", new JSONObject(server.call("1002", "user_id", server.userIdByPhone("13900000002")))
				.getJSONObject("retData").getString("user_nickname"));
	}

	@Test
	public void loginOpensMainAndKeepsNameAndPassword() throws Exception {
		// The account is seeded directly, so only the login screen is under test.
		server.call("1041", "user_iphone", "13900000003", "user_nickname", "丙", "user_password", "secret");
		View root = Host.root(Host.start(LoginActivity.class));
		Host.type(root, R.id.user_phone, "13900000003");
		Host.type(root, R.id.user_pwd, "secret");
		Host.click(root, R.id.btn_login);
		assertEquals(MainActivity.class, Host.waitForNext().getClass());
		assertEquals(server.userIdByPhone("13900000003"), MyApplication.userData.getUser_id());
		assertEquals("13900000003", EMClient.getInstance().getCurrentUser());
		// A phone login saves the phone, the password and flag "1" in the "login" preferences.
		assertEquals("13900000003", prefs().getString("userName", ""));
		assertEquals("secret", prefs().getString("password", ""));
		assertEquals("1", prefs().getString("flag", ""));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		server.call("1041", "user_iphone", "13900000004", "user_nickname", "丁", "user_password", "secret");
		View root = Host.root(Host.start(LoginActivity.class));
		assertEquals("手机号不能为空", toastOf(root, R.id.btn_login));
		Host.type(root, R.id.user_phone, "13900000004");
		assertEquals("密码不能为空", toastOf(root, R.id.btn_login));
		// Both empty-field refusals happen before any dialog is created.
		assertNull(ShadowDialog.getLatestDialog());
		Host.type(root, R.id.user_pwd, "wrong");
		Host.click(root, R.id.btn_login);
		Host.waitForToast("账号密码错误");
		// A wrong password takes the dialog down again, opens no screen and saves nothing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(Host.next());
		assertEquals("", prefs().getString("userName", ""));
	}

	@Test
	public void startAfterLoginLogsInWithKeptNameAndPassword() throws Exception {
		server.call("1041", "user_iphone", "13900000005", "user_nickname", "戊", "user_password", "secret");
		// Preferences as a previous phone login leaves them, with the first-run values set as
		// after an earlier run.
		prefs().edit().putString("diyici", "0").putBoolean("isFirstRun", false).putString("userName", "13900000005")
				.putString("password", "secret").putString("flag", "1").commit();
		Host.start(IndextActivity.class);
		assertEquals(MainActivity.class, Host.waitForNext().getClass());
		assertEquals(server.userIdByPhone("13900000005"), MyApplication.userData.getUser_id());
		// Starting also loads the version data into MyApplication.wrapData.
		assertEquals("1.0", MyApplication.wrapData.getVersion_id());

		// A saved password the server rejects must lead to LoginActivity instead of MainActivity.
		prefs().edit().putString("password", "changed").commit();
		Host.start(IndextActivity.class);
		assertEquals(LoginActivity.class, Host.waitForNext().getClass());
	}

	@Test
	public void forgottenPasswordIsShownAfterSmsCode() throws Exception {
		// Seeded with a known password so the recovery screen's text can be matched exactly.
		server.call("1041", "user_iphone", "13900000006", "user_nickname", "己", "user_password", "lost42");
		Host.click(Host.root(Host.start(LoginActivity.class)), R.id.mibaohui);
		Activity zhao = Host.next();
		assertEquals(ZhaoMiMaActivity.class, zhao.getClass());
		View root = Host.root(zhao);
		Host.type(root, R.id.phoness, "13900000006");
		Host.click(root, R.id.getcords);
		String code = smsCode("13900000006");
		// A wrong code is refused with a toast at once, before the right one is tried.
		Host.type(root, R.id.cords, code.equals("1000") ? "1001" : "1000");
		assertEquals("验证码错误", toastOf(root, R.id.zhaohui));
		Host.type(root, R.id.cords, code);
		Host.click(root, R.id.zhaohui);
		// The recovered password is shown on the recovery screen itself.
		Host.waitForText(zhao, "您的登录密码是：lost42");
	}

	private Activity signIn(int button, SHARE_MEDIA platform, Map<String, String> profile) throws Exception {
		// Sets the profile the simulated platform hands back, then starts LoginActivity, taps that
		// platform's button and checks that the third-party sign-in screen opened.
		UMShareAPI.setPlatformInfo(platform, profile);
		Host.click(Host.root(Host.start(LoginActivity.class)), button);
		Activity df = Host.next();
		assertEquals(DisanfangActivity.class, df.getClass());
		return df;
	}

	@Test
	public void weChatAndQqSignInReachTheirAccounts() throws Exception {
		Map<String, String> wx = new HashMap<String, String>();
		wx.put("openid", "oWX1Abc");
		wx.put("nickname", "微信甲");
		wx.put("headimgurl", "http://127.0.0.1/wx.png");
		signIn(R.id.loginweixin, SHARE_MEDIA.WEIXIN, wx);
		assertEquals(MainActivity.class, Host.waitForNext().getClass());
		// The account is found by the openid in lower case: "oWX1Abc" is stored as "owx1abc".
		String id = new JSONObject(server.call("1054", "user_name", "owx1abc")).getJSONObject("user").getString("user_id");
		assertEquals(id, MyApplication.userData.getUser_id());
		// Third-party sign-in saves flag "2" and the lower-cased openid as the user name.
		assertEquals("2", prefs().getString("flag", ""));
		assertEquals("owx1abc", prefs().getString("userName", ""));

		// Clears the id so the second sign-in must set it again. It must get the same id, reusing
		// the account rather than creating another.
		MyApplication.userData.setUser_id("");
		signIn(R.id.loginweixin, SHARE_MEDIA.WEIXIN, wx);
		assertEquals(MainActivity.class, Host.waitForNext().getClass());
		assertEquals(id, MyApplication.userData.getUser_id());

		Map<String, String> qq = new HashMap<String, String>();
		qq.put("openid", "QQ99");
		qq.put("screen_name", "企鹅乙");
		qq.put("profile_image_url", "http://127.0.0.1/qq.png");
		signIn(R.id.loginqq, SHARE_MEDIA.QQ, qq);
		assertEquals(MainActivity.class, Host.waitForNext().getClass());
		JSONObject user = new JSONObject(server.call("1054", "user_name", "qq99")).getJSONObject("user");
		assertEquals(user.getString("user_id"), MyApplication.userData.getUser_id());
		// The QQ profile's screen_name becomes the account nickname.
		assertEquals("企鹅乙", user.getString("user_nickname"));

		ShadowToast.reset();
		// With a null profile the sign-in screen shows a failure toast and finishes.
		Activity failed = signIn(R.id.loginqq, SHARE_MEDIA.QQ, null);
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		assertTrue(failed.isFinishing());
	}
}
