/*
 * Countdown that locks a button, shows the whole seconds left, and then re-enables it with retry
 * text. Call setBut before start, because both callbacks use the button directly.
 */
package com.velvoto.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

public class TimeCount extends CountDownTimer {
	Button but;

	public Button getBut() {
		return but;
	}

	public void setBut(Button but) {
		this.but = but;
	}

	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		but.setText("重新获取");
		but.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示

		but.setClickable(false);
		but.setText(millisUntilFinished / 1000 + "秒");
		but.setTextColor(Color.WHITE);

	}
}
