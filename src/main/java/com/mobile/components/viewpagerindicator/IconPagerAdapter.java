package com.mobile.components.viewpagerindicator;

/**
 * Supplies an icon resource id for each page, indexed like the pager's pages.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);
    
    // From PagerAdapter
    int getCount();
}
