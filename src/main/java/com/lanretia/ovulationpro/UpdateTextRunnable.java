/*
 * Carries a message to Lanretia's bridge under ExtraKeys.MESSAGE, for a run posted to another
 * thread such as the UI thread.
 */
package com.lanretia.ovulationpro;

/**************************************************************************************************/
class UpdateTextRunnable implements Runnable
{
	final Lanretia lanretia;
	final String message;

	UpdateTextRunnable(Lanretia lanretia, String message)
	{
		this.lanretia = lanretia;
		this.message = message;
	}

	@Override
	public void run()
	{
		// The message is fixed when the runnable is built, so a later change by the caller does
		// not affect what is sent.
		this.lanretia.sendToBridge(ExtraKeys.MESSAGE, this.message);
	}
}
