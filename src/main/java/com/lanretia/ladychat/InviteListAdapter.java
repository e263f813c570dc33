/*
 * Shows pending invites as rows built from JSON arrays: 1 is the name, 5 the time, 6 the user id
 * and 7 the avatar flag. Accept, decline and block clicks build a server URL from the session
 * query and the row's user id. sendAction requests that URL, and InviteActionCallback then calls
 * markResponded to relabel the row. Row views are cached in views, and respondedFlags is kept
 * parallel to posts and rebuilt on every append.
 */
package com.lanretia.ladychat;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;

public class InviteListAdapter extends PostAdapter
{
	protected final boolean		showAvatars	= false;
		
	protected Context           context     = null;	
	/**
	 * One entry per post, set to true once the server has confirmed an action for that row; every
	 * appendPosts resets all entries to false.
	 */
	protected boolean[]			respondedFlags
											= null;
	
    /**
     * View ids looked up in bindPost, where 0 means not looked up yet. onClick and markResponded
     * compare against them, so they stay 0 until the first row is bound.
     */
    int imageId = 0;
    int nameId = 0;
    int timeId = 0;
    int acceptId = 0;
    int declineId = 0;
    int blockId = 0;

	public InviteListAdapter(Context parentContext)
	{
		super(parentContext);
		
		try
		{
            context = parentContext;
		    
		}
		catch (Exception e) { }
	}	

    /**
     * Uses action code 23 and status 1, so a successful reply relabels the row as accepted.
     */
    protected void acceptInvite(String ruid, int pos)
    {
		try
		{
			String url = "https://chatserver.example/chat/index.php?ac=23"
						 + ChatUtil.getSessionQuery()
						 + "&ruid=" + Uri.encode(ruid);
			
			sendAction(url, 1, pos);
		}
		catch (Exception e) { }
	}  

