/*
 * Polls the chat server for newer posts on a repeating Handler timer and fetches older posts on
 * request, feeding both into one ChatListAdapter. Results arrive as local broadcasts: "dataready"
 * and "olddataready" carry JSON that applyJson merges into the adapter, and "moredata" triggers
 * fetchOldData. The constructor builds the adapter, registers the receivers and starts the timer.
 * pause stops the timer and the receivers together, and resume restarts both.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.widget.ListView;

import org.json.JSONArray;

/**
 * Controller for chat list view
 * 
 * This class is responsible for managing a list of chat posts
 * from the server. It handles initial data fetching, refresh
 * schedules, adapter management, and receiving broadcast data.
 */
public class ChatListController
{
	/**
	 * True to turn debugging mode on
	 */
	protected static boolean	debugMode		= false;

	/**
	 * True to fill the list with generated placeholder rows instead of server data
	 */
	protected static boolean		        demoMode			    = false;	
	
	protected static boolean			busy			    = false;	

	/**
	 * Per-instance time of the last older-posts request, used by the 6 second limit in
	 * fetchOldData.
	 */
	protected long                  lastFetchTime		= 0;
	/**
	 * Static, so the 3 second limit in refreshList is shared by every controller in the process.
	 */
	protected static long           lastRefreshTime     = 0;
	
	/**
	 * Lets startRefresh start only one self-reposting refresh chain.
	 */
	protected boolean               refreshScheduled    = false;

	protected final boolean         alive               = false;
	protected final boolean         enabled  	        = true;
		
	protected int                   rowCounter          = 0;
	protected final boolean         loadOnStart         = true;
	protected boolean               firstLoad           = true;
	protected boolean               silent              = false;
		
	protected boolean               useDelayedPost      = true;
	
	protected Context               context             = null;
	protected ChatFetcher           newDataLoader	    = null;
	protected ChatFetcher           oldDataLoader       = null;
	protected BounceListView        listView            = null;
	protected ListView              listViewFallback    = null;
	protected ChatListAdapter       adapter             = null;
	    
	protected Handler			    handler             = null;
		
	final Runnable		            refreshRunnable
		                             = new ChatListRefreshRunnable(this);
		
	private BroadcastReceiver       newDataReceiver     = new ChatDataReceiver(this);
		
	private BroadcastReceiver       oldDataReceiver     = new ChatCachedDataReceiver(this);
		
	private BroadcastReceiver       moreDataReceiver    = new MoreDataReceiver(this);

	/**
	 * Any exception, including a ClassCastException when list is not a BounceListView, ends setup
	 * at that step without being reported.
	 */
	public ChatListController(Context context, ListView list, boolean silent)
	{
		try
		{
			this.context = context;
			this.listView = (BounceListView) list;
			this.silent = silent;
			
			// Debug mode clears the stored nicknames so that ChatApp.resolveNickname generates a
			// new one.
			if (debugMode)
			{
				ChatUtil.removePref("nick");
				ChatUtil.removePref("autonick");				
			}
						    				
			newDataLoader = new ChatFetcher("dataready");
			
			setupAdapter(context);
			
			registerReceivers();
			
			startRefresh();
		}
		catch (Exception e) { }
	}
	
	protected void refreshList()
	{
		try
		{
			if (demoMode)
			{
				addRowPlaceholder();
			}
			else
			{
				long now = System.currentTimeMillis();
				long diff = (now - lastRefreshTime);
				
				// For example, a call 2500 ms after the last accepted call returns here without
				// fetching.
				if (diff < 3000)
					return;
				
				lastRefreshTime = now;
				
				String topCid = null;	
				String lang = ChatApp.getLanguage();
				
				if (adapter == null)
					topCid = null;
				else
					topCid = adapter.getFirstPostId();
				
				// An empty list asks for posts after id "0".
				if (topCid == null)
				{
					topCid = "0";
				}
					
				String baseUrl = "https://chatserver.example"
						     + "/chat/index.php?ac=14"
						     + "&topcid=" + Uri.encode(topCid);
				
				String url = baseUrl + ChatUtil.getLangQuery();
				
				// With a language set, the URL is rebuilt from baseUrl using the session query
				// plus "&lang=" + lang in place of getLangQuery.
				if (lang != null)
				{
					url = baseUrl
						  + ChatUtil.getSessionQuery()
						  + "&lang=" + lang;
				}
				
				// A topCid of "0" means the list is empty. On the first load a connection check is
				// shown unless the controller is silent, and the fetch is delayed by 1000 ms when
				// useDelayedPost is set.
				if ("0".equals(topCid))
				{
					if (firstLoad && !silent)
					{
						ChatUtil.showConnectionCheck(true);
					}
					
					if (useDelayedPost)
					{
						scheduleFetch(newDataLoader, url);
					}
					else
					{
						newDataLoader.fetch(url);
					}
				}
				else
				{
					newDataLoader.fetch(url);
				}
								
				return;
			}
		}
		catch (Exception e) { }
	}
	
	protected void setupAdapter(Context context)
	{
		try
		{
			adapter = new ChatListAdapter(context);
			
			listView.setAdapter(adapter);
			listView.resetScroll();
			listView.setBounce(true);
		}
		catch (Exception e) { }
	}
    
    /**
     * Posts a DelayedRequestRunnable on a new Handler for the calling thread, so loader.fetch(url)
     * runs about 1000 ms later.
     */
    protected void scheduleFetch(final ChatFetcher loader, final String url)
    {				
		DelayedRequestRunnable runnable
			= new DelayedRequestRunnable(this, loader, url);
		
		Handler handler = new Handler();		
		handler.postDelayed(runnable, 1000);
    }
    
