/*
 * Draws a month grid: a weekday header row and up to six rows of days, with selected dates in
 * filled blue circles and optional dates in light circles. Dates are compared as "yyyyMMdd"
 * strings built by dateKey, so the lists passed to setOptionalDate and setSelectedDates must use
 * that exact format. A tap is mapped back to a day with the same 7x7 cell math as onDraw. Only
 * optional dates react: the selection is toggled or replaced depending on the static checkMore
 * flag, which all instances share, and the listener then gets a 1-based month.
 */
package com.mobile.components.commons.CustomControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 月历：按月显示日期，日期用"yyyyMMdd"字符串表示。
 * 只有可选日期(setOptionalDate)能点选；checkMore为true时可多选(点击切换选中)，为false时单选。
 * 默认显示当前月份。
 */
public class CalendarView extends View {

	/** true: 多选；false: 单选 */
	public static boolean checkMore = false;

	/**
	 * 点击可选日期的回调，month从1开始
	 */
	public interface OnClickListener {
		void onClickDateListener(int year, int month, int day);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int COLOR_NORMAL = 0xFFBBBBBB;
	private static final int COLOR_OPTIONAL = 0xFF333333;
	private static final int COLOR_OPTIONAL_BG = 0xFFE0F5FC;
	private static final int COLOR_SELECTED_BG = 0xFF00B7EE;

	/** 显示的年、月(月从0开始) */
	private int mYear, mMonth;
	/**
	 * The setters store copies, so later changes to the caller's list don't reach the view.
	 */
	private List<String> mOptionalDates = new ArrayList<String>();
	private List<String> mSelectedDates = new ArrayList<String>();
	private OnClickListener mListener;

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar now = Calendar.getInstance();
		mYear = now.get(Calendar.YEAR);
		mMonth = now.get(Calendar.MONTH);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnClickDate(OnClickListener listener) {
		mListener = listener;
	}

	public List<String> getSelectedDates() {
		// Returns a copy, so callers can't change the selection behind the view's back.
		return new ArrayList<String>(mSelectedDates);
	}

	public void setOptionalDate(List<String> dates) {
		mOptionalDates = new ArrayList<String>(dates);
		invalidate();
	}

	public void setSelectedDates(List<String> dates) {
		mSelectedDates = new ArrayList<String>(dates);
		invalidate();
	}

	/**
	 * @return 显示月份的文字，如"2024年05月"
	 */
	public String getDate() {
		return String.format(Locale.CHINA, "%d年%02d月", mYear, mMonth + 1);
	}

	/**
	 * @return 显示的月份，1-12
	 */
	public int getMonth() {
		return mMonth + 1;
	}

	public void setLastMonth() {
		addMonth(-1);
	}

	public void setNextMonth() {
		addMonth(1);
	}

	private void addMonth(int amount) {
		Calendar c = Calendar.getInstance();
		// Day 1 makes the result depend only on year and month; Calendar.add carries into the
		// year, so year Y month 11 plus one gives year Y+1 month 0.
		c.set(mYear, mMonth, 1);
		c.add(Calendar.MONTH, amount);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		invalidate();
	}

	/** 从选中日期中去掉这些日期 */
	public void removeAll(List<String> dates) {
		mSelectedDates.removeAll(new ArrayList<String>(dates));
		invalidate();
	}

	/** 选中这些日期 */
	public void selectAll(List<String> dates) {
		for (String date : new ArrayList<String>(dates)) {
			if (!mSelectedDates.contains(date)) {
				mSelectedDates.add(date);
			}
		}
		invalidate();
	}

	/** 本月1号是星期几(0为星期日) */
	private int firstDayOfWeek() {
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth, 1);
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives the column, with Sunday in column 0
		// to match WEEK.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private int daysOfMonth() {
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private String dateKey(int day) {
		// Locale.US keeps the digits ASCII, so the keys match the stored strings.
		return String.format(Locale.US, "%04d%02d%02d", mYear, mMonth + 1, day);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 第一行为星期，下面最多6行日期
		float cellW = getWidth() / 7f;
		// Seven rows: one header row and six date rows, enough for any month.
		float cellH = getHeight() / 7f;
		mTextPaint.setTextSize(Math.min(cellW, cellH) * 0.4f);
		// Shifts the baseline so the text is vertically centered on the given y.
		float textOffset = -(mTextPaint.ascent() + mTextPaint.descent()) / 2;
		float radius = Math.min(cellW, cellH) * 0.42f;

		mTextPaint.setColor(COLOR_OPTIONAL);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cellW * (i + 0.5f), cellH / 2 + textOffset, mTextPaint);
		}
		int first = firstDayOfWeek();
		int days = daysOfMonth();
		for (int day = 1; day <= days; day++) {
			// Grid index from the top-left date cell. If the 1st falls on Wednesday (first = 3),
			// day 10 is cell 12: column 5, row 1, drawn at 2.5 cell heights because of the header
			// row.
			int cell = first + day - 1;
			float cx = cellW * (cell % 7 + 0.5f);
			float cy = cellH * (cell / 7 + 1.5f);
			String key = dateKey(day);
			// A date in both lists is drawn as selected.
			if (mSelectedDates.contains(key)) {
				mBgPaint.setColor(COLOR_SELECTED_BG);
				canvas.drawCircle(cx, cy, radius, mBgPaint);
				mTextPaint.setColor(Color.WHITE);
			} else if (mOptionalDates.contains(key)) {
				mBgPaint.setColor(COLOR_OPTIONAL_BG);
				canvas.drawCircle(cx, cy, radius, mBgPaint);
				mTextPaint.setColor(COLOR_OPTIONAL);
			} else {
				mTextPaint.setColor(COLOR_NORMAL);
			}
			canvas.drawText(String.valueOf(day), cx, cy + textOffset, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int col = (int) (event.getX() / (getWidth() / 7f));
			// Subtracting 1 skips the header row; taps on the header give row -1 and are ignored.
			int row = (int) (event.getY() / (getHeight() / 7f)) - 1;
			// Inverse of the draw mapping: with first = 3, row 1 and column 5 give 7 + 5 - 3 + 1 =
			// 10.
			int day = row * 7 + col - firstDayOfWeek() + 1;
			if (row < 0 || col > 6 || day < 1 || day > daysOfMonth()) {
				return true;
			}
			String key = dateKey(day);
			if (!mOptionalDates.contains(key)) {
				return true;
			}
			if (checkMore) {
				// In multi-select mode, remove returns false if the date wasn't selected, so it
				// gets added; otherwise the tap has deselected it.
				if (!mSelectedDates.remove(key)) {
					mSelectedDates.add(key);
				}
			} else {
				mSelectedDates.clear();
				mSelectedDates.add(key);
			}
			invalidate();
			if (mListener != null) {
				// Fires for every accepted tap, including one that deselects a date in
				// multi-select mode.
				mListener.onClickDateListener(mYear, mMonth + 1, day);
			}
		}
		// Always consumes the event, so ACTION_UP arrives after ACTION_DOWN.
		return true;
	}
}
