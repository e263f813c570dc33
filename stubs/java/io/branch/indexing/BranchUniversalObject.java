/**
 * Stand-in for the link-sharing SDK: the object a link is made for. Its link is built here, with
 * no link service: https://app.example/link?key=value for each metadata entry.
 */
package io.branch.indexing;

import android.app.Activity;
import android.net.Uri;

import io.branch.referral.Branch;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BranchUniversalObject
{
	private final LinkedHashMap<String, String> metadata = new LinkedHashMap<String, String>();
	private String identifier, url, title, description, imageUrl;
	private CONTENT_INDEX_MODE indexMode;

	/** How a shared object may be indexed. */
	public enum CONTENT_INDEX_MODE
	{
		PUBLIC
	}

	public void setCanonicalIdentifier(String identifier)
	{
		this.identifier = identifier;
	}

	public void setCanonicalUrl(String url)
	{
		this.url = url;
	}

	public void setContentIndexingMode(CONTENT_INDEX_MODE indexMode)
	{
		this.indexMode = indexMode;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setContentDescription(String description)
	{
		this.description = description;
	}

	public void setContentImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void addContentMetadata(String key, String value)
	{
		this.metadata.put(key, value);
	}

	public HashMap<String, String> getMetadata()
	{
		return this.metadata;
	}

	/** Builds the link carrying the metadata and offers it through the style's share sheet. */
	public void showShareSheet(Activity activity, LinkProperties properties, ShareSheetStyle style, Branch.BranchLinkShareListener listener)
	{
		Uri.Builder builder = new Uri.Builder().scheme("https").authority(Branch.LINK_HOST).path(Branch.LINK_PATH);
		for (Map.Entry<String, String> entry : this.metadata.entrySet())
		{
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		style.share(activity, builder.build().toString(), listener);
	}
}
