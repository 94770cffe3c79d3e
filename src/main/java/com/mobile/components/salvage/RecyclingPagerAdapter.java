/*
 * PagerAdapter that uses each page's View as the page's key object. destroyItem removes the view
 * and keeps it in a scrap list. instantiateItem passes the most recently scrapped view to getView
 * as convertView and adds the result to the container. Subclasses supply getView and getCount.
 */
package com.mobile.components.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 复用页面View的PagerAdapter：移除的页面View放入回收列表，新建页面时交给getView复用，
 * 用法与ListView的Adapter一样。
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final List<View> mScrapViews = new ArrayList<View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Taking the last entry keeps the removal from the ArrayList constant-time.
		View convertView = mScrapViews.isEmpty() ? null : mScrapViews.remove(mScrapViews.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		mScrapViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the view itself as the key.
		return view == object;
	}

	/**
	 * @param convertView 可复用的旧页面View，没有时为null
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);
}
