/*
 * Lets the user pick an hour and minute on two cyclic wheels, each starting at the current local
 * time. Both buttons report to the one listener the caller passes in, which must tell them apart
 * by view id, since nothing here dismisses the popup. getHour() reads both wheels and packs them
 * into a four-digit string. The nested adapter supplies zero-padded labels from 0 up to a given
 * maximum.
 */
package com.mobile.ym.dialogs;

import android.app.Activity;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.components.commons.TimeControl.WheelView;
import com.mobile.components.commons.TimeControl.WheelViewAdapter;
import com.mobile.ym.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择时、分的弹窗，确定按钮(sure_next)和取消按钮都交给传入的监听
 */
public class DatePopupwindow extends PopupWindow {

	private WheelView hour;
	private WheelView minute;

	public DatePopupwindow(Activity activity, View.OnClickListener itemsOnClick) {
		super(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_date, null);
		hour = (WheelView) view.findViewById(R.id.wheel_hour);
		minute = (WheelView) view.findViewById(R.id.wheel_minute);
		Calendar now = Calendar.getInstance();
		// A max of 23 gives 24 items (0 to 23). HOUR_OF_DAY is already 0 to 23, so the current
		// hour can be used directly as the item index.
		initWheel(hour, new NumericAdapter(activity, 23), now.get(Calendar.HOUR_OF_DAY));
		// Likewise, a max of 59 gives 60 items, so the current minute equals its item index.
		initWheel(minute, new NumericAdapter(activity, 59), now.get(Calendar.MINUTE));
		view.findViewById(R.id.sure_next).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.date_cancel).setOnClickListener(itemsOnClick);
		setContentView(view);
		// The width is four fifths of the screen, e.g. 1080 px wide gives 864 px; integer division
		// drops any fraction.
		setWidth(activity.getResources().getDisplayMetrics().widthPixels * 4 / 5);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(R.style.main_menu_animstyle);
	}

	private void initWheel(WheelView wheel, NumericAdapter adapter, int current) {
		wheel.setViewAdapter(adapter);
		wheel.setCyclic(true);
		wheel.setVisibleItems(5);
		wheel.setCurrentItem(current);
	}

	/**
	 * @return 选中的时间，格式HHmm，如0730
	 */
	public String getHour() {
		// This works only because the adapter labels item i with the number i, so a wheel's
		// current index is the value shown to the user.
		return String.format(Locale.US, "%02d%02d", hour.getCurrentItem(), minute.getCurrentItem());
	}

	/**
	 * 0到max的两位数字
	 */
	private static class NumericAdapter implements WheelViewAdapter {

		private final Activity activity;
		private final int max;
		private final DataSetObservable observable = new DataSetObservable();

		NumericAdapter(Activity activity, int max) {
			this.activity = activity;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			// Counts 0 through max inclusive, hence the +1: max 59 yields 60 items.
			return max + 1;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView text = textView(convertView);
			text.setText(String.format(Locale.US, "%02d", index));
			return text;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			TextView text = textView(convertView);
			text.setText("");
			return text;
		}

		/**
		 * Reuses the recycled view when the wheel hands back a TextView. Otherwise it builds one
		 * with centred 20 sp text and vertical padding of 8 dp converted to pixels, e.g. density
		 * 2.0 gives 16 px.
		 */
		private TextView textView(View convertView) {
			if (convertView instanceof TextView) {
				return (TextView) convertView;
			}
			TextView text = new TextView(activity);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(20);
			text.setTextColor(activity.getResources().getColor(R.color.dialog_text));
			int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
			text.setPadding(0, pad, 0, pad);
			return text;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers are stored but never notified, because the item set is fixed at
			// construction.
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}
	}
}
