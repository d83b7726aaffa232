/*
 * Full-screen popup for entering a withdrawal password. It shows itself centered over parent
 * during construction and copies the amount from the with_balance field found in parent's root
 * view. It also swaps the password box background as characters are typed. The close button
 * dismisses it through onClick.
 */
package com.velvoto.me;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvoto.R;

public class WithPwdpopuwinow extends PopupWindow implements View.OnClickListener,TextWatcher{
	 private TextView with_redMoney;
	 private EditText with_redpassword;
	 private Context mContext;
	public WithPwdpopuwinow(Context mContext ,View parent) {
		
		this.mContext=mContext;
		
		View view=View.inflate(mContext, R.layout.activity_p_withpwd, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable together with focusable and outside-touchable lets the window take
		// key input and be dismissed by touches outside it.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.CENTER, 0, 0);
		
		ImageButton with_Pclose=(ImageButton) view.findViewById(R.id.with_Pclose);
		
		with_redMoney=(TextView) view.findViewById(R.id.with_redMoney);
		
		// parent must belong to a view tree containing R.id.with_balance, as WithDrawalActivity's
		// layout does; otherwise findViewById returns null and the next line throws.
		EditText text=(EditText) parent.getRootView().findViewById(R.id.with_balance);
		with_redMoney.setText(text.getText().toString());
		
		with_redpassword=(EditText) view.findViewById(R.id.with_redpassword);
		
		with_Pclose.setOnClickListener(this);
		with_redpassword.addTextChangedListener(this);
	}

@Override
public void onClick(View v) {
	
	switch (v.getId()) {
	case R.id.with_Pclose:
		
			this.dismiss();
		 
		  break;
	default:
		  break;
	}
	
}

//未用到的方法
@Override
public void afterTextChanged(Editable s) {
	
}

@Override
public void beforeTextChanged(CharSequence s, int start, int count,
		int after) {
	
}

@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {
	// Length 0 to 6 picks the matching qt_payeditpwd drawable, e.g. typing the third character
	// gives length 3 and qt_payeditpwd3. Lengths above 6 keep whatever background was last set.
	int key=s.length();
	 switch (key) {
	case 0:
		with_redpassword.setBackgroundResource(R.drawable.qt_payeditpwd0);
		break;
	case 1:
		with_redpassword.setBackgroundResource(R.drawable.qt_payeditpwd1);
		break;
		
	case 2:
		with_redpassword.setBackgroundResource(R.drawable.qt_payeditpwd2);
		break;
	
	case 3:
		with_redpassword.setBackgroundResource(R.drawable.qt_payeditpwd3);
		break;
	
	case 4:
		with_redpassword.setBackgroundResource(R.drawable.qt_payeditpwd4);
		break;
	
	case 5:
		with_redpassword.setBackgroundResource(R.drawable.qt_payeditpwd5);
		break;
	
	case 6:
		with_redpassword.setBackgroundResource(R.drawable.qt_payeditpwd6);
		break;
	
	default:
		break;
	}
	
}

}
