/*
 * Forwards any click, whatever view it came from, to Faq.handleClick.
 */
package com.lanretia.ovulationpro;

import android.view.View;

/**************************************************************************************************/
class FaqClickListener implements View.OnClickListener
{
	final Faq faq;

	FaqClickListener(Faq faq)
	{
		this.faq = faq;
	}

	@Override
	public void onClick(View v)
	{
		this.faq.handleClick();
	}
}
