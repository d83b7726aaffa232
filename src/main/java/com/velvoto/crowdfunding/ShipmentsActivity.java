/*
 * Shows a prize-claim screen for the item in the "id" extra, where the user either takes a refund
 * of the amount in the "qian" extra or has the item shipped. The refund path asks for confirmation
 * in a dialog, sends the request, and on retNum "0" adds the refund to the cached balance in
 * MyApplication.userData, sends a broadcast and closes. The shipping path first runs pankong, then
 * posts the recipient fields. On success it copies those fields into MyApplication.wrapData, which
 * onCreate reads to prefill the form next time. Both paths toast the server's retMsg whether the
 * request succeeds or not.
 */
package com.velvoto.crowdfunding;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.ShiomentsHttp;
import com.velvoto.javabean.TuiKuanHttp;
import com.velvoto.other.BaseActivity;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 发货
 */
@ContentView(R.layout.activity_shipments)
public class ShipmentsActivity extends BaseActivity {

	@ViewInject(R.id.name)
	private TextView name;

	@ViewInject(R.id.tuiqian)
	private TextView tuiqian;

	@ViewInject(R.id.names)
	private EditText names;

	@ViewInject(R.id.phones)
	private EditText phones;

	@ViewInject(R.id.address)
	private EditText address;

	private String id;

	/**
	 * 退款
	 */
	@Event(R.id.moneyback)
	private void moneybackEvent(View v) {
		// setCancelable(false) keeps the back key and outside taps from closing the dialog, so the
		// user has to pick one of the two buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退款").setMessage("你确定要按退货价退款吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tuikuan();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(false).create().show();
	}

	/**
	 * Reads the "id" extra straight from the intent, which is the same value onCreate stores in
	 * the id field used by the shipping request.
	 */
	private void tuikuan() {
		TuiKuanHttp kuanHttp = new TuiKuanHttp();
		kuanHttp.setIndianapply_id(getIntent().getStringExtra("id"));
		kuanHttp.setJoin_userid(MyApplication.userData.getUser_id());
		HttpHelper helper = new HttpHelper();
		helper.setCallback(new HttpCallback(context) {
			@Override
			public void onSuccess(JSONObject result) {
				// optString gives "" when retNum is absent, so a reply without it goes to the else
				// branch instead of throwing.
				if (result.optString("retNum").equals("0")) {
					/**
					 * 退款
					 */
					try {
						toastMsg(result.getString("retMsg"));

						// Both strings are parsed as doubles, and the refund amount is the same
						// "qian" extra shown in tuiqian.
						double s = Double.parseDouble(MyApplication.userData.getUserMoney());
						double y = Double.parseDouble(getIntent().getStringExtra("qian"));

						// BigDecimal相加
						BigDecimal b1 = new BigDecimal(Double.toString(s));
						// Building each BigDecimal from Double.toString keeps the short decimal
						// form of each value, so 10.5 plus 3.2 stores "13.7" rather than a
						// binary-rounded sum.
						BigDecimal b2 = new BigDecimal(Double.toString(y));
						MyApplication.userData.setUserMoney(b1.add(b2).doubleValue() + "");

						// 广播
						Intent intent = new Intent("action_fukubkuro");
						// The broadcast goes out before finish(), while the activity is still
						// alive.
						sendBroadcast(intent);

						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						toastMsg(result.getString("retMsg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});
		helper.doHttp(ActionCode.ACTION_TUI_KUAN, kuanHttp);
	}

	/**
	 * 发货接口，保存收货人信息
	 */
	@Event(R.id.shipments)
	private void shipmentsEvent(View v) {
		// pankong shows its own toast for the first invalid field, so a false result needs no
		// further handling here.
		if (pankong()) {
			ShiomentsHttp shiomentsHttp = new ShiomentsHttp();

			shiomentsHttp.setId(id);
			shiomentsHttp.setJoin_userid(MyApplication.userData.getUser_id());
			shiomentsHttp.setReceiveruser_name(names.getText().toString());
			shiomentsHttp.setReceiveruser_iphone(phones.getText().toString());
			shiomentsHttp.setReceiveruser_address(address.getText().toString());

			HttpHelper helper = new HttpHelper();
			helper.setCallback(new HttpCallback(context) {
				@Override
				public void onSuccess(JSONObject result) {
					if (result.optString("retNum").equals("0")) {
						/**
						 * 发货
						 */
						try {
							toastMsg(result.getString("retMsg"));

							// The recipient is saved only after the server accepts it, so a failed
							// request leaves the previously saved details in place.
							MyApplication.wrapData.setNames(names.getText().toString());
							MyApplication.wrapData.setPhones(phones.getText().toString());
							MyApplication.wrapData.setAddress(address.getText().toString());

							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							toastMsg(result.getString("retMsg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			});
			helper.doHttp(ActionCode.ACTION_FA_HUO, shiomentsHttp);
		}

	}

	/**
	 * 判断空
	 */
	private boolean pankong() {
		// Checks run in order and only the first failure is shown. The phone is checked by length
		// only, so it must be exactly 11 characters; a 10-character entry such as "1380013800" is
		// rejected.
		if (names.getText().toString().equals("")) {
			toastMsg("还未填写收货人姓名");
		} else if (phones.getText().toString().equals("")) {
			toastMsg("还未填写收货人号码");
		} else if (phones.getText().toString().length() != 11) {
			toastMsg("收货人号码长度不符");
		} else if (address.getText().toString().equals("")) {
			toastMsg("还未填写收货人地址");
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarText("领奖");
		initTitleBackBut();
		initTitleSubheadBut("");
		// 添加昵称
		name.setText(getIntent().getStringExtra("name") + ":");
		// 得到id
		id = getIntent().getStringExtra("id");
		// 退款金额
		tuiqian.setText("退款金额：" + getIntent().getStringExtra("qian"));

		// 获取收货人信息
		names.setText(MyApplication.wrapData.getNames());
		// Prefills the form with the recipient saved by the last successful shipment.
		phones.setText(MyApplication.wrapData.getPhones());
		address.setText(MyApplication.wrapData.getAddress());
	}

}
