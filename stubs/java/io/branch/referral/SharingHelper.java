package io.branch.referral;

/** Stand-in for the link-sharing SDK: the share targets a share sheet can offer first. */
public class SharingHelper
{
	/** A share target, by its app's package. */
	public enum SHARE_WITH
	{
		FACEBOOK("com.facebook.katana"),
		WHATS_APP("com.whatsapp"),
		TWITTER("com.twitter.android");

		public final String packageName;

		SHARE_WITH(String packageName)
		{
			this.packageName = packageName;
		}
	}
}