    /**
     * Null, empty or empty-array input only clears firstLoad. Otherwise the posts go to the
     * adapter with tail, the list is redrawn and a notification sound plays for every non-empty
     * batch. The scroll is reset only for the first batch.
     */
    protected void applyJson(String json, boolean tail)
    {
    	try
    	{
    		if ((json == null) || (json.length() == 0))
    		{
    			firstLoad = false;
    			return;
    		}
    		
    		int len = json.length();
    		
    		JSONArray jsonArray = new JSONArray(json);
    		
    		if ((jsonArray == null) || (jsonArray.length() == 0))
    		{
    			firstLoad = false;
    			return;
    		}
    		    			
	    	if (adapter == null)
	    		setupAdapter(context);

	    	adapter.appendPosts(jsonArray, tail);
    			    		
	    	adapter.notifyDataSetChanged();
	    			    				    				        
	        ChatUtil.playNotificationSound();
	        
	        if (firstLoad)
	        	listView.resetScroll();

	        firstLoad = false;
	        
    	}
    	catch (Exception e) { }
    }
    
	/**
	 * One tick of the refresh loop. It fetches only while the screen is on, then reposts
	 * refreshRunnable, which calls this method again; only stopRefresh ends the loop. The delay is
	 * 20000 ms for "pt" or "es" and 40000 ms for any other language or null.
	 */
	protected void scheduleRefresh()
	{
		try
		{
			boolean fastRefresh = false;			
			String lang = ChatApp.getLanguage();
						
			if ("pt".equals(lang))
				fastRefresh = true;
			
			else if ("es".equals(lang))
				fastRefresh = true;
			
			if (ChatUtil.isScreenOn())
				refreshList();
			
			// Created on the first tick, on the calling thread's looper; stopRefresh removes
			// callbacks from this same handler.
			if (handler == null)
				handler = new Handler();			
			
			int delay = 0;
			
			if (fastRefresh)
				delay = 20000;
			else
				delay = 40000;
			
			handler.postDelayed(refreshRunnable, delay);
			
			return;
		}
		catch (Exception e) { }
	}
	
	protected void startRefresh()
	{
		if (!refreshScheduled)
			scheduleRefresh();
		
		refreshScheduled = true;
	}
	
	/**
	 * If no handler exists yet, the exception is swallowed and refreshScheduled keeps its value.
	 */
	protected void stopRefresh()
	{
		try
		{
			handler.removeCallbacks(refreshRunnable);			
			refreshScheduled = false;			
		}
		catch (Exception e) { }
	}
	
	/**
	 * Requests posts older than the adapter's last post id, and sends nothing when the list has no
	 * posts.
	 */
	protected void fetchOldData()
	{
		try
		{
			if (oldDataLoader == null)
				oldDataLoader = new ChatFetcher("olddataready");
			
			long now = System.currentTimeMillis();
			long diff = (now - lastFetchTime);
			
			if (diff < 6000L)
				return;
			
			// The timestamp is stored before the last post id is checked, so a call on an empty
			// list still blocks further calls for 6000 ms.
			lastFetchTime = now;

			String url = null;

			String botCid = null;
			String lang = ChatApp.getLanguage();
			
			if (adapter == null)
				botCid = null;
			else
				botCid = adapter.getLastPostId();
			
			if (botCid != null)
			{
				String baseUrl = "https://chatserver.example/chat/index.php?ac=15"
				      + "&botcid=" + Uri.encode(botCid);
				
				url = baseUrl + ChatUtil.getLangQuery();
				
				if (lang != null)
				{
					url = baseUrl + ChatUtil.getSessionQuery()
						  + "&lang=" + lang;					
				}
				
				oldDataLoader.fetch(url);
				return;
			}
		}
		catch (Exception e) { }
	}
	
	protected void pause()
	{
		try
		{
			stopRefresh();
			unregisterReceivers();
		}
		catch (Exception e) { }
	}
	
	/**
	 * Unregistering first keeps each receiver registered once, even when resume runs without a
	 * pause before it.
	 */
	protected void resume()
	{
		try
		{
			unregisterReceivers();
			registerReceivers();
			startRefresh();
		}
		catch (Exception e) { }
	}
	
	/**
	 * Builds demo data: two rows whose last field counts up. From rowCounter 0 it builds
	 * [[row1,f2,f3,f4,row0],[row2,f2,f3,f4,row1]] and leaves rowCounter at 2; org.json reads the
	 * bare words as strings.
	 */
	protected void addRowPlaceholder()
	{
		String col5 = "row" + rowCounter;
		rowCounter++;
		
		String col5b = "row" + rowCounter;
		rowCounter++;
		
		String json = "[";
		json += "[row1,f2,f3,f4," + col5 + "],";
		
		json += "[row2,f2,f3,f4," + col5b + "]";
				
		json += "]";
		
		applyJson(json, true);
	}
	
	/**
	 * Uses the same action names the two ChatFetcher instances are built with, plus "moredata" for
	 * older-post requests.
	 */
	protected void registerReceivers()
	{
		try
		{
		    android.support.v4.content.LocalBroadcastManager.getInstance(context).registerReceiver(newDataReceiver,
		            new IntentFilter("dataready"));

		    android.support.v4.content.LocalBroadcastManager.getInstance(context).registerReceiver(oldDataReceiver,
		            new IntentFilter("olddataready"));

		    android.support.v4.content.LocalBroadcastManager.getInstance(context).registerReceiver(moreDataReceiver,
		            new IntentFilter("moredata"));
		}
		catch (Exception e) { }
	}
	
	protected void unregisterReceivers()
	{
		try
		{
			android.support.v4.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(newDataReceiver);
			android.support.v4.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(oldDataReceiver);
			android.support.v4.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(moreDataReceiver);
		}
		catch (Exception e) { }
	}
}
