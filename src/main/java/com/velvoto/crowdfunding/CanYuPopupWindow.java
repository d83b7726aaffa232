/*
 * Shows a full-screen popup where the user sets how many times (cishus) to join an item, with the
 * total shown as times × money. The jia and jian buttons and direct typing all keep the shared
 * price counter and the shown total in step. The zhifu button hands the amount to PayDemoActivity.
 * The other payment option reveals a password field, and typing its sixth character sends an
 * ACTION_CAN_YU request. On success, that request deducts the shown total from userData's balance,
 * broadcasts and dismisses.
 */
package com.velvoto.crowdfunding;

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
import com.velvoto.javabean.ParticpantHttp;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TextWatcher methods on this class serve only pay_redpassword. The cishus field has its own
 * watcher field.
 */
public class CanYuPopupWindow extends PopupWindow implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, TextWatcher{
	private TextView pay_redMoney;
	private EditText pay_redpassword;
	private Button zhifu;
	private EditText cishus;
	private Button jia;
	private Button jian;
	private TextView mimas;
	private Context mContext;
	private String pString;
	/**
	 * Holds the number of times, not an amount; every total is computed as price × money.
	 */
	private int price;
	private String id;
	/**
	 * Stays empty until a password payment succeeds and then holds the times value; getCishus
	 * returns it.
	 */
	private String count="";
	private String money;
	/**
	 * The upper limit that the jia button won't step past.
	 */
	private int ci;
	/**
	 * The window is shown at once, centred on parent, before initView binds its views and
	 * listeners.
	 */
	public CanYuPopupWindow(Context context,View parent,String id,String money,int ci) {
		this.id=id;
		this.mContext=context;
		this.money=money;
		this.ci=ci;
		View view = View.inflate(context, R.layout.activity_canyupopupwindow, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener
		this.setBackgroundDrawable(new BitmapDrawable());
		
		this.showAtLocation(parent, Gravity.CENTER , 0, 0);
		initView(view,money);

	}
	/**
	 * On every change to cishus, the total is recomputed and operation() syncs price; for example,
	 * "3" with money "10" shows "30.0".
	 */
	private TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (cishus.getText().toString().equals("")|| cishus.getText().toString()==null) {
				pay_redMoney.setText("0.0");
			} else {
				price=Integer.parseInt(cishus.getText().toString());
				pay_redMoney.setText(Double.valueOf(price*Integer.parseInt(money))+"");
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			operation();
		}
	};
	private void initView(View view,String qian) {
		  ImageButton pay_Pclose=(ImageButton)view.findViewById(R.id.pay_Pcloses);
		  pay_redMoney=(TextView)view.findViewById(R.id.pay_redMoneys);
		  RadioGroup pay_redGroupMenu=(RadioGroup)view.findViewById(R.id.pay_redGroupMenus);
		  pay_redpassword=(EditText)view.findViewById(R.id.pay_redpasswords);
		
		  zhifu=(Button)view.findViewById(R.id.zhifubaos);
		  cishus=(EditText)view.findViewById(R.id.cishus);
		  jia=(Button)view.findViewById(R.id.jias);
		  jian=(Button)view.findViewById(R.id.jians);
		  mimas=(TextView)view.findViewById(R.id.mimas);
		  pay_Pclose.setOnClickListener(this);
		  zhifu.setOnClickListener(this);
		  jia.setOnClickListener(this);
		  jian.setOnClickListener(this);
		  pay_redGroupMenu.setOnCheckedChangeListener(this);
		  pay_redpassword.addTextChangedListener(this);
		  // The first total uses the layout's starting cishus text. operation() then seeds price
		  // from it, so jia and jian start counting from that value.
		  int s=Integer.parseInt(cishus.getText().toString())*Integer.parseInt(qian);
		  
		  pay_redMoney.setText(Double.valueOf(s)+"");
		    operation();
		    // The watcher is attached only after the first total is set, so building the view does
		    // not trigger it.
		    cishus.addTextChangedListener(watcher);
		    
		  if(MyApplication.userData.getAccountpassword().equals("666666")){
			  mimas.setVisibility(View.VISIBLE);
		  }else{
			  mimas.setVisibility(View.GONE);
		  }
	}
	/**
	 * Syncs price with the cishus text, treating an empty field as 0.
	 */
	private void operation() {
	pString=cishus.getText().toString();
		if (pString.equals("")) {
			price = 0;
		} else {
			price = Integer.parseInt(pString);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_Pcloses:
			this.dismiss();
			break;
		// At 0 the count stays at 0. Otherwise it decrements, and setText also fires the cishus
		// watcher, which recomputes the total again.
		case R.id.jians:
        if (price==0) {
				cishus.setText("0");
				pay_redMoney.setText("0.0");
		}else{
			price--;
			cishus.setText(price + "");
			pay_redMoney.setText(Double.valueOf(price*Integer.parseInt(money))+"");
		}
			break;
		case R.id.jias:
			// At ci the count stays put; for example, with ci 5 and price 5 the total is just
			// redrawn.
			if (price==ci) {
				cishus.setText(price + "");
				pay_redMoney.setText(Double.valueOf(price*Integer.parseInt(money))+"");
			}else{
			price++;
			cishus.setText(price + "");
			pay_redMoney.setText(Double.valueOf(price*Integer.parseInt(money))+"");
			}
			break;
		// Needs a non-empty count. The integer amount (times × money), the count, the item id and
		// type "2" are passed to PayDemoActivity.
		case R.id.zhifubaos:
			 String c=cishus.getText().toString();
			 if(c.equals("")){
				 Toast.makeText(mContext, "请选择次数", Toast.LENGTH_SHORT).show();
				 break;
			 }
			 int i=Integer.parseInt(c)*Integer.parseInt(money);
			 Intent to=new Intent(mContext,PayDemoActivity.class);
			 to.putExtra("operation_money", i+"");
			 to.putExtra("cishu", c);
			 to.putExtra("id", id);
			 to.putExtra("type", "2");
			 mContext.startActivity(to);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The password option hides zhifu and shows the password field and its label. The other
		// option does the reverse.
		switch (group.getCheckedRadioButtonId()) {

		case R.id.pay_changepurses:
			zhifu.setVisibility(View.GONE);
			pay_redpassword.setVisibility(View.VISIBLE);
			mimas.setVisibility(View.VISIBLE);
			break;
		case R.id.pay_weixins:
			zhifu.setVisibility(View.VISIBLE);
			pay_redpassword.setVisibility(View.GONE);
			mimas.setVisibility(View.GONE);
			break;
		}
	}


	@Override
	public void afterTextChanged(Editable s) {
		
	
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	/**
	 * Each password length from 0 to 6 gets its own background image. Reaching exactly 6 sends the
	 * payment, and it sends again each time the length returns to 6.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int length = s.length();
		switch (length) {
		case 0:
			pay_redpassword.setBackgroundResource(R.drawable.qt_payeditpwd0);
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
			sendRedBagHttp();
			break;
		default:

			break;
		}
		
	}
	@SuppressLint("ShowToast")
	private void sendRedBagHttp() {
		final ProgressDialog dialog = new ProgressDialog(mContext);
		dialog.setMessage("正在支付。。。");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		 if(cishus.getText().toString().equals("")){
			 dialog.dismiss();
			 Toast.makeText(mContext, "请选择次数", Toast.LENGTH_SHORT).show();
		 }else{
			 ParticpantHttp particpantHttp = new ParticpantHttp();
			 particpantHttp.setId(id);
			 particpantHttp.setJoincount(cishus.getText().toString());
			 particpantHttp.setUser_id(MyApplication.userData.getUser_id());
			 particpantHttp.setPayway("1");
			 particpantHttp.setPaycode("9000");
			 particpantHttp.setAccountpassword(pay_redpassword.getText().toString());
			 HttpHelper http = new HttpHelper();
			 http.setCallback(new HttpCallback(mContext)
			 {
				@Override
				public void onSuccess(JSONObject arg0) {
					dialog.dismiss();
					if (arg0.optString("retNum").equals("0")) {
						
						count=cishus.getText().toString();
						// BigDecimal built from the decimal strings avoids binary rounding; for
						// example, a balance of "100.5" minus "30.0" is stored as "70.5".
						double s = Double.parseDouble(MyApplication.userData.getUserMoney());
						double y = Double.parseDouble(pay_redMoney.getText().toString()) ;
						BigDecimal b1 = new BigDecimal(Double.toString(s));
						BigDecimal b2 = new BigDecimal(Double.toString(y));
						MyApplication.userData.setUserMoney(b1.subtract(b2).doubleValue()+"");
						// Sends an "action_fukubkuro" broadcast after the balance update, so
						// registered receivers can react to the payment.
						Intent intent = new Intent("action_fukubkuro");
						mContext.sendBroadcast(intent);
						dismiss();
					} else {
						// On failure the server's retMsg is shown and the popup is still closed.
						try {
							Toast.makeText(mContext, arg0.getString("retMsg"), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dismiss();
					}

				}
			});
		http.doHttp(ActionCode.ACTION_CAN_YU, particpantHttp);
			 
		 }
	}
	/**
	 * Returns an empty string unless a password payment has succeeded.
	 */
	public String getCishus() {
		return count;
	}
	
}
