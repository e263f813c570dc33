/*
 * Forwards the "product_id" extra of a received broadcast to Lanretia's bridge under
 * ExtraKeys.PRODUCT_ID.
 */
package com.lanretia.ovulationpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**************************************************************************************************/
class ProductIdReceiver extends BroadcastReceiver
{
	final Lanretia lanretia;

	ProductIdReceiver(Lanretia lanretia)
	{
		this.lanretia = lanretia;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// A missing extra gives null, which is forwarded unchanged.
			String productId = intent.getStringExtra("product_id");

			this.lanretia.sendToBridge(ExtraKeys.PRODUCT_ID, productId);
		}
		catch (Exception ex) {}
	}
}
