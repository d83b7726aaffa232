/*
 * Runs an Alipay payment for the amount in the intent and, when the SDK reports success, tells the
 * server what was paid for. The pay button builds an order string and calls PayTask.pay on a
 * worker thread. The result returns to the main thread through mHandler, which reads resultStatus
 * and either calls sendPaid or shows a failure and closes. sendPaid picks the request by the
 * "type" extra, updates shared user data when retNum is "0" and closes the screen whenever
 * onSuccess runs.
 */
package com.velvoto.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.fukubukuro.LuckyBagActivity;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.DeliverLuckyBagHttp;
import com.velvoto.javabean.ParticpantHttp;
import com.velvoto.javabean.RechargeMoneyHttp;
import com.velvoto.other.BaseActivity;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 支付宝支付：type 1 发福袋，2 参与夺宝，3 钱包充值
 */
@ContentView(R.layout.activity_paydemo)
public class PayDemoActivity extends BaseActivity {
	@ViewInject(R.id.pay_money)
	private TextView pay_money;
	/**
	 * Both come from the "operation_money" and "type" extras in onCreate; money is shown and sent
	 * to the server, and type chooses the branch in sendPaid.
	 */
	private String money;
	private String type;

	/**
	 * Created as a field on the main thread, so handleMessage runs on the main thread and may
	 * touch views and start the server request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			// The status is the text between "resultStatus={" and the next "}"; for example,
			// "resultStatus={9000};memo={}" yields "9000".
			int start = result.indexOf("resultStatus={") + "resultStatus={".length();
			String resultStatus = result.substring(start, result.indexOf("}", start));
			// Only "9000" counts as paid; any other status shows a toast and closes the screen
			// without contacting the server.
			if (resultStatus.equals("9000")) {
				sendPaid();
			} else {
				toastMsg("支付失败");
				finish();
			}
		}
	};

	@Event(R.id.pay_submit)
	private void payEvent(View v) {
		final String orderInfo = "total_fee=" + money + "&type=" + type;
		// PayTask.pay blocks until the payment ends, so it runs on a new thread and passes its
		// result to mHandler instead of touching the UI.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(PayDemoActivity.this);
				Message msg = new Message();
				msg.obj = payTask.pay(orderInfo, true);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarText("支付宝支付");
		initTitleBackBut();
		money = getIntent().getStringExtra("operation_money");
		type = getIntent().getStringExtra("type");
		pay_money.setText(money);
	}

	// 支付成功后通知服务器
	private void sendPaid() {
		final Intent in = getIntent();
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(context) {
			@Override
			public void onSuccess(JSONObject result) {
				super.onSuccess(result);
				// retNum "0" means the server accepted the request; otherwise nothing is updated,
				// but the screen still closes below.
				if (result.optString("retNum").equals("0")) {
					// Type "1" flags the user data for refresh, stores the emit_number count and
					// opens LuckyBagActivity with the "types" extra and FLAG_ACTIVITY_NEW_TASK.
					if (type.equals("1")) {
						MyApplication.userData.setShuaxin(true);
						MyApplication.userData.setUsercishu(in.getStringExtra("emit_number"));
						Intent intent = new Intent(context, LuckyBagActivity.class);
						intent.putExtra("type", in.getStringExtra("types"));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else if (type.equals("3")) {
						// Type "3" adds the recharge to the stored balance with BigDecimal, so
						// decimal text adds exactly; for example, "10.5" plus "0.2" gives 10.7 and
						// is stored as "10.7". Both values must parse as numbers, or BigDecimal
						// throws NumberFormatException.
						BigDecimal b1 = new BigDecimal(MyApplication.userData.getUserMoney());
						MyApplication.userData.setUserMoney(b1.add(new BigDecimal(money)).doubleValue() + "");
					}
					// Sent for every accepted type, including "2"; MainActivity refreshes its
					// lucky-bag tab on this action.
					sendBroadcast(new Intent("action_fukubkuro"));
				}
				finish();
			}
		});
		// "1" sends a lucky-bag delivery built from the message, count and "types" extras, "2"
		// joins item "id" with "cishu" entries, and any other value, not only "3", is sent as a
		// wallet recharge.
		if (type.equals("1")) {
			DeliverLuckyBagHttp luckyBagHttp = new DeliverLuckyBagHttp();
			luckyBagHttp.setUser_id(MyApplication.userData.getUser_id());
			luckyBagHttp.setBonus_content(in.getStringExtra("leave_a_message"));
			luckyBagHttp.setBonus_count(in.getStringExtra("emit_number"));
			luckyBagHttp.setBonus_money(money);
			luckyBagHttp.setBonuspace_id(in.getStringExtra("types"));
			luckyBagHttp.setBonustype_id(in.getStringExtra("types"));
			luckyBagHttp.setOperate_type("1");
			luckyBagHttp.setPayway("2");
			luckyBagHttp.setPaycode("9000");
			http.doHttp(ActionCode.ACTION_DELIVER_LUCKY_BAG, luckyBagHttp);
		} else if (type.equals("2")) {
			ParticpantHttp particpantHttp = new ParticpantHttp();
			particpantHttp.setId(in.getStringExtra("id"));
			particpantHttp.setJoincount(in.getStringExtra("cishu"));
			particpantHttp.setUser_id(MyApplication.userData.getUser_id());
			particpantHttp.setPayway("2");
			particpantHttp.setPaycode("9000");
			http.doHttp(ActionCode.ACTION_CAN_YU, particpantHttp);
		} else {
			RechargeMoneyHttp rechargeHttp = new RechargeMoneyHttp();
			rechargeHttp.setUser_id(MyApplication.userData.getUser_id());
			rechargeHttp.setRecharge_money(money);
			http.doHttp(ActionCode.ACTION_RECHARGE_MONEY, rechargeHttp);
		}
	}
}
