/*
 * Supplies a ViewPager with five quiz pages, indices 0 to 4, built once in the constructor with
 * the given language prefix. The pages are never recreated. instantiateItem attaches a page to the
 * pager and returns that same view as the page key, which is why isViewFromObject compares by
 * identity. destroyItem only detaches the page, so it can be attached again later.
 */
package com.lanretia.ovulationpro;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/*************************************************************************************************/
public class FaqPagerAdapter extends android.support.v4.view.PagerAdapter
{
	protected ArrayList pages = null;

	/*********************************************************************************************/
	public FaqPagerAdapter(Context context, String langPrefix)
	{
		super();

		try
		{
			// If a QuizPage constructor throws, the pages built before it remain and getCount
			// reports fewer than five.
			pages = new ArrayList();

			pages.add(new QuizPage(context, langPrefix, 0));

			pages.add(new QuizPage(context, langPrefix, 1));

			pages.add(new QuizPage(context, langPrefix, 2));

			pages.add(new QuizPage(context, langPrefix, 3));

			pages.add(new QuizPage(context, langPrefix, 4));
		}
		catch (Exception ex) {}
	}

	/*********************************************************************************************/
	@Override
	public int getCount()
	{
		return pages.size();
	}

	/*********************************************************************************************/
	@Override
	public boolean isViewFromObject(View view, Object obj)
	{
		return view == obj;
	}

	/*********************************************************************************************/
	@Override
	public Object instantiateItem(View view, int position)
	{
		// Each QuizPage must be a View, and destroyItem further expects a LinearLayout.
		View qp = (View)pages.get(position);

		((ViewPager)view).addView(qp);

		return qp;
	}

	/*********************************************************************************************/
	@Override
	public void destroyItem(View view, int position, Object value)
	{
		((ViewPager) view).removeView((LinearLayout)value);
	}

	/*********************************************************************************************/
    @Override
    public void startUpdate(View view) {}

	/*********************************************************************************************/
	@Override
    public void finishUpdate(View view) {}

	/*********************************************************************************************/
	@Override
	public Parcelable saveState()
	{
		// No pager state is saved, and restoreState ignores what it receives.
		return null;
	}

	/*********************************************************************************************/
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {}
}
