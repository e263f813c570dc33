/*
 * Forwards only page selections from the ViewPager to Blog.onPageSelected, with the new index;
 * scroll events are ignored.
 */
package com.lanretia.ovulationpro;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final Blog blogPage;

    PageChangeListener(Blog bPage) {
        blogPage = bPage;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        blogPage.onPageSelected(position);
    }
}
