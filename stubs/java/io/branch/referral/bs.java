package io.branch.referral;

/** Stand-in for the link-sharing SDK: a share target the share sheet offers first, by its app's package. */
public enum bs
{
	FACEBOOK("com.facebook.katana"),
	WHATS_APP("com.whatsapp"),
	TWITTER("com.twitter.android");

	public final String packageName;

	bs(String packageName)
	{
		this.packageName = packageName;
	}
}
