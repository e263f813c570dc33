/** Stand-in for the link-sharing SDK: a link's feature and control parameters. */
package io.branch.referral.util;

import java.util.HashMap;

public class LinkProperties
{
	private final HashMap<String, String> controls = new HashMap<String, String>();
	private String feature;

	public void addControlParameter(String key, String value)
	{
		this.controls.put(key, value);
	}

	public void setFeature(String feature)
	{
		this.feature = feature;
	}

	public String getFeature()
	{
		return this.feature;
	}
}
