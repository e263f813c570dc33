/*
 * Handles a reset broadcast by telling Lanretia to show its web view; the broadcast's content is
 * ignored.
 */
package com.lanretia.ovulationpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**************************************************************************************************/
class LanretiaResetReceiver extends BroadcastReceiver
{
	final Lanretia lanretia;

	LanretiaResetReceiver(Lanretia lanretia)
	{
		this.lanretia = lanretia;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		this.lanretia.showWebView();
	}
}
