/*
 * Shows a message with a single confirm button. setCancelable(false) blocks back and outside taps,
 * so the confirm click is the only way out. That click dismisses first and then calls the callback
 * given to setCallback().
 */
package com.mobile.ym.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mobile.ym.R;

/**
 * 只有一个确定按钮的提示框，点击后自己关闭再回调
 */
public class ChangeDateDialog extends Dialog {

	private ChangeDateCallBack callback;

	public ChangeDateDialog(Context context, String msg) {
		super(context, R.style.transparentFrameWindowStyle);
		setContentView(R.layout.dialog_notice);
		((TextView) findViewById(R.id.dialog_msg)).setText(msg);
		setCancelable(false);
		findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callback.confirm();
			}
		});
	}

	public void setCallback(ChangeDateCallBack callback) {
		this.callback = callback;
	}

	public interface ChangeDateCallBack {
		void confirm();
	}
}
