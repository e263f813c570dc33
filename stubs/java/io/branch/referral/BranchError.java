package io.branch.referral;

/** Stand-in for the link-sharing SDK: an error handed to a listener. */
public class BranchError
{
	private final String message;

	public BranchError(String message)
	{
		this.message = message;
	}

	@Override
	public String toString()
	{
		return this.message;
	}
}
