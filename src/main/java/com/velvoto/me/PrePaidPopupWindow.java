/*
 * Full-screen popup that asks for a top-up amount and, on pay, starts PayDemoActivity with that
 * amount as a string and a fixed type extra. Constructing it is enough to show it, centred over
 * the given parent. Both buttons close it, apart from the empty-amount case.
 */
package com.velvoto.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velvoto.R;
import com.velvoto.alipay.PayDemoActivity;

/**
 * 钱包充值：输入金额后去支付宝支付
 */
public class PrePaidPopupWindow extends PopupWindow implements View.OnClickListener {
	private Activity activity;
	private EditText prepaid_money;

	public PrePaidPopupWindow(Activity activity, View parent) {
		this.activity = activity;
		View view = View.inflate(activity, R.layout.popup_prepaid, null);
		prepaid_money = (EditText) view.findViewById(R.id.prepaid_money);
		view.findViewById(R.id.prepaid_pay).setOnClickListener(this);
		view.findViewById(R.id.prepaid_cancel).setOnClickListener(this);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// With a background set and outside touches allowed, a tap outside the content dismisses
		// the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.prepaid_pay) {
			String money = prepaid_money.getText().toString();
			// An empty amount returns before dismiss, so the popup stays open for input. Any other
			// text, even a non-number, is passed on unchanged.
			if (money.equals("")) {
				Toast.makeText(activity, "请输入充值金额", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent to = new Intent(activity, PayDemoActivity.class);
			to.putExtra("operation_money", money);
			to.putExtra("type", "3");
			activity.startActivity(to);
		}
		dismiss();
	}
}
