package com.lanretia.ovulationpro;

import android.support.v4.view.dj;

/*************************************************************************************************/
class QuizPageListener  implements dj
{
	final Quiz quiz;

	QuizPageListener(Quiz quiz)
	{
		this.quiz = quiz;
	}

	/*********************************************************************************************/
	@Override
	public void a(int position)
	{
		// Passes the position to isPageValid and discards the result.
		this.quiz.isPageValid(position);
	}

	/*********************************************************************************************/
	@Override
	public void a(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	/*********************************************************************************************/
	@Override
	public void b(int state)
	{

	}
}
