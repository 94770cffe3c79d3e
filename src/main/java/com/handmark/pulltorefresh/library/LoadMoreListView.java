/*
 * Adds an auto-load footer to a ListView. When scrolling stops with the last row (the footer) on
 * screen, it sets the loading flag, shows the spinner and the "loading" hint, and calls
 * OnLoadMoreListener. The caller must later call onLoadComplete to clear the flag and switch the
 * hint, and calls setHaveMoreData(false) to stop further triggers. The linked
 * RefreshAndLoadMoreView is checked so a load never starts while a pull-down refresh runs; if it
 * was never set, no load is triggered at all.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.ym.R;

/**
 * 滑到底部自动加载更多的ListView，与RefreshAndLoadMoreView(下拉刷新)配合使用。
 * 底部(footer)显示加载进度与提示文字，不可点击，不占用列表的position。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public static interface OnLoadMoreListener {
		void onLoadMore();
	}

	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;

	private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean isLoading;
	private boolean haveMoreData = true;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View footer = LayoutInflater.from(context).inflate(R.layout.load_more_footer, null);
		mFooterContent = footer.findViewById(R.id.load_more_content);
		mFooterProgress = footer.findViewById(R.id.load_more_progress);
		mFooterHint = (TextView) footer.findViewById(R.id.load_more_hint);
		// Added with isSelectable false, so the footer can't be clicked; as the last row its
		// position is getCount() - 1.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setRefreshAndLoadMoreView(RefreshAndLoadMoreView refreshAndLoadMoreView) {
		mRefreshAndLoadMoreView = refreshAndLoadMoreView;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	/**
	 * 滑动停止且最后一项(footer)可见时开始加载：不在加载中、还有数据、下拉刷新未进行
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() includes the footer, so the footer row itself must be visible: with 20 data
		// rows plus the footer, the last visible position must be 20.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& !isLoading && haveMoreData && mOnLoadMoreListener != null
				&& mRefreshAndLoadMoreView != null && !mRefreshAndLoadMoreView.isRefreshing()) {
			// Set before calling the listener, so another idle event during the load can't start a
			// second one.
			isLoading = true;
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText("正在加载...");
			mOnLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onLoadComplete() {
		isLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(haveMoreData ? "上拉加载更多" : "没有更多数据了");
	}

	public void setHaveMoreData(boolean haveMoreData) {
		this.haveMoreData = haveMoreData;
		mFooterContent.setVisibility(View.VISIBLE);
		// While loading, the spinner and hint are left alone; onLoadComplete sets the hint later
		// from the updated flag.
		if (!isLoading) {
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(haveMoreData ? "上拉加载更多" : "没有更多数据了");
		}
	}

	/**
	 * 完全隐藏底部加载提示
	 */
	public void hindMoreLoad() {
		mFooterContent.setVisibility(View.GONE);
	}
}
