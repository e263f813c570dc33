package com.lanretia.ovulationpro;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The daily quiz: five QuizPage in a ViewPager, oldest day first. It opens on the newest day.
 */
public class Quiz extends Activity
{
	protected ViewPager pager = null;
	protected FaqPagerAdapter adapter = null;

	/*********************************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppUtils.requestNoTitle(this);
		setContentView(AppUtils.getResourceId(this, "layout", "quiz"));

		pager = (ViewPager) findViewById(AppUtils.getResourceId(this, "id", "quizpager"));
		adapter = new FaqPagerAdapter(this, AppUtils.getLanguageCode());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new QuizPageListener(this));
		pager.setCurrentItem(4);
		isPageValid(4);
	}

	/*********************************************************************************************/
	protected boolean isPageValid(int position)
	{
		// The page starts its fetch (or cache read) the first time it is asked.
		try
		{
			return ((QuizPage) adapter.pages.get(position)).isOK();
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	/*********************************************************************************************/
	public void tapNext(View v)
	{
		pager.setCurrentItem(pager.getCurrentItem() + 1, true);
	}

	/*********************************************************************************************/
	public void tapPrev(View v)
	{
		pager.setCurrentItem(pager.getCurrentItem() - 1, true);
	}
}
