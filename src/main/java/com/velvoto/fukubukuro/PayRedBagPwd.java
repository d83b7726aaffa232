/*
 * Full-screen popup that takes payment for sending a lucky bag. It shows the amount and offers a
 * radio choice between balance payment, which uses a password field, and an Alipay button. Typing
 * the sixth password character calls sendRedBagHttp, which posts the deliver-lucky-bag request
 * through HttpHelper. On success it updates MyApplication.userData, broadcasts a refresh and opens
 * LuckyBagActivity. The Alipay path hands the same details to PayDemoActivity in an Intent.
 */
package com.velvoto.fukubukuro;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.alipay.PayDemoActivity;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.DeliverLuckyBagHttp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送红包密码弹出框；
 */
@SuppressWarnings("deprecation")
@SuppressLint("InflateParams")
public class PayRedBagPwd extends PopupWindow implements RadioGroup.OnCheckedChangeListener,
											View.OnClickListener, TextWatcher {

	private TextView mima;//密码提示信息
	private String leave_a_message;//留言
	private String emit_number;//次数
	private Context mContext;
	/**
	 * Whole-number amount: it is shown as a double, so 20 reads "20.0", but it is sent as "20" in
	 * both the request and the Alipay Intent.
	 */
	private int moneys;//金额
	private DeliverLuckyBagHttp luckyBagHttp;
	private EditText pay_redpassword;//余额密码
	private String type;//福袋类型
	private Button zhifu;//支付宝支付

	public PayRedBagPwd(Context mContext, View parent, String leave_a_message,
			String emit_number, String type,int moneys) {
		this.leave_a_message = leave_a_message;
		this.emit_number = emit_number;
		this.mContext = mContext;
		this.type = type;
		this.moneys = moneys;
		View view = View.inflate(mContext, R.layout.activity_p_paypassword,
				null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.fade_ins));
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		
		// A non-null background, together with focusable and outside-touchable, lets taps outside
		// the window and the back key dismiss it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);

		initView(view, moneys);
	}

	@SuppressLint("SetTextI18n")
	private void initView(View view, int moneys) {

		ImageButton pay_Pclose = (ImageButton) view.findViewById(R.id.pay_Pclose);// 关闭按钮
		TextView pay_redMoney = (TextView) view.findViewById(R.id.pay_redMoney);// 交易金额
		RadioGroup pay_redGroupMenu = (RadioGroup) view.findViewById(R.id.pay_redGroupMenu);// 选择支付样式，单选
		pay_redpassword = (EditText) view.findViewById(R.id.pay_redpassword);// 余额密码
		mima = (TextView) view.findViewById(R.id.mima);// 密码提示
		zhifu = (Button) view.findViewById(R.id.zhifubao);
		pay_Pclose.setOnClickListener(this);
		zhifu.setOnClickListener(this);
		pay_redGroupMenu.setOnCheckedChangeListener(this);
		pay_redpassword.addTextChangedListener(this);
		pay_redMoney.setText("" + Double.valueOf(moneys));// 交易金额

		// The hint starts visible only when the stored account password equals this fixed value; a
		// null stored password would throw here.
		if (MyApplication.userData.getAccountpassword().equals("666666")) {
			mima.setVisibility(View.VISIBLE);
		} else {
			mima.setVisibility(View.GONE);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_Pclose:// 关闭按钮
			PayRedBagPwd.this.dismiss();
			break;
		case R.id.zhifubao:// 支付宝支付
			// 传递参数：支付金额，类型，留言，次数，福袋类型

			 Intent toZhi =new Intent(mContext, PayDemoActivity.class);
			 // The amount travels as a string, "type" is always "1", and the bag type travels
			 // under "types", so the receiver must read these exact keys.
			 toZhi.putExtra("operation_money",moneys+"");
			 toZhi.putExtra("type","1");
			 toZhi.putExtra("leave_a_message",leave_a_message);
			 toZhi.putExtra("emit_number",emit_number);
			 toZhi.putExtra("types",type);
			 mContext.startActivity(toZhi);
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Balance mode shows the password field and hint and hides the Alipay button, the other
		// option does the reverse, and any other id changes nothing.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.pay_changepurse:// 余额支付
			zhifu.setVisibility(View.GONE);
			pay_redpassword.setVisibility(View.VISIBLE);
			mima.setVisibility(View.VISIBLE);
			break;

		case R.id.pay_weixin:// 微信支付
			zhifu.setVisibility(View.VISIBLE);
			pay_redpassword.setVisibility(View.GONE);
			mima.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each length from 0 to 6 picks the matching qt_payeditpwd drawable, so the field's look
		// follows the number of characters typed; longer text matches no case and changes nothing.
		int length = s.length();
		switch (length) {
		case 0:
			pay_redpassword
					.setBackgroundResource(R.drawable.qt_payeditpwd0);
			break;
		case 1:
			pay_redpassword
					.setBackgroundResource(R.drawable.qt_payeditpwd1);
			break;
		case 2:
			pay_redpassword
					.setBackgroundResource(R.drawable.qt_payeditpwd2);
			break;
		case 3:
			pay_redpassword
					.setBackgroundResource(R.drawable.qt_payeditpwd3);
			break;
		case 4:
			pay_redpassword
					.setBackgroundResource(R.drawable.qt_payeditpwd4);
			break;
		case 5:
			pay_redpassword
					.setBackgroundResource(R.drawable.qt_payeditpwd5);
			break;
		case 6:
			pay_redpassword
					.setBackgroundResource(R.drawable.qt_payeditpwd6);
			// There is no confirm button: reaching six characters sends at once, and every later
			// edit that again leaves six characters, such as deleting one and retyping it, sends
			// another request.
			sendRedBagHttp();
			break;
		}

	
	}
	//发送红包请求;
	private void sendRedBagHttp() {
		// Only onSuccess dismisses this dialog, and outside touches cannot cancel it.
		final ProgressDialog pd = new ProgressDialog(mContext);
		pd.setMessage("正在发红包");
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		luckyBagHttp = new DeliverLuckyBagHttp();
		luckyBagHttp.setUser_id(MyApplication.userData.getUser_id());//用户ID
		luckyBagHttp.setBonus_content(leave_a_message);//消息内容
		luckyBagHttp.setBonus_count(emit_number);// 次数
		luckyBagHttp.setBonus_money(moneys+"");// 金额
		luckyBagHttp.setBonuspace_id(type);//福袋ID
		luckyBagHttp.setBonustype_id(type);// 福袋类型 - 彩头，亲情
		luckyBagHttp.setOperate_type("1");//操作类型
		luckyBagHttp.setPayway("1");// 支付方式 - 余额账户
		luckyBagHttp.setPaycode("9000");
		
		luckyBagHttp.setAccountpassword(pay_redpassword.getText().toString());

		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(mContext) {
			@SuppressLint("ShowToast")
			@Override
			public void onSuccess(JSONObject result) {
				pd.dismiss();
				if (result.optString("retNum").equals("0")) {
					// 发红包成功。
					Intent intent = new Intent(mContext,
							LuckyBagActivity.class);
					MyApplication.userData.setShuaxin(true);
					MyApplication.userData.setUsercishu(emit_number);
					// 刷新用户余额
					double d = Double.parseDouble(MyApplication.userData
							.getUserMoney()) - moneys;
					MyApplication.userData.setUserMoney(d + "");
					mContext.sendBroadcast(new Intent("action_fukubkuro"));

					intent.putExtra("type", type);
					mContext.startActivity(intent);
					PayRedBagPwd.this.dismiss();
				} else {
					// 发送失败。
					try {
						// getString throws when retMsg is missing; that is caught and printed, so
						// no toast appears, but the popup still closes.
						Toast.makeText(mContext,
								result.getString("retMsg"),
								Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					PayRedBagPwd.this.dismiss();
				}
			}

		});

		http.doHttp(ActionCode.ACTION_DELIVER_LUCKY_BAG, luckyBagHttp);
	}
}
