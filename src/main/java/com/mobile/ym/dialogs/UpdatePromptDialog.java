/*
 * SettingDialog preset whose message and both button labels come from string resources. The
 * caller's callback decides what the later and now buttons do.
 */
package com.mobile.ym.dialogs;

import android.content.Context;

import com.mobile.ym.R;

/**
 * 发现新版本提示框，确定后开始下载
 */
public class UpdatePromptDialog extends SettingDialog {

	public UpdatePromptDialog(Context context) {
		super(context, context.getString(R.string.dialog_update_msg), context.getString(R.string.dialog_update_later),
				context.getString(R.string.dialog_update_now));
	}
}
