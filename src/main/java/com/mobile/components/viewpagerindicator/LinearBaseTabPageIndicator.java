/*
 * Tab strip for a ViewPager whose tabs are LinearLayout containers that can hold a view supplied
 * by the pager's adapter. notifyDataSetChanged rebuilds the tabs. When the adapter also implements
 * ViewPagerAdapter, it asks that adapter for each tab's content view and optional click callback.
 * addTab wraps these in a LinearTabView that records its index. Tabs without a callback share one
 * listener that moves the pager and reports repeat taps. mTabLayout, mViewPager,
 * mSelectedTabIndex, mMaxTabWidth and mTabReselectedListener come from the parent
 * TabPageIndicator.
 */
package com.mobile.components.viewpagerindicator;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.ym.R;

/**
 * 继承自TabPageIndicator，增加了在其中放置自定义的View的功能
 *
 */
public class LinearBaseTabPageIndicator extends TabPageIndicator{

	/**
	 * 默认的Tab点击事件：切换到对应索引，重复点击时回调mTabReselectedListener
	 */
	private final OnClickListener mTabClickListener = new OnClickListener() {
		// The tab's stored index decides the page. oldSelected is read before the switch so that a
		// tap on the tab already showing counts as a reselect.
		@Override
		public void onClick(View view) {
			LinearTabView tabView = (LinearTabView) view;
			final int oldSelected = mViewPager.getCurrentItem();
			final int newSelected = tabView.getIndex();
			mViewPager.setCurrentItem(newSelected);
			if (oldSelected == newSelected && mTabReselectedListener != null) {
				mTabReselectedListener.onTabReselected(newSelected);
			}
		}
	};

	public LinearBaseTabPageIndicator(Context context) {
		super(context);
	}

	public LinearBaseTabPageIndicator(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebuilds every tab from the adapter. The adapter must not be null. When it is not a
		// ViewPagerAdapter, each tab is left empty and gets the default click handling.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		ViewPagerAdapter viewadapter = null;
		if (adapter instanceof ViewPagerAdapter) {
			viewadapter = (ViewPagerAdapter) adapter;
		}

		// Tab i is built with index i, so tab indices match adapter positions.
		final int N = adapter.getCount();
		for (int i = 0; i < N; i++) {
			View view = null;
			ViewPagerAdapter.OnClickListenerCallback onClickListenerCallback = null;
			if (viewadapter != null) {
				view = viewadapter.getView(i);
				onClickListenerCallback = viewadapter.getOnClickListenerCallback(i);
			}
			addTab(i,onClickListenerCallback,view);
		}
		// The selection is clamped only when it is greater than N; a value equal to N is passed on
		// unchanged.
		if (mSelectedTabIndex > N) {
			mSelectedTabIndex = N - 1;
		}
		setCurrentItem(mSelectedTabIndex);

		requestLayout();
	}

	/**
	 * 新增Tab，如果onClickListenerCallback为空，则默认为索引值改变
	 *
	 * @param index
	 *            Tab的索引值
	 * @param onClickListenerCallback
	 *            点击事件的回调
	 * @param view
	 *            放置进Tab中的View
	 */
	public void addTab(final int index,final ViewPagerAdapter.OnClickListenerCallback onClickListenerCallback, View view) {
		final LinearTabView tabView = new LinearTabView(getContext());
		if (view != null) {
			tabView.addView(view);
		}
		tabView.mIndex = index;

		tabView.setFocusable(true);
		if (onClickListenerCallback == null) {
			tabView.setOnClickListener(mTabClickListener);
		}else{
			// A custom callback replaces the default handling completely. It receives the pager,
			// the tab and the reselect listener, in that order.
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickListenerCallback.callback(mViewPager,tabView,mTabReselectedListener);
				}
			});
		}
		// WRAP_CONTENT width with weight 1 gives every tab an equal share of any spare width.
		mTabLayout.addView(tabView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * LinearBaseTabPageIndicator使用的TabView,在其中增加了Index值
	 *
	 */
	public class LinearTabView extends LinearLayout {
		private int mIndex;

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public LinearTabView(Context context) {
			super(context, null, R.attr.vpiTabPageIndicatorStyle);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// Re-measure if we went beyond our maximum size.
			if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
				// The second pass forces the width to exactly mMaxTabWidth and keeps the original
				// height spec.
				super.onMeasure( 
						MeasureSpec.makeMeasureSpec(mMaxTabWidth, MeasureSpec.EXACTLY),
						heightMeasureSpec);
			}
		}
		public int getIndex(){
			return mIndex;
		}
	}

}
