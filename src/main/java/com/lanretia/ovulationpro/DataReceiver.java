/*
 * Forwards the "data" string extra of a received broadcast to Lanretia's bridge under
 * ExtraKeys.DATA.
 */
package com.lanretia.ovulationpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**************************************************************************************************/
class DataReceiver extends BroadcastReceiver
{
	final Lanretia lanretia;

	DataReceiver(Lanretia lanretia)
	{
		this.lanretia = lanretia;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// A missing extra gives null, which is forwarded unchanged; any exception in the
			// forward is swallowed.
			String data = intent.getStringExtra("data");

			this.lanretia.sendToBridge(ExtraKeys.DATA, data);
		}
		catch (Exception ex) {}
	}
}
