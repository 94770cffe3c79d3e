/*
 * Swipe-to-refresh container that colors its progress spinner with four app colors. It ignores
 * touch gestures while a linked LoadMoreListView reports that it is loading, so a refresh cannot
 * start during a load-more.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mobile.ym.R;

public class RefreshAndLoadMoreView extends SwipeRefreshLayout {

    private LoadMoreListView mLoadMoreListView;

    public RefreshAndLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();
        setColorSchemeColors(resources.getColor(R.color.mediumturquoise), resources.getColor(R.color.limegreen),
                resources.getColor(R.color.app_theme_color_red), resources.getColor(R.color.orange));
    }

    /**
     * The link is optional; while it is null, touch handling is left entirely to
     * SwipeRefreshLayout.
     */
    public void setLoadMoreListView(LoadMoreListView loadMoreListView) {
        mLoadMoreListView = loadMoreListView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLoadMoreListView != null && mLoadMoreListView.isLoading()) {
            // Returning false declines the event, so the refresh gesture is not tracked while more
            // items load.
            return false;
        }

        return super.onTouchEvent(event);
    }
}
