package com.mobile.ym.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mobile.ym.R;

/**
 * 发现新版本提示框，确定后开始下载
 */
public class UpdatePromptDialog extends Dialog implements View.OnClickListener {

	private Callback callback;

	public UpdatePromptDialog(Context context) {
		super(context, R.style.transparentFrameWindowStyle);
		setContentView(R.layout.dialog_setting);
		((TextView) findViewById(R.id.dialog_msg)).setText(R.string.dialog_update_msg);
		TextView cancel = (TextView) findViewById(R.id.dialog_cancel);
		TextView confirm = (TextView) findViewById(R.id.dialog_confirm);
		cancel.setText(R.string.dialog_update_later);
		confirm.setText(R.string.dialog_update_now);
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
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
