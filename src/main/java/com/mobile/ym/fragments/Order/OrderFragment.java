/*
 * Shows the user's orders in three swipeable tabs, each an OrderActivity page created with the
 * argument "0", "1" or "2" in tab order. The starting tab comes from the intent's "currentIndex"
 * extra and defaults to 0. Tab views are built once per onCreateView and handed to the
 * TabPageIndicator through the adapter. A page-change listener recolours them so the selected tab
 * alone shows the theme red.
 */
package com.mobile.ym.fragments.Order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.components.viewpagerindicator.TabPageIndicator;
import com.mobile.components.viewpagerindicator.ViewPagerAdapter;
import com.mobile.ym.R;
import com.mobile.ym.support.NetworkTipFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends NetworkTipFragment {

    /**
     * Position i here, in tabs and in TAB_NAMES all refer to the same page, so the three lists
     * must keep the same order and length.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<View> tabs = new ArrayList<View>();
    private static final String[] TAB_NAMES = new String[] { "去乘车","历史", "已退票"};
    private int currentIndex;

    /**
     * Builds the tab view for one index and appends it to tabs, so calls must run in index order
     * 0, 1, 2. currentIndex must already be set, because it picks which tab starts red.
     */
    private void createTabs(int index) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_view_base, null);
        TextView textview = (TextView) view.findViewById(R.id.tab_name);
        textview.setText(TAB_NAMES[index]);
        textview.setTextColor(getResources().getColor(R.color.app_theme_color_red));
        textview.setTextColor(getResources().getColor(R.color.tab_name));
        if (index == currentIndex) {
            textview.setTextColor(getResources().getColor(R.color.app_theme_color_red));
        }
        tabs.add(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_buslist_fragment, null);

        // Both lists are recreated on every onCreateView, so a rebuilt view does not append a
        // second set of pages or tabs.
        fragments = new ArrayList<>();
        fragments.add(OrderActivity.newInstance("0"));
        fragments.add(OrderActivity.newInstance("1"));
        fragments.add(OrderActivity.newInstance("2"));

        // A value outside 0..2 leaves every tab in the normal colour at start.
        currentIndex = getActivity().getIntent().getIntExtra("currentIndex", 0);
        tabs = new ArrayList<View>();
        createTabs(0);
        createTabs(1);
        createTabs(2);

        // The child fragment manager keeps the page fragments nested under this fragment's
        // lifecycle.
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
        		getChildFragmentManager());
        ViewPager pager = (ViewPager) contentView
                .findViewById(R.id.view_pager_view_pager);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) contentView
                .findViewById(R.id.indicator);
        indicator.setViewPager(pager);


        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int count = tabs.size();
                for (int index = 0; index < count; index++) {
                    View view = tabs.get(index);
                    if (view != null) {
                        TextView textview = (TextView) view
                                .findViewById(R.id.tab_name);
                        if (index == position) {
                            textview.setTextColor(getResources().getColor(R.color.app_theme_color_red));
                        } else {
                            textview.setTextColor(getResources().getColor(R.color.tab_name));
                        }
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs after the adapter and indicator are attached, so the pager opens on the tab the
        // intent asked for.
        pager.setCurrentItem(currentIndex);

        return contentView;
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter implements
            ViewPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Both branches index TAB_NAMES by position modulo its length, so positions 0..2 map
            // straight to the three names.
            return position == 0 ? TAB_NAMES[position
                    % TAB_NAMES.length] : TAB_NAMES[position % TAB_NAMES.length];
        }

        @Override
        public int getCount() {
            // The page count comes from TAB_NAMES, so fragments and tabs must hold at least three
            // entries or getItem and getView go out of range.
            return TAB_NAMES.length;
        }

        @Override
        public View getView(int position) {
            return tabs.get(position);
        }

        @Override
        public ViewPagerAdapter.OnClickListenerCallback getOnClickListenerCallback(
                final int position) {
            return null;
        }
    }
}
