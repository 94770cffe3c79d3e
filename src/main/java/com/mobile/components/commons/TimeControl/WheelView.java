/*
 * Wheel picker drawn on a plain View. Each frame it asks the adapter for item views, reuses them
 * through a fixed array of slots, measures and lays them out by hand, and draws them stacked
 * around the center row, shifted by mOffset. Dragging adds to mOffset; each time it passes half an
 * item height, the current item moves by one and change listeners are notified. Release resets the
 * offset and notifies scroll listeners, while a tap without dragging reports the item under the
 * finger. Adapter data changes reset the cached item height so the next measure recomputes it.
 */
package com.mobile.components.commons.TimeControl;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列适配器的条目，中间一项为当前项。
 * 上下拖动按整项切换当前项，点击某一项回调OnWheelClickedListener。
 */
public class WheelView extends View {

	private WheelViewAdapter mAdapter;
	private int mCurrentItem;
	private boolean mCyclic;
	private int mVisibleItems = 5;
	private int mItemHeight;
	/** 拖动中未满一项的偏移(像素) */
	private int mOffset;

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();

	/** 每个绘制位置复用的条目View */
	private View[] mItemViews = newSlots();

	private final Paint mLinePaint = new Paint();
	private final int mTouchSlop;
	private float mDownY, mLastY;
	private boolean mScrolling;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Zero means not measured; onMeasure recomputes it from the first item.
			mItemHeight = 0;
			requestLayout();
			invalidate();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(0xFF00B7EE);
		mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// New slots keep views from the previous adapter from being passed to the new one as
		// convert views.
		mItemViews = newSlots();
		mItemHeight = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		// The slot count depends on mVisibleItems, so the array is rebuilt.
		mItemViews = newSlots();
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (mCyclic) {
			// Floor modulo keeps the index in 0..count-1 even for negatives: with count 12, -1
			// becomes 11 and 13 becomes 1.
			index = ((index % count) + count) % count;
		} else {
			// Non-cyclic wheels clamp to the ends: 15 with count 12 becomes 11.
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Listeners fire only on an actual change.
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	/** 绘制位置：可见项上下各多画一项，拖动时边缘不空 */
	private View[] newSlots() {
		// For 5 visible items: (2 + 1) * 2 + 1 = 7 slots, one extra above and one below.
		return new View[(mVisibleItems / 2 + 1) * 2 + 1];
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	/**
	 * 第slot个绘制位置上的条目View，index超出范围(非循环)时为空条目
	 */
	private View getItemView(int slot, int index) {
		int count = getItemsCount();
		if (mCyclic && count > 0) {
			index = ((index % count) + count) % count;
		}
		View view;
		if (index >= 0 && index < count) {
			// The slot's previous view is offered for reuse, and the returned view is stored back
			// into the slot.
			view = mAdapter.getItem(index, mItemViews[slot], null);
		} else {
			view = mAdapter.getEmptyItem(mItemViews[slot], null);
		}
		if (view.getLayoutParams() == null) {
			// 条目View不在任何父布局中，给它布局参数，否则TextView重设文字时会出错
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		mItemViews[slot] = view;
		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int minWidth = (int) (80 * getResources().getDisplayMetrics().density);
		int width = resolveSize(minWidth, widthMeasureSpec);
		if (mItemHeight == 0) {
			// 40dp is the fallback when there are no items or the first item measures 0 high.
			mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
			if (getItemsCount() > 0) {
				View item = getItemView(0, 0);
				item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				if (item.getMeasuredHeight() > 0) {
					mItemHeight = item.getMeasuredHeight();
				}
			}
		}
		// Height is the item height times the visible count, limited by the parent's spec.
		setMeasuredDimension(width, resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		// Top of the center row: a height of 200 with 40-high items gives 80.
		int centerTop = (getHeight() - mItemHeight) / 2;
		if (getItemsCount() > 0) {
			int half = mVisibleItems / 2 + 1;
			// For 5 visible items, i runs from -3 to 3, filling slots 0..6 with items
			// current-3..current+3.
			for (int i = -half; i <= half; i++) {
				View item = getItemView(i + half, mCurrentItem + i);
				item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
				item.layout(0, 0, width, mItemHeight);
				canvas.save();
				// mOffset moves all rows together during a drag.
				canvas.translate(0, centerTop + i * mItemHeight + mOffset);
				item.draw(canvas);
				canvas.restore();
			}
		}
		// 当前项上下的分隔线
		canvas.drawLine(0, centerTop, width, centerTop, mLinePaint);
		canvas.drawLine(0, centerTop + mItemHeight, width, centerTop + mItemHeight, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = y;
			mScrolling = false;
			// Keeps parents such as scroll views from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag starts only after moving more than the touch slop, so small movements still
			// count as taps.
			if (!mScrolling && Math.abs(y - mDownY) > mTouchSlop) {
				mScrolling = true;
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			if (mScrolling) {
				// The offset accumulates in whole pixels on each move event.
				mOffset += (int) (y - mLastY);
				mLastY = y;
				scrollByOffset();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mScrolling) {
				finishScrolling();
			} else {
				// Row relative to the center: with height 200, 40-high items and touch y 150,
				// round(50 / 40) = 1, the item below the current one.
				int row = Math.round((y - getHeight() / 2f) / mItemHeight);
				int index = mCurrentItem + row;
				int count = getItemsCount();
				if (mCyclic) {
					index = ((index % count) + count) % count;
				}
				if (index >= 0 && index < count) {
					for (OnWheelClickedListener listener : mClickingListeners) {
						listener.onItemClicked(this, index);
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mScrolling) {
				finishScrolling();
			}
			break;
		}
		return true;
	}

	/**
	 * 偏移超过半项时切换当前项(向下拖动显示前面的项)；非循环时到两端为止
	 */
	private void scrollByOffset() {
		int count = getItemsCount();
		// Dragging down more than half an item shows the previous item: an offset of 25 with
		// 40-high items becomes -15 and the current index drops by 1.
		while (mOffset > mItemHeight / 2) {
			// At the first item of a non-cyclic wheel the offset is dropped, so the wheel can't be
			// dragged past the end.
			if (!mCyclic && mCurrentItem == 0) {
				mOffset = 0;
				break;
			}
			mOffset -= mItemHeight;
			setCurrentItem(mCurrentItem - 1);
		}
		while (mOffset < -mItemHeight / 2) {
			if (!mCyclic && mCurrentItem == count - 1) {
				mOffset = 0;
				break;
			}
			mOffset += mItemHeight;
			setCurrentItem(mCurrentItem + 1);
		}
	}

	private void finishScrolling() {
		mScrolling = false;
		// The offset snaps to 0 so the current item sits exactly in the center row.
		mOffset = 0;
		invalidate();
		for (OnWheelScrollListener listener : mScrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}
}
