/*
 * Progress dialog for an update download. The caller pushes percentages through setValue(), which
 * moves the bar and the label together. Back presses do not close it. The cancel button only calls
 * the callback, leaving dismissal to the caller.
 */
package com.mobile.ym.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.ym.R;

/**
 * 下载新版本的进度框，只能通过取消按钮关闭
 */
public class DownLoadApkDialog extends Dialog {

	private Callback callback;
	private ProgressBar progress;
	private TextView percent;

	public DownLoadApkDialog(Context context) {
		super(context, R.style.transparentFrameWindowStyle);
		setContentView(R.layout.dialog_download);
		progress = (ProgressBar) findViewById(R.id.download_progress);
		percent = (TextView) findViewById(R.id.download_percent);
		setCancelable(false);
		findViewById(R.id.download_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.cancel();
			}
		});
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * @param value 0-100
	 */
	public void setValue(int value) {
		progress.setProgress(value);
		// The value is shown as given, e.g. 42 becomes "42%"; it is not clamped to the 0-100
		// range.
		percent.setText(value + "%");
	}

	public interface Callback {
		void cancel();
	}
}
