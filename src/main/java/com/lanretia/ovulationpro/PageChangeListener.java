package com.lanretia.ovulationpro;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final Blog blogPage;

    PageChangeListener(Blog bPage) {
        blogPage = bPage;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        blogPage.onPageSelected(position);
    }
}
