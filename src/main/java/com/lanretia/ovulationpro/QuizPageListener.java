/*
 * Listens for page changes in the quiz pager and asks the Quiz to check the page that has just
 * been selected; scrolling events are ignored.
 */
package com.lanretia.ovulationpro;

import android.support.v4.view.ViewPager;

/*************************************************************************************************/
class QuizPageListener  implements ViewPager.OnPageChangeListener
{
	final Quiz quiz;

	QuizPageListener(Quiz quiz)
	{
		this.quiz = quiz;
	}

	/*********************************************************************************************/
	@Override
	public void onPageSelected(int position)
	{
		// Called once for each page selection, including swipes and programmatic moves. The
		// boolean result is not used here.
		this.quiz.isPageValid(position);
	}

	/*********************************************************************************************/
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	/*********************************************************************************************/
	@Override
	public void onPageScrollStateChanged(int state)
	{

	}
}
