package com.lanretia.ovulationpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The blog: one BlogPage per post in a ViewPager. The caller gives the number of posts (COUNT),
 * the title colour (COLOR, a colour code) and optionally the post to open (PAGE, default the
 * newest).
 */
public class Blog extends Activity
{
	public static final String COUNT = "count";
	public static final String COLOR = "color";
	public static final String PAGE = "page";

	protected ViewPager pager = null;
	protected BlogPagerAdapter adapter = null;

	/*********************************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppUtils.requestNoTitle(this);
		setContentView(AppUtils.getResourceId(this, "layout", "blog"));

		Intent intent = getIntent();
		int count = intent.getIntExtra(COUNT, 1);
		int titleColor = AppUtils.parseColor(intent.getStringExtra(COLOR));
		int page = intent.getIntExtra(PAGE, count - 1);

		pager = (ViewPager) findViewById(AppUtils.getResourceId(this, "id", "blogpager"));
		adapter = new BlogPagerAdapter(this, AppUtils.getLanguageCode(), count, titleColor);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new PageChangeListener(this));
		pager.setCurrentItem(page);
		onPageSelected(page);
	}

	/*********************************************************************************************/
	protected void onPageSelected(int position)
	{
		// The page loads (cache or network) the first time it is selected.
		try
		{
			((BlogPage) adapter.pages.get(position)).isOK();
		}
		catch (Exception ex)
		{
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
