/*
 * Backs a non-clickable FAQ list with 72 question and answer pairs, looked up by the string
 * resource names FAQ_Q_n and FAQ_A_n. loadItems fills both lists once from the constructor.
 * getView inflates each row the first time it is shown, fills it through bindView and keeps it in
 * itemViews, so later calls return the cached row instead of recycling convertView. findQuestion
 * searches the loaded text case-insensitively and returns a row index for callers to scroll to, or
 * -1.
 */
package com.lanretia.ovulationpro;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/*************************************************************************************************/
public class FaqAdapter extends ArrayAdapter implements View.OnClickListener
{
	protected final boolean expanded = false;
	protected final boolean loaded = false;
	protected LayoutInflater inflater = null;
	protected ArrayList questions = null;
	protected ArrayList answers = null;
	protected View[] itemViews = null;
	protected Activity activity = null;

	/*********************************************************************************************/
	public FaqAdapter(Context context)
	{
		// Runs outside the try: a context that is not an Activity throws ClassCastException to the
		// caller.
		super(context, AppUtils.getResourceId((Activity) context, "layout", "faqitem"));

		try
		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			activity = (Activity) context;
			loadItems();
		}
		catch (Exception ex)
		{
		}
	}

	/**********************************************************************************************/
	protected int findQuestion(String searchStr)
	{
		// Returns the first index where both the question and its answer contain the text.
		// Otherwise it returns the last index whose question alone matches, or else the first
		// answer match. Example: questions 2 and 9 match but neither answer does, so the result is
		// 9.
		int index = 0;
		int result = -1;
		boolean found = false;

		try
		{
			// A null search string throws here and returns -1 at once.
			searchStr = searchStr.toLowerCase();
		}
		catch (Exception ex)
		{
			return result;
		}

		// questions are searched first, then answers if no question matched
		for (index=0; index < 72; index++)
		{
			try
			{
				// Questions are stored in upper case, so both sides are lowered to keep the match
				// case-insensitive.
				found = ((String)questions.get(index)).toLowerCase().contains(searchStr);
			}
			catch (Exception ex)
			{
				// Reading past the loaded items ends the question search.
				break;
			}

			if (found)
			{
				result = index;
				try
				{
					// A question-only match does not stop the loop, so a later question match
					// overwrites result.
					found = ((String)answers.get(index)).toLowerCase().contains(searchStr);
				}
				catch (Exception ex)
				{
					break;
				}

				if (found)
				{
					break;
				}
			}
		}

		if (result < 0)
		{
			// Runs only when no question matched, and takes the first answer that contains the
			// text.
			for (index=0; index < 72; index++)
			{
				try
				{
					found = ((String)answers.get(index)).toLowerCase().contains(searchStr);
				}
				catch (Exception ex)
				{
					break;
				}

				if (found)
				{
					result = index;
					break;
				}
			}
		}

		return result;
	}

	/**********************************************************************************************/
	protected void loadItems()
	{
		int index = 0;
		int qsCount = 0;
		int ansCount = 0;
		String qsKey = null;
		String ansKey = null;
		int rid = 0;
		String str = null;

		try
		{
			qsCount = 72;
			ansCount = 72;

			questions = new ArrayList(qsCount);
			answers = new ArrayList(ansCount);

			// A missing resource throws and ends loading early; the lists keep what was added so
			// far, and questions may then hold one more entry than answers.
			for (index=0; index < 72; index++)
			{
				qsKey = "FAQ_Q_"+index;
				rid = AppUtils.getResourceId(activity, "string", qsKey);
				str = activity.getResources().getString(rid);
				// Questions are shown in upper case.
				str = str.toUpperCase();
				questions.add(str);

				ansKey = "FAQ_A_"+index;
				rid = AppUtils.getResourceId(activity, "string", ansKey);
				str = activity.getResources().getString(rid);
				answers.add(str);
			}

			ansCount = questions.size();
			// Sized to the answer count so getView has one cache slot per row.
			itemViews = new View[answers.size()];
		}
		catch (Exception ex)
		{
		}
	}

	/*********************************************************************************************/
	protected void prepareItem(int position)
	{
		try
		{
			int cnt = questions.size();
		}
		catch (Exception ex)
		{
		}
	}

	/*********************************************************************************************/
	protected boolean bindView(View v, int position)
	{
		try
		{
			String question = (String)questions.get(position);
			String answer = (String)answers.get(position);

			// Rows with a null question or answer are left blank.
			if ((question == null) || (answer == null))
			{
				return false;
			}

			TextView questionView = (TextView)v.findViewById(AppUtils.getResourceId(activity, "id", "faq_q"));
			TextView answerView =  (TextView)v.findViewById(AppUtils.getResourceId(activity, "id", "faq_a"));

			questionView.setText(question);

			answerView.setText(answer);
		}
		catch (Exception ex)
		{
		}

		// Returns true even when a view lookup or setText threw.
		return true;
	}

	/*********************************************************************************************/
	public int getCount()
	{
		int count = 0;

		try
		{
			// Zero rows until loadItems has created the list.
			if (questions != null)
			{
				count = questions.size();
			}
		}
		catch (Exception ex) {}

		return count;
	}

	/*********************************************************************************************/
	public boolean isEnabled(int position)
	{
		// No row can be selected or clicked as a list item.
		return false;
	}

	/*********************************************************************************************/
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		View newView = null;

		try
		{
			// Reallocating throws away every cached row. Example: position 80 with a 72-slot array
			// gives a new 90-slot array, and each row shown after that is inflated again.
			if ((itemViews == null) || (position >= itemViews.length))
			{
				itemViews = new View[position + 10];
			}

			// The cached row takes priority; convertView is used only when this block throws.
			view = itemViews[position];

			if (view == null)
			{
				int itemLayoutId = AppUtils.getResourceId(activity, "layout", "faqitem");
				newView = inflater.inflate(itemLayoutId, parent, false);

				bindView(newView, position);

				itemViews[position] = newView;
				view = newView;
			}
		}
		catch (Exception ex)
		{
			return convertView;
		}

		try
		{
			prepareItem(position);
		}
		catch (Exception ex)
		{
		}

		return view;
	}

	/***********************************************************************/
	@Override
	public void onClick(View view)
	{
		int index = -1;

		try
		{
			// Reads the clicked view's tag as a number. A missing or non-numeric tag leaves index
			// at -1.
			index = Integer.parseInt(view.getTag().toString());
		}
		catch (Exception ex) {}
	}
}
