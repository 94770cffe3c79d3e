package com.mobile.components.viewpagerindicator;

import android.view.View;

/**
 * Supplies the custom view and the optional click callback for each tab. getCount must match the
 * pager adapter's count.
 */
public interface ViewPagerAdapter {
	/**
	 * used in TabPageIndicator，补充了PagerAdapter，放入自定义的View
	 *
	 * @param index Tab的索引值
	 * @return 放置进Tab中的View
	 */
	View getView(int index);

	/**
	 * 为自定义的View添加点击事件
	 *
	 * @param index Tab的索引值
	 * @return 点击事件的回调，为空时使用默认点击事件
	 */
	OnClickListenerCallback getOnClickListenerCallback(int index);

	public int getCount();

	/**
	 * The arguments arrive as varargs, so an implementation has to cast them by position.
	 */
	public static interface OnClickListenerCallback {
		/**
		 * 为自定义的View添加点击事件的回调
		 *
		 * @param objs
		 *            pageIndicator, Tabview, onTabReselectedListener
		 */
		void callback(Object... objs);
	}
}
