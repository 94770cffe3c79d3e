/*
 * Message dialog whose message and two button labels are all supplied by the caller. It is used
 * directly or subclassed with fixed strings. Both buttons share one click handler.
 */
package com.mobile.ym.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mobile.ym.R;

/**
 * 确认框：左边按钮调用cancel()，右边按钮调用confirm()，由调用者关闭
 */
public class SettingDialog extends Dialog implements View.OnClickListener {

	private Callback callback;

	public SettingDialog(Context context, String msg, String cancelText, String confirmText) {
		super(context, R.style.transparentFrameWindowStyle);
		setContentView(R.layout.dialog_setting);
		((TextView) findViewById(R.id.dialog_msg)).setText(msg);
		TextView cancel = (TextView) findViewById(R.id.dialog_cancel);
		TextView confirm = (TextView) findViewById(R.id.dialog_confirm);
		cancel.setText(cancelText);
		confirm.setText(confirmText);
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// Any id other than confirm counts as cancel; only the two buttons are registered, so that
		// means the cancel button. A callback must be set before the first click.
		if (v.getId() == R.id.dialog_confirm) {
			callback.confirm();
		} else {
			callback.cancel();
		}
	}

	public interface Callback {
		void cancel();

		void confirm();
	}
}
