/*
 * Sets up a red packet of the type given in the "type" extra, "1" to "4". setValue sets the title
 * from the type, and textWatcher turns each amount into a packet count. Type 1 gives 3 packets per
 * unit, while types 2, 3 and 4 need the amount to be a multiple of 5, 10 or 20, give 3 packets per
 * step, and disable the send button for any other amount. The send button passes the message, the
 * shown count, the type and the amount to PayRedBagPwd. The balance label shows the cached
 * MyApplication.userData money, and onRestart reloads it.
 */
package com.velvoto.fukubukuro;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.other.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 发红包
 */
@ContentView(R.layout.activity_heavy)
public class HeavyActivity extends BaseActivity {

	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.message_f)
	private TextView message_f;

	@ViewInject(R.id.emit_number)
	private TextView emit_number;

	private String type;

	@ViewInject(R.id.moneys)
	private EditText moneys;

	@ViewInject(R.id.removable_emit_number)
	private TextView removable_emit_number;

	@ViewInject(R.id.balance)
	private TextView balance;

	@ViewInject(R.id.deliver_lucky_bag)
	private Button deliver_lucky_bag;

	/**
	 * 返回
	 */
	@Event(R.id.back)
	private void BackEvent(View v) {
		this.finish();
	}

	/**
	 * 支付
	 */
	@SuppressLint("InflateParams")
	@Event(R.id.deliver_lucky_bag)
	private void DeliverEvent(View v) {
		// The empty-string check runs first, and the amount is then parsed as a whole number.
		if (!moneys.getText().toString().equals("") && moneys.getText().toString() != null) {
			String liuyan = message_f.getText().toString();
			int checkedMoney = Integer.parseInt(moneys.getText().toString());
			// 红包数量
			String count = emit_number.getText().toString();
			// The count passed on is the text the watcher last wrote into emit_number.
			new PayRedBagPwd(HeavyActivity.this, v, liuyan, count, type, checkedMoney);
		} else {
			toastMsg("请输入金额");
		}

	}

	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		balance.setText("￥" + MyApplication.userData.getUserMoney());
		// setValue must run before any text change, because onTextChanged switches on type, and a
		// switch on a null String throws NullPointerException.
		setValue();

		moneys.addTextChangedListener(textWatcher);
	}

	/**
	 * 根据输入输出价格变化金额
	 */

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each case reads the whole field again rather than using s. An empty field resets
			// both counts to "0" and leaves the button's enabled state unchanged.
			switch (type) {
			case "1":
				if (moneys.getText().toString().equals("") || moneys.getText().toString() == null) {
					emit_number.setText("0");
					removable_emit_number.setText("0");
				} else {
					// For type 1, each unit gives 3 packets with no divisibility rule, so 4 shows
					// 12.
					int units = Integer.parseInt(moneys.getText().toString());
					emit_number.setText(units * 3 + "");
					removable_emit_number.setText(units * 3 + "");
				}
				break;
			case "2":
				if (moneys.getText().toString().equals("") || moneys.getText().toString() == null) {
					emit_number.setText("0");
					removable_emit_number.setText("0");
				} else {
					// For type 2, 15 gives 3 steps and 9 packets and re-enables the button, while
					// 12 shows a toast, disables the button and resets the counts to 0.
					if (Integer.parseInt(moneys.getText().toString()) % 5 == 0) {
						int units = Integer.parseInt(moneys.getText().toString()) / 5;
						emit_number.setText(units * 3 + "");
						removable_emit_number.setText(units * 3 + "");
						deliver_lucky_bag.setEnabled(true);
						break;
					} else {
						toastMsg("请输入5的倍数");
						deliver_lucky_bag.setEnabled(false);
						emit_number.setText("0");
						removable_emit_number.setText("0");
						break;
					}
				}
				break;
			case "3":
				if (moneys.getText().toString().equals("") || moneys.getText().toString() == null) {
					emit_number.setText("0");
					removable_emit_number.setText("0");
					break;
				} else {
					// For type 3, 30 gives 3 steps and 9 packets, while 25 is rejected.
					if (Integer.parseInt(moneys.getText().toString()) % 10 == 0) {
						int units = Integer.parseInt(moneys.getText().toString()) / 10;
						emit_number.setText(units * 3 + "");
						removable_emit_number.setText(units * 3 + "");
						deliver_lucky_bag.setEnabled(true);
						break;
					} else {
						toastMsg("请输入10的倍数");
						emit_number.setText("0");
						deliver_lucky_bag.setEnabled(false);
						removable_emit_number.setText("0");
						break;
					}
				}
			case "4":
				if (moneys.getText().toString().equals("") || moneys.getText().toString() == null) {
					emit_number.setText("0");
					removable_emit_number.setText("0");
					break;
				} else {
					// For type 4, 40 gives 2 steps and 6 packets, while 30 is rejected.
					if (Integer.parseInt(moneys.getText().toString()) % 20 == 0) {
						int units = Integer.parseInt(moneys.getText().toString()) / 20;
						emit_number.setText(units * 3 + "");
						removable_emit_number.setText(units * 3 + "");
						deliver_lucky_bag.setEnabled(true);
						break;
					} else {
						toastMsg("请输入20的倍数");
						deliver_lucky_bag.setEnabled(false);
						emit_number.setText("0");
						removable_emit_number.setText("0");
						break;
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 根据类型设置标题
	 */
	private void setValue() {
		type = getIntent().getStringExtra("type");
		// A type outside "1" to "4" leaves the title as the layout set it.
		switch (type) {
		case "1":
			title.setText("小试红包");
			break;
		case "2":
			title.setText("手气红包");
			break;
		case "3":
			title.setText("网速红包");
			break;
		case "4":
			title.setText("运气红包");
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the cached balance when the user comes back, since another screen may have
		// changed it in the meantime.
		balance.setText("￥" + MyApplication.userData.getUserMoney());
	}

}
