/**
 * Stand-in for the link-sharing SDK: the session start. A link made by BranchUniversalObject
 * (https://app.example/link?key=value...) gives its metadata back; any other Uri gives null.
 */
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

public class Branch
{
	public static final String LINK_HOST = "app.example";
	public static final String LINK_PATH = "/link";

	private static final Branch INSTANCE = new Branch();

	/** Hears the object a session was opened with (null when none). */
	public interface BranchUniversalReferralInitListener
	{
		void onInitFinished(BranchUniversalObject item, LinkProperties props, BranchError error);
	}

	/** Hears what happens to a share sheet. */
	public interface BranchLinkShareListener
	{
		/** The share sheet was launched. */
		void onShareLinkDialogLaunched();

		/** The user picked a channel (the chosen app's package). */
		void onChannelSelected(String channel);

		/** The link was shared on the channel, or error tells why not. */
		void onLinkShareResponse(String link, String channel, BranchError error);

		/** The share sheet was dismissed. */
		void onShareLinkDialogDismissed();
	}

	public static Branch getInstance(Context context)
	{
		return INSTANCE;
	}

	/**
	 * Calls back callback.onInitFinished(object, properties, null) when data is one of these links
	 * with metadata, else callback.onInitFinished(null, null, null); on the activity's UI thread
	 * when there is one. Returns whether data was such a link.
	 */
	public boolean initSession(final BranchUniversalReferralInitListener callback, Uri data, Activity activity)
	{
		BranchUniversalObject object = null;
		if (data != null && "https".equals(data.getScheme()) && LINK_HOST.equals(data.getHost()) && LINK_PATH.equals(data.getPath()))
		{
			for (String key : data.getQueryParameterNames())
			{
				if (object == null)
					object = new BranchUniversalObject();
				object.addContentMetadata(key, data.getQueryParameter(key));
			}
		}
		final BranchUniversalObject item = object;
		final LinkProperties props = (object == null) ? null : new LinkProperties();
		Runnable call = new Runnable()
		{
			@Override
			public void run()
			{
				callback.onInitFinished(item, props, null);
			}
		};
		if (activity == null)
			call.run();
		else
			activity.runOnUiThread(call);
		return item != null;
	}
}
