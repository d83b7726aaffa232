/*
 * Shows a full-screen popup with a red-packet amount, a user name and the current user's photo.
 * Everything happens in the constructor: it inflates and animates the layout, shows the window
 * centred on parent, and then fills in the views. Because of this, parent must already be attached
 * to a window when the constructor runs. The window closes through its close button, and
 * setOutsideTouchable together with a non-null background also lets an outside tap dismiss it.
 */
package com.velvoto.fukubukuro;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.SbHelper;

public class GrabRedBalance extends PopupWindow implements View.OnClickListener{
	
	//关闭PopupWindow
	private Button l_close;
	//头像图标
	private ImageView l_fromIcons;
	//发包人用户名
	private TextView l_fromUserName;
	//PopupWindow界面中的金额文本对象
	private TextView l_redMoney;
	//此方法接收服务端返回的当前领取此红包的金额
	private String buser_money="";
	//传递外部的Activity对象
	private Context context;

	public GrabRedBalance(Context mContext,View parent,String buser_money,String name){
		context=mContext;
		this.buser_money=buser_money;
		View view =View.inflate(context, R.layout.activity_p_redbalance, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// An empty BitmapDrawable gives the popup a non-null background, which it needs to react
		// to outside touches and the back key.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// The window is shown before its views are filled in, but since this all happens in the
		// same call, the views appear already filled.
		showAtLocation(parent, Gravity.CENTER,0,0);
		//关闭按钮
		l_close=(Button)view.findViewById(R.id.l_closeRedBalance);
		//图标
		l_fromIcons=(ImageView)view.findViewById(R.id.l_fromIcons);
		//用户名
		l_fromUserName=(TextView)view.findViewById(R.id.l_fromUserName);
		//金额
		l_redMoney=(TextView)view.findViewById(R.id.l_redMoney);
		//给头像赋值
		SbHelper.getInstance().setpic(l_fromIcons,MyApplication.userData.getUser_photo());
		//给金额显示赋值
		l_redMoney.setText(this.buser_money);
		//用户名
		l_fromUserName.setText(name);
		l_close.setOnClickListener(this);
	}
	//获取从服务端返回的领取红包的金额
	public String getBuserMoney(){
		// Returns the amount passed to the constructor, which is also the text shown in
		// l_redMoney.
		return this.buser_money;
	}
	
	@Override
	public void onClick(View v) {
		//监听点击事件
		switch(v.getId()){
		// The close button is the only view registered with this listener.
		case R.id.l_closeRedBalance:
			//关闭PopupWindow
			dismiss();
			break;
		}
	}
	

}
