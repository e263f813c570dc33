/*
 * Forwards a completed purchase to Lanretia's bridge as ExtraKeys.PURCHASE, carrying the
 * broadcast's product id.
 */
package com.lanretia.ovulationpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**************************************************************************************************/
class PurchaseReceiver extends BroadcastReceiver
{
	final Lanretia lanretia;

	PurchaseReceiver(Lanretia lanretia)
	{
		this.lanretia = lanretia;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// Reads the same "product_id" extra as ProductIdReceiver; only the bridge key sent
			// differs.
			String id = intent.getStringExtra("product_id");

			this.lanretia.sendToBridge(ExtraKeys.PURCHASE, id);
		}
		catch (Exception ex) {}
	}
}
