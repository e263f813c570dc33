package com.lanretia.ovulationpro;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.util.HashMap;

/**************************************************************************************************/
class BranchLinkCallback implements io.branch.referral.u
{
	final Lanretia lanretia;

	BranchLinkCallback(Lanretia lanretia)
	{
		this.lanretia = lanretia;
	}

	@Override
	public void a(BranchUniversalObject item, LinkProperties props, io.branch.referral.ad error)
	{
		HashMap map = null;

		// Branch is stopped when item is null, or when error is null. With an item and an error,
		// nothing happens.
		if (item == null)
		{
			this.lanretia.stopBranch();
		}
		else
		{
			if (error == null)
			{
				this.lanretia.stopBranch();

				map = item.a();

				props.b();

				this.lanretia.handleDeepLink(map);
			}
		}
	}
}
