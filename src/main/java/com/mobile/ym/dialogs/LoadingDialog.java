/*
 * Spinner-only dialog that reuses the loading layout with its message view hidden. Outside taps do
 * not close it, but the back key still can.
 */
package com.mobile.ym.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.mobile.ym.R;

/**
 * 只有转圈的加载框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Activity activity) {
		super(activity, R.style.transparentFrameWindowStyle);
		setContentView(R.layout.dialog_loading);
		findViewById(R.id.loading_msg).setVisibility(View.GONE);
		setCanceledOnTouchOutside(false);
	}
}
