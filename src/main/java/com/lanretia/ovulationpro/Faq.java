/*
 * Ties a ListView to FaqAdapter. The search button's FaqClickListener leads to handleClick, which
 * asks the adapter for the position matching the trimmed search text. On a match it posts a
 * ListScrollRunnable to the list.
 */
package com.lanretia.ovulationpro;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

/**
 * The FAQ list with a search field; a search scrolls the list to the first matching entry.
 */
public class Faq extends Activity
{
	protected ListView listView = null;
	protected EditText searchField = null;
	protected FaqAdapter adapter = null;

	/*********************************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppUtils.requestNoTitle(this);
		// The layout and view ids are looked up by name at runtime through AppUtils.
		setContentView(AppUtils.getResourceId(this, "layout", "faq"));

		listView = (ListView) findViewById(AppUtils.getResourceId(this, "id", "faqlist"));
		searchField = (EditText) findViewById(AppUtils.getResourceId(this, "id", "faqsearch"));
		adapter = new FaqAdapter(this);
		listView.setAdapter(adapter);

		Button button = (Button) findViewById(AppUtils.getResourceId(this, "id", "faqbutton"));
		button.setOnClickListener(new FaqClickListener(this));
	}

	/*********************************************************************************************/
	protected void handleClick()
	{
		// Nothing found (-1) leaves the list where it is.
		int position = adapter.findQuestion(searchField.getText().toString().trim());

		if (position >= 0)
		{
			// Posted to the list so the scroll runs from its message queue, after any pending
			// layout.
			listView.post(new ListScrollRunnable(this, position, listView));
		}
	}
}
