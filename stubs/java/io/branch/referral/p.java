package io.branch.referral;

/** Stand-in for the link-sharing SDK: hears what happens to a share sheet. */
public interface p
{
	/** The share sheet was launched. */
	void a();

	/** The user picked a channel (the chosen app's package). */
	void a(String channel);

	/** The link was shared on the channel, or error tells why not. */
	void a(String link, String channel, ad error);

	/** The share sheet was dismissed. */
	void b();
}
