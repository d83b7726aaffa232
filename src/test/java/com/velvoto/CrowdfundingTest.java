package com.velvoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvoto.crowdfunding.ApplyForFrowdFundingActivity;
import com.velvoto.crowdfunding.ParticularsActivity;
import com.velvoto.crowdfunding.SetWebView;
import com.velvoto.crowdfunding.ShipmentsActivity;
import com.velvoto.im.DuobaoListActivity;
import com.velvoto.server.AppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrowdfundingTest {
	private AppServer server;
	private String owner, member, other;
	private String group;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		owner = user("13800000001", "群主");
		member = user("13800000002", "成员");
		other = user("13800000003", "路人");
		group = group(owner, "13800000001", "夺宝群", member);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String user(String phone, String nick) {
		server.call("1041", "user_iphone", phone, "user_nickname", nick, "user_password", "123456");
		return server.userIdByPhone(phone);
	}

	private String group(String ownerId, String ownerName, String name, String memberId) throws Exception {
		String gid = new JSONObject(server.call("1027", "user_id", ownerId, "user_name", ownerName, "groupname", name, "groupdesc", ""))
				.getJSONObject("retData").getString("groupid");
		server.call("1032", "applyuser_id", memberId, "groupid", gid, "groupname", name, "apply_resource", "");
		server.call("1034", "groupid", gid, "applyuser_id", memberId, "groupname", name, "user_id", ownerId, "user_name", ownerName, "agreestatus", "1");
		return gid;
	}

	/** Fills MyApplication.userData from the login reply, as LoginActivity does. */
	private void login(String phone) throws Exception {
		JSONObject r = new JSONObject(server.call("1042", "user_iphone", phone, "user_password", "123456", "flag", "1"));
		MyApplication.userData.setUserMoney(r.getString("user_money"));
		MyApplication.userData.setAccountpassword(r.getJSONObject("account").getString("accountpassword"));
		MyApplication.userData.setUser_name(r.getJSONObject("retData").getString("user_name"));
		MyApplication.userData.setUser_id(r.getJSONObject("retData").getString("user_id"));
	}

	private String offer(String gid, String name, String price, String people) throws Exception {
		return new JSONObject(server.call("2001", "user_id", owner, "groupid", gid, "goods_name", name, "description", name + "说明",
				"goods_price", price, "people_total_num", people, "buybackdiscount", "8")).getJSONObject("retData").getString("id");
	}

	/** The 夺宝 tab of the main screen of the logged-in user. */
	private Activity crowdfundingTab(String phone) throws Exception {
		login(phone);
		Activity main = Host.start(MainActivity.class);
		Host.click(Host.root(main), R.id.tab_crowdfunding);
		Host.idle(300);
		return main;
	}

	private ListView list(Activity main) {
		return (ListView) main.findViewById(android.R.id.list);
	}

	private void pull(Activity main, float fromY, float toY) {
		View ptr = main.findViewById(R.id.mylistview);
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, toY, 0));
		Host.idle(800);
	}

	private Activity openRow(Activity main, int row) throws Exception {
		ListView list = list(main);
		list.performItemClick(list.getChildAt(row + 1), row + 1, 0);
		return Host.next();
	}

	@Test
	public void listShowsTheGroupsCrowdfundingsReloadsAndOpensDetailAndRules() throws Exception {
		String others = group(other, "13800000003", "别的群", other);
		offer(group, "手机", "100", "3");
		server.call("2001", "user_id", other, "groupid", others, "goods_name", "别人的", "goods_price", "10", "people_total_num", "2", "buybackdiscount", "8");
		user("13800000004", "新人");
		Activity empty = crowdfundingTab("13800000004");
		Host.waitForText(empty, "暂无夺宝");

		Activity main = crowdfundingTab("13800000002");
		Host.waitForText(main, "手机");
		assertTrue(Host.texts(main).contains("34元/人次"));
		assertTrue(Host.texts(main).contains("已参与0/3人次"));
		assertTrue(!Host.texts(main).contains("别人的"));
		offer(group, "电脑", "500", "5");
		pull(main, 10, 340);
		Host.waitForText(main, "电脑");
		offer(group, "相机", "200", "2");
		pull(main, 340, 10);
		Host.waitForText(main, "相机");

		Activity detail = openRow(main, 1);
		assertEquals(ParticularsActivity.class, detail.getClass());
		Host.waitForText(detail, "电脑说明");

		Host.click(Host.root(main), R.id.regulation);
		Activity rules = Host.next();
		assertEquals(SetWebView.class, rules.getClass());
		assertTrue(Host.texts(rules).contains("夺宝说明"));
		assertEquals("file:///android_asset/duobao.html", shadowOf((WebView) rules.findViewById(R.id.webViews)).getLastLoadedUrl());
	}

	@Test
	public void onlyAnOwnerAppliesWithChecksAndAPicture() throws Exception {
		Activity notOwner = crowdfundingTab("13800000002");
		Host.click(Host.root(notOwner), R.id.applyfor);
		Host.waitForToast("只有群主才能发起夺宝");
		assertNull(Host.next());

		String second = group(owner, "13800000001", "第二群", other);
		Activity main = crowdfundingTab("13800000001");
		Host.click(Host.root(main), R.id.applyfor);
		Activity apply = Host.waitForNext();
		assertEquals(ApplyForFrowdFundingActivity.class, apply.getClass());
		View root = Host.root(apply);
		Spinner groups = (Spinner) apply.findViewById(R.id.qunming);
		for (int i = 0; i < 500 && groups.getCount() < 2; i++) {
			Host.idle(20);
		}
		assertEquals("第二群", groups.getItemAtPosition(1));
		groups.setSelection(1);
		((Spinner) apply.findViewById(R.id.zhe)).setSelection(2);
		String[] refusals = { "还未填写商品名称", "还未填写商品说明", "还未填写商品价格", "还未填写参与人数", "参与人数不能少于2人", "还未上传商品图片" };
		int[] fields = { R.id.goods_name, R.id.description, R.id.goods_price, R.id.people_total_num, R.id.people_total_num };
		String[] values = { "耳机", "降噪耳机", "99", "1", "4" };
		for (int i = 0; i < refusals.length; i++) {
			Host.idle(300); // xUtils drops a click within 300 ms of the last one
			Host.click(root, R.id.d_submit);
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) {
				Host.type(root, fields[i], values[i]);
			}
		}

		Host.idle(300);
		Host.click(root, R.id.imgs);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.pic_album).performClick();
		ShadowActivity shadow = shadowOf(apply);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picture = Bitmap.createBitmap(30, 18, Bitmap.Config.ARGB_8888);
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		Host.idle(300);
		Host.click(root, R.id.d_submit);
		Host.waitForToast("发起成功");
		assertTrue(apply.isFinishing());
		Host.waitForText(main, "耳机");
		assertTrue(Host.texts(main).contains("25元/人次"));
		JSONObject made = new JSONObject(server.call("2003", "id", "1")).getJSONObject("indianaApply");
		assertEquals("7", made.getString("buybackdiscount"));
		assertTrue(!made.getString("pics").equals("/default.png"));
		assertTrue(server.call("2002", "user_id", other).contains("耳机"));
	}
}
