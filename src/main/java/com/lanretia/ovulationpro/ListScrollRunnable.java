/*
 * A Runnable that scrolls the given ListView to one row when run, used for deferred scrolling such
 * as after the list has been laid out.
 */
package com.lanretia.ovulationpro;

import android.widget.ListView;

/**************************************************************************************************/
class ListScrollRunnable implements Runnable
{
	final Faq faq;
	final int position;
	final ListView listView;

	ListScrollRunnable(Faq faq, int position, ListView listView)
	{
		this.faq = faq;
		this.position = position;
		this.listView = listView;
	}

	@Override
	public void run()
	{
		// setSelection moves the list so the row at this position is shown.
		this.listView.setSelection(this.position);
	}
}
