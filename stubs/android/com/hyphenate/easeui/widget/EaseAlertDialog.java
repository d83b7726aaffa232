// Stand-in for the EaseUI kit's EaseAlertDialog: a plain stand-in, not the real kit.
// A plain AlertDialog showing the given string with one 确定 button.
package com.hyphenate.easeui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class EaseAlertDialog extends AlertDialog {
	public EaseAlertDialog(Context context, int msgResId) {
		super(context);
		setMessage(context.getString(msgResId));
		setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
	}
}
