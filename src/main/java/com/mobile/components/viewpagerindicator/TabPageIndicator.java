/*
 * Horizontal tab strip kept in step with a ViewPager. setViewPager makes it the pager's
 * page-change listener and builds one TextView tab per page from getPageTitle, tagged with its
 * index. Tab clicks move the pager, and page selections come back through onPageSelected to
 * setCurrentItem, which marks the selected tab and posts a scroll to center it. Because the
 * pager's single listener slot is taken, page events are forwarded to the listener given to
 * setOnPageChangeListener.
 */
package com.mobile.components.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.ym.R;

/**
 * ViewPager的Tab指示条：每页一个Tab，点击切换页面，选中的Tab设为selected并滚动到可见处。
 * 默认用页面标题(getPageTitle)生成文字Tab，子类可重写notifyDataSetChanged放入自定义的View。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * 重复点击当前Tab时的回调
	 */
	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	ViewPager mViewPager;
	LinearLayout mTabLayout;
	int mSelectedTabIndex;
	int mMaxTabWidth;
	OnTabReselectedListener mTabReselectedListener;

	private ViewPager.OnPageChangeListener mListener;
	private Runnable mTabSelector;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Read before switching, so a click on the tab already shown is detected as a
			// reselect.
			final int oldSelected = mViewPager.getCurrentItem();
			final int newSelected = (Integer) view.getTag();
			mViewPager.setCurrentItem(newSelected);
			if (oldSelected == newSelected && mTabReselectedListener != null) {
				mTabReselectedListener.onTabReselected(newSelected);
			}
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		mTabReselectedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		// 宽度确定时让Tab铺满(权重生效)，Tab多于2个时单个Tab最宽占40%
		setFillViewport(widthMode == MeasureSpec.EXACTLY);
		final int childCount = mTabLayout.getChildCount();
		if (childCount > 1 && widthMode != MeasureSpec.UNSPECIFIED) {
			// For a width of 1000 px: 3 or more tabs give 400, 2 tabs give 500, otherwise -1.
			mMaxTabWidth = childCount > 2 ? (int) (width * 0.4f) : width / 2;
		} else {
			mMaxTabWidth = -1;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		if (mTabSelector != null) {
			// Only the latest pending scroll runs; an earlier one is dropped.
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			@Override
			public void run() {
				// Centers the tab: a tab at left 600 and 200 wide, in a 400-wide view, scrolls to
				// 500.
				smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
				mTabSelector = null;
			}
		};
		// Posted so the scroll uses the tab's left and width after layout.
		post(mTabSelector);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTabSelector != null) {
			// Drops a pending scroll so it doesn't run after detach.
			removeCallbacks(mTabSelector);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// The same pager is ignored, so its tabs aren't rebuilt.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Unhooks the old pager so it no longer drives this indicator.
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		// The pager must already have an adapter, since notifyDataSetChanged reads
		// getAdapter().getCount().
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	/**
	 * 按适配器的页面标题重建文字Tab
	 */
	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			TextView tabView = new TextView(getContext(), null, R.attr.vpiTabPageIndicatorStyle);
			CharSequence title = adapter.getPageTitle(i);
			tabView.setText(title == null ? "" : title);
			tabView.setTag(i);
			tabView.setFocusable(true);
			tabView.setOnClickListener(mTabClickListener);
			// Width 0 with weight 1 splits the space equally when fillViewport makes the layout
			// fill the width.
			mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		if (mSelectedTabIndex > count) {
			mSelectedTabIndex = count - 1;
		}
		// Also calls mViewPager.setCurrentItem, moving the pager to the remembered index.
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		// If the page changes, the pager calls onPageSelected, which calls this method again with
		// the same index.
		mViewPager.setCurrentItem(item);
		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final View child = mTabLayout.getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				animateToTab(item);
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tabs in step when the user swipes the pager.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
