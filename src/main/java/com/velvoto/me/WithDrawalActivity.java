/*
 * Validates and submits a withdrawal from the wallet balance. onCreate caches the bound account,
 * the stored trade password and the balance from MyApplication.userData. The submit button runs
 * cha, and only if it passes does setValue post the request. On success the local balance is
 * reduced by the amount, action_fukubkuro is broadcast and the screen closes. onRestart re-reads
 * the account and password after visits to the card or password screens.
 */
package com.velvoto.me;

import android.app.ProgressDialog;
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
import com.velvoto.javabean.BoundToPayHttps;
import com.velvoto.other.BaseActivity;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @name 提现
 */
@ContentView(R.layout.activity_withdrawal)
public class WithDrawalActivity extends BaseActivity {

	@ViewInject(R.id.with_balancecard)
	private TextView with_balancecard;

	@ViewInject(R.id.with_balance)
	private EditText with_balance;

	@ViewInject(R.id.withtoast_exceed)
	private TextView withtoast_exceed;

	@ViewInject(R.id.with_password)
	private EditText with_password;
	
	//交易密码
	private String pwds;
	
	/**
	 * Balance string captured once in onCreate; cha parses it, and onRestart leaves it unchanged.
	 */
	private String balance;

	@Event(R.id.bundle_card)
	private void bundleCard(View view) {
		gotoActivity(BoundCardActivity.class);
	}

	@Event(R.id.tiqu_tixian)
	private void balanceEvent(View view) {
		if (cha()) {
			
			setValue();
		}
	}

	private void setValue() {
		
		// Outside touches cannot close the dialog, and it is dismissed first in onSuccess whatever
		// the result.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在申请。。。");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		BoundToPayHttps payHttp = new BoundToPayHttps();
		payHttp.setUser_id(MyApplication.userData.getUser_id());
		payHttp.setAccountnum(with_balancecard.getText().toString());
		payHttp.setAccountpassword(with_password.getText().toString());
		// The amount is sent as the raw EditText text, the same string cha parsed.
		payHttp.setWithdraw_money(with_balance.getText().toString());
		
		HttpHelper helper = new HttpHelper();
		helper.setCallback(new HttpCallback(context) {
			
			@Override
			public void onSuccess(JSONObject response) {
				dialog.dismiss();
				if (response.optString("retNum").equals("0")) {
					
					try {
						toastMsg(response.getString("retMsg"));
						
						// The subtraction uses BigDecimal built from Double.toString so decimal
						// amounts subtract exactly. For example, 0.3 minus 0.1 gives 0.2 here,
						// where plain double arithmetic gives 0.19999999999999998.
						double d=Double.parseDouble(MyApplication.userData.getUserMoney());
						double d1=Double.parseDouble(with_balance.getText().toString());
						BigDecimal b1=new BigDecimal(Double.toString(d));
						BigDecimal b2=new BigDecimal(Double.toString(d1));
						
						// The new balance is stored back as a string, which WalletActivity reads
						// when it resumes.
						MyApplication.userData.setUserMoney(""+b1.subtract(b2).doubleValue());
						sendBroadcast(new Intent("action_fukubkuro"));
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					try {
						toastMsg(response.getString("retMsg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
		helper.doHttp(ActionCode.ACTION_WITHDRAW_DEPOSIT, payHttp);
	}

	/**
	 * Checks in order and stops at the first failure with a toast: account chosen, amount entered
	 * and numeric, amount not above balance, amount at least 10, password entered, password equal
	 * to pwds. With balance "50", amount "60" gives 50 - 60 < 0 and the insufficient-balance
	 * toast. Amount "5" passes that check but fails the minimum of 10, and "abc" returns false at
	 * the parse.
	 */
	private boolean cha() {
		if (with_balancecard.getText().toString().equals("")) {
			toastMsg("请选择提现账号");
		} else {
			if (with_balance.getText().toString().equals("")) {
				toastMsg("请输入提现金额");
			} else {
				// 金额非空后再解析
				double balance1 = Double.parseDouble(balance);
				double balance2;
				try {
					balance2 = Double.parseDouble(with_balance.getText().toString());
				} catch (NumberFormatException e) {
					toastMsg("请输入正确的提现金额");
					return false;
				}
				if (balance1 - balance2 < 0) {
					toastMsg("钱包余额不足");
				} else {
					if (balance2 < 10) {
						toastMsg("提现金额不能少于10元");
					} else {
						if (with_password.getText().toString().equals("")) {
							toastMsg("请输入提现密码");
						} else {
							// Only the typed password is trimmed; pwds is compared as stored.
							if (pwds.equals(with_password.getText().toString().trim())) {
								return true;
							} else {
								toastMsg("密码错误");
							}
						}
					}

				}
			}
		}

		return false;
	}

	@Event(R.id.withrecord)
	private void recordEvent(View view) {
		gotoActivity(WithdrawalRecordActivity.class);
	}

	@Event(R.id.changeCard)
	private void associatedEvent(View view) {
		gotoActivity(BoundCardActivity.class);
	}
	@Event(R.id.xiugaiPassword)
	private void modifyEvent(View view) {
		gotoActivity(ModificationPasswordActivity.class);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initTitleBackBut();

		setTitleBarText("余额提现");
		initTitleSubheadBut("");
		pwds=MyApplication.userData.getAccountpassword();
		with_balancecard.setText(MyApplication.userData.getAccountnum());
		balance = MyApplication.userData.getUserMoney();
		withtoast_exceed.setText("当前零钱余额" + balance + "元");

	}
	@Override
	protected void onRestart() {
		super.onRestart();
		with_balancecard.setText(MyApplication.userData.getAccountnum());
		pwds=MyApplication.userData.getAccountpassword();
	}

}
