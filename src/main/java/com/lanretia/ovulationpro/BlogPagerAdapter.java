/*
 * Pager adapter over a fixed list of BlogPage views, one per entry index, all built up front. It
 * adds each page to the ViewPager when asked, removes it again when asked, and saves no state.
 */
package com.lanretia.ovulationpro;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class BlogPagerAdapter extends PagerAdapter {

    protected ArrayList pages;

    /**
     * Creates num pages indexed 0..num-1 and tells each that num-1 is the last, so the end pages
     * hide their buttons; with num 0 the list stays empty.
     */
    public BlogPagerAdapter(Context context, String lang, int num, int titleColor)
    {
        try {
            this.pages = new ArrayList();
            int i;
            for(i = 0; i < num; i++) {
                this.pages.add(new BlogPage(context, lang, i, num - 1, titleColor));
            }
        } catch(Exception ex){}
    }

    @Override
    public void startUpdate(View v)
    {
    }
    
    @Override
    public int getCount()
    {
        return this.pages.size();
    }
    
    @Override
    public Object instantiateItem(View v, int position)
    {
        // Pages are reused rather than rebuilt, so a page that is added again keeps the content it
        // already loaded.
        View p = (View)this.pages.get(position);
        ((ViewPager)v).addView(p);
        return p;
    }

    @Override
    public void destroyItem(View v, int position, Object data)
    {
        ((ViewPager)v).removeView((LinearLayout)data);
    }

    @Override
    public boolean isViewFromObject(View v, Object data)
    {
        // The key returned by instantiateItem is the view itself, so an identity check is enough.
        return v == data;
    }

    @Override
    public Parcelable saveState()
    {
        return null;
    }

    @Override
    public void restoreState(Parcelable data, ClassLoader classLoader)
    {}

    @Override
    public void finishUpdate(View v)
    {
    }

}
