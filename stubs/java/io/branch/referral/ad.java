package io.branch.referral;

/** Stand-in for the link-sharing SDK: an error handed to a listener. */
public class ad
{
	private final String message;

	public ad(String message)
	{
		this.message = message;
	}

	@Override
	public String toString()
	{
		return this.message;
	}
}
