/*
 * Uses the same loading layout as the plain spinner dialog, but with the message view filled in.
 * Outside taps do not close it.
 */
package com.mobile.ym.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.TextView;

import com.mobile.ym.R;

/**
 * 带提示文字的加载框，transparency为true时不压暗背景
 */
public class SettableLoadingDialog extends Dialog {

	public SettableLoadingDialog(Activity activity, String message, boolean transparency) {
		super(activity, R.style.transparentFrameWindowStyle);
		setContentView(R.layout.dialog_loading);
		((TextView) findViewById(R.id.loading_msg)).setText(message);
		setCanceledOnTouchOutside(false);
		if (transparency) {
			// Clearing the dim flag leaves the screen behind fully visible while loading.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}
}
