/*
 * Receives the result of the Branch session start and passes the deep link's metadata map to
 * Lanretia.
 */
package com.lanretia.ovulationpro;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.HashMap;

/**************************************************************************************************/
class BranchLinkCallback implements Branch.BranchUniversalReferralInitListener
{
	final Lanretia lanretia;

	BranchLinkCallback(Lanretia lanretia)
	{
		this.lanretia = lanretia;
	}

	@Override
	public void onInitFinished(BranchUniversalObject item, LinkProperties props, BranchError error)
	{
		HashMap map = null;

		// Branch is stopped when no item came back or when it came back without an error. An item
		// with an error leaves Branch running and handles nothing.
		if (item == null)
		{
			this.lanretia.stopBranch();
		}
		else
		{
			if (error == null)
			{
				this.lanretia.stopBranch();

				// The metadata map is handed to handleDeepLink as is; the link properties are read
				// but not passed on.
				map = item.getMetadata();

				props.getFeature();

				this.lanretia.handleDeepLink(map);
			}
		}
	}
}
