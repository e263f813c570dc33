/** Stand-in for the link-sharing SDK: a link's channel and control parameters. */
package io.branch.referral.util;

import java.util.HashMap;

public class LinkProperties
{
	private final HashMap<String, String> controls = new HashMap<String, String>();
	private String channel;

	public void a(String key, String value)
	{
		this.controls.put(key, value);
	}

	public void b(String channel)
	{
		this.channel = channel;
	}

	public String b()
	{
		return this.channel;
	}
}