    /**
     * Sends nothing if the flag for pos is already set. Null flags or an out-of-range pos let the
     * request through. The flag is set only when a reply succeeds, so two taps before the first
     * reply both send.
     */
    protected void sendAction(String url, int status, int pos)
    {
    	boolean responded = false;
    	
    	try
    	{
    		if (respondedFlags != null)
    		{
    			if (respondedFlags[pos] == true)
    				responded = true;
    		}
    	}
    	catch (Exception e) { }
    	
    	if (responded == true)
    		return;
    	
        try
        {
            AsyncHttpClient client = new AsyncHttpClient();

            client.get(url,
                new InviteActionCallback(this, status, pos));
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Converts every element with getJSONArray; a non-array element throws before posts changes,
     * so the whole batch is dropped.
     */
    @Override
    protected void appendPosts(JSONArray jsonArray, boolean prepend)
    {
    	try
    	{
			if (jsonArray != null)
			{
				int len = jsonArray.length();				
				ArrayList<JSONArray> newArray = new ArrayList<JSONArray>(len);
							
				for (int i = 0; i < jsonArray.length(); i++)
					newArray.add(jsonArray.getJSONArray(i));
				
				int newSize = newArray.size();
				
				if (posts == null)
				{
					posts = newArray;
					views = new View[newSize];
				}				
				
				else
				{
					
					// New rows go in front and every old index shifts, so all cached views are
					// dropped. For example, 3 old rows plus 2 new ones give rows 0–1 new, rows 2–4
					// old, and an empty views array of 5.
					if (prepend)
					{
						newArray.addAll(posts);
						posts = newArray;
						
						views = new View[posts.size()];
					}
					
					else
					{
						// Appending keeps old indexes, so cached views are copied into a longer
						// array and the new slots stay empty.
						posts.addAll(newArray);
						
						View[] newViews = new View[posts.size()];
						
						try
						{
							for (int i = 0; i < views.length; i++)
								newViews[i] = views[i];
						}
						catch (Exception e) { }
						
						views = newViews;
					}
				}
				
				respondedFlags = new boolean[posts.size()];
			}			
    	}
    	catch (Exception e) { }
    }
    
    @Override
    protected boolean bindPost(View row, int pos)
    {
		try
		{
			JSONArray jsonArray = (JSONArray) posts.get(pos);
			
			if (jsonArray == null)
				return false;
						
			// Each id is looked up only on the first bind, then reused by every later row.
			if (imageId == 0)
				imageId = ChatUtil.getResourceId("id", "invite_image");
			
			if (nameId == 0)
				nameId = ChatUtil.getResourceId("id", "invite_name");			
			
			if (timeId == 0)
				timeId = ChatUtil.getResourceId("id", "invite_time");
			
			if (acceptId == 0)
				acceptId = ChatUtil.getResourceId("id", "invite_accept");
			
			if (declineId == 0)
				declineId = ChatUtil.getResourceId("id", "invite_decline");
			
			if (blockId == 0)
				blockId = ChatUtil.getResourceId("id", "invite_block");
			
			CircleImageView circleImage = (CircleImageView) row.findViewById(imageId);
			
			TextView textName = (TextView) row.findViewById(nameId);
			
			TextView textTime = (TextView) row.findViewById(timeId);
			
			TextView textAccept = (TextView) row.findViewById(acceptId);			
			TextView textDecline = (TextView) row.findViewById(declineId);
			TextView textBlock = (TextView) row.findViewById(blockId);
            
			String name = jsonArray.getString(1);			
			String time = ChatUtil.getRelativeTime(jsonArray.getString(5));
			String avFlag = jsonArray.getString(7);	
			
			textName.setText(Html.fromHtml(name));
			textTime.setText(time);
			
			textName.setTag(pos);
			circleImage.setTag(pos);			
			textAccept.setTag(pos);
			textDecline.setTag(pos);
			textBlock.setTag(pos);
						
			// The avatar is loaded only when field 7 is exactly "1".
			if ("1".equals(avFlag))
			{
				loadThumbnail(circleImage, pos);
			}
            
			textName.setOnClickListener(this);
			circleImage.setOnClickListener(this);
			textAccept.setOnClickListener(this);
			textDecline.setOnClickListener(this);
			textBlock.setOnClickListener(this);
			
			// A null label keeps the text from the row layout.
			String acceptLabel = ChatUtil.getUpperStringByName("accept");
	        
	        if (acceptLabel != null)
	        	textAccept.setText(acceptLabel);
	        	        
	        String declineLabel = ChatUtil.getUpperStringByName("decline");
	        
	        if (declineLabel != null)
	        	textDecline.setText(declineLabel);
	        
	        String blockLabel = ChatUtil.getUpperStringByName("block");
	        
	        if (blockLabel != null)
	        	textBlock.setText(blockLabel);	        	        			
		}
		catch (Exception e)
		{			
		}
		
		return true;
    }

	@Override
	public View getView(int pos, View view, ViewGroup parent)
	{
	    try
	    {
            // Replaces the cache with an empty array of pos + 10 slots. For example, pos 12 with
            // 10 slots gives 22 empty slots, so every row is inflated again.
            if ((views == null) || (pos >= views.length))
            {
                views = new View[pos + 10];
            }
            
            View newView = views[pos];
          
            // Each position is inflated and bound once, and later calls return the cached view
            // while ignoring the recycled view passed in. On an exception the passed view is
            // returned.
            if (newView == null)
            {
                int inviteRowId = ChatUtil.getResourceId("layout", "inviterow");
                newView = inflater.inflate(inviteRowId, parent, false);                
                bindPost(newView, pos);
                
                views[pos] = newView;
            }
            
            return newView;		    
	    }
	    catch (Exception e)
	    {
	    }
	    
	    return view;
	}	
	
	/**
	 * Status 1, 2 or 3 relabels the accept, decline or block button and hides the other two. If no
	 * view is cached at pos, the exception is swallowed before the flag is set.
	 */
	protected void markResponded(int status, int pos)
	{
		try
		{
			View theView = views[pos];
			
			TextView textAccept = (TextView) theView.findViewById(acceptId);			
			TextView textDecline = (TextView) theView.findViewById(declineId);	
			TextView textBlock = (TextView) theView.findViewById(blockId);
						
			if (status == 1)
			{
				String label = ChatUtil.getUpperStringByName("accepted");
				
				if (label != null)
					textAccept.setText(label);
				
				ChatUtil.hideView(textDecline);
				ChatUtil.hideView(textBlock);
			}
			
			else if (status == 2)
			{
				String label = ChatUtil.getUpperStringByName("declined");
				
				if (label != null)
					textDecline.setText(label);
				
				ChatUtil.hideView(textAccept);
				ChatUtil.hideView(textBlock);
			}
			
			else if (status == 3)
			{
				String label = ChatUtil.getUpperStringByName("blocked");
				
				if (label != null)
					textBlock.setText(label);
				
				ChatUtil.hideView(textAccept);
				ChatUtil.hideView(textDecline);
			}
			
			if (respondedFlags != null)
				respondedFlags[pos] = true;
		}
		catch (Exception e) { }
	}

    /**
     * Uses action code 24 and status 2, so a successful reply relabels the row as declined.
     */
    protected void declineInvite(String ruid, int pos)
    {
		try
		{
			String url = "https://chatserver.example/chat/index.php?ac=24"
						 + ChatUtil.getSessionQuery()
						 + "&ruid=" + Uri.encode(ruid);
			
			sendAction(url, 2, pos);
		}
		catch (Exception e) { }
	}
    
    /**
     * Uses action code 25 and status 3, so a successful reply relabels the row as blocked.
     */
    protected void blockInvite(String ruid, int pos)
    {
		try
		{
			String url = "https://chatserver.example/chat/index.php?ac=25"
						 + ChatUtil.getSessionQuery()
						 + "&ruid=" + Uri.encode(ruid);
			
			sendAction(url, 3, pos);
		}
		catch (Exception e) { }
	}
    
	@Override
	public int getCount()
	{
		int count = 0;
		
		try
		{
			if (posts != null)
				count = posts.size();
		}
		catch (Exception e) { }
		
		return count;
    }

    protected void showNoConnection()
    {
        try
        {
    		ChatUtil.showShortToast(ChatUtil.getResourceId("string", "no_connection"));
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Rows cannot be selected; only their child views react, through onClick.
     */
    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }
    
	/**
	 * The view tag holds the row position and field 6 the user id. The image and the name open the
	 * profile with fields 1 and 7, and the three buttons send their action for that row.
	 */
	@Override
	public void onClick(View view)
	{
		try
		{            
			int idx = Integer.parseInt(view.getTag().toString());
			int id = view.getId();
			
			String uid = getPostField(idx, 6);

	        if ((id == imageId) || (id == nameId))
	        {
                openUserProfile(uid, getPostField(idx, 1), getPostField(idx, 7));
	        }
	        
	        else if (id == acceptId)
	        {
	        	acceptInvite(uid, idx);
	        }
	        
	        else if (id == declineId)
	        {
	        	declineInvite(uid, idx);
	        }
	        
	        else if (id == blockId)
	        {
	        	blockInvite(uid, idx);
	        }
		}
		catch (Exception e)
		{			
		}
	}
}
