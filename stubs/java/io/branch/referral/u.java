/** Stand-in for the link-sharing SDK: hears the object a session was opened with (null when none). */
package io.branch.referral;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

public interface u
{
	void a(BranchUniversalObject item, LinkProperties props, ad error);
}
