/*
 * Shows the user's messages by combining a copy cached in preferences with newer messages fetched
 * from the server. setupViews creates a ChatFetcher and a MessageAdapter, registers local
 * receivers for the messagesready, moremessages and messagedelete actions, shows the cached list,
 * then calls refreshMessages. refreshMessages asks for messages after the last known id, at most
 * once every three seconds. showMessages appends each fetched batch and writes the whole list back
 * to preferences. deleteMessage removes a message on the server and in memory, then saves and
 * rebuilds the list from that cache.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;

public class MessageActivity extends Activity  {

	
	//-- properties ------------------------------------
	
	protected final boolean showFooter = false;
	protected final boolean animateList = false;
	protected final boolean cacheEnabled = true;

	/**
	 * Static, so the three-second throttle in refreshMessages is shared by every instance of this
	 * screen and carries over when the screen is reopened.
	 */
	protected static long lastRefreshTime = 0;
	protected final boolean pollEnabled = true;
	protected LayoutInflater inflater = null;

	protected boolean asyncCheck = true;

	protected ChatFetcher loader = null;
	protected BounceListView bounceList = null;
	protected ListView listView = null;
	protected MessageAdapter adapter = null;

	/**
	 * When set, showMessages calls applyPending on the adapter after the next non-empty batch and
	 * then clears the flag.
	 */
	protected boolean pendingRefresh = false;

	//-- refresh events ------------------------------
	
	protected void refreshMessages() {
		try {
			
			// at most once per minTime milliseconds
			long curTime = System.currentTimeMillis();
			long minTime = 3000;
			// Calls closer than minTime apart are dropped, not queued: if the last request was at
			// 10000 ms, a call at 11500 does nothing and a call at 13000 fetches.
			if (curTime - lastRefreshTime >= minTime) {
			     lastRefreshTime = curTime;

			     String nextId = null;
				 if (adapter != null)nextId = adapter.getLastMessageId();
				 
				 // fetch messages after the last known id
				 if (nextId == null) nextId = "0";
				 // With no adapter or no known last id, the request uses "0", and the id is
				 // URL-encoded into the mid parameter.
				 String initUrl = "https://server.example/chat/index.php?ac=10&mid=" + Uri.encode(nextId) + ChatUtil.getSessionQuery();
				 boolean status = loader.fetch(initUrl);
				 if (!status) ChatUtil.showConnectionCheck(status);
			};
			
		} catch (Exception ex) {  };				
	}
	
	/**
	 * Order matters: deleteOnServer looks up the id by position, so it runs while position still
	 * points at this message in adapter.messages; the in-memory removal, the save and the rebuild
	 * from the cache follow.
	 */
	protected void deleteMessage(int position) {
		
		try {

			JSONArray array = adapter.messages;
			array.toString();

			// on server
			this.deleteOnServer(position);
			
			// in memory
			array.remove(position);
			array.toString();

			// persists
			this.saveMessages();
			
			// rebuild the adapter from the cache
			this.reloadMessages();
			
		} catch (Exception ex) {  };				
	}

	
	//-- chat population ----------------------------------
	
	protected void showMessages(String response) {
		// A null or empty response is ignored, and the literal "0" is treated as a failed login
		// and shows a toast instead of being parsed. Each non-empty batch is appended, and
		// saveMessages then stores the whole adapter list, not just the batch.
		try {

			// null checks
			if ((response == null) || (response.length() == 0)) return;
			
			// check error
			if ("0".equals(response)) {
				ChatUtil.showShortToast(ChatUtil.getResourceId("string", "loginerror"));
			} else {

				// get json
				JSONArray array = new JSONArray(response);

				// empty list
				if (array.length() == 0) {
					// An empty batch only shows the no-messages toast and leaves the current list
					// and the cache alone.
					ChatUtil.showShortToast(ChatUtil.getResourceId("string", "no_messages"));
				
				} else {
					
					// setup initial views
					if (adapter == null) setupViews();

					// update the posts
					adapter.appendPosts(array, true);
					
					// save the recent messages
					this.saveMessages();
					
					adapter.notifyDataSetChanged();
	
					// hide loader
					ChatUtil.hideLoader();
					
					bounceList.setSelection(0);
					bounceList.resetBounce();
	
					// if edits exist
					if (pendingRefresh) {
						// Pending edits are applied after the new rows are in place, and the flag
						// is cleared so they run once.
						adapter.applyPending();
						pendingRefresh = false;
					}
				}
			}

		} catch (Exception ex) { 
			
		};
	}
		
	
	//-- initialization ----------------------------------
	
	protected void setupViews() {
		// The cached list is shown before the network refresh, so rows appear without waiting;
		// refreshMessages then asks for messages after the adapter's last id.
		try {

			// by tag
	        bounceList = (BounceListView) findViewById(ChatUtil.getResourceId("id", "mylist"));
	        
	        // start handler
			loader = new ChatFetcher("messagesready");

			// create and set adapter
			createAdapter();

			// start listeners
			registerReceivers();

			// begin loading
			this.loadCachedMessages();
			this.refreshMessages();

		} catch (Exception ex) {  };				
	}
	
	protected void deleteOnServer(int position) {
		
		// A blank id sends no request, but deleteMessage still removes the message locally.
		try {
			
			// get message id
			String msgId = adapter.getMessageId(position);
			
			// if id not blank
			if (!ChatUtil.isBlank(msgId)) {
				
				// request the delete on the server
				 String initUrl = "https://server.example/chat/index.php?ac=29&mid=" + Uri.encode(msgId) + ChatUtil.getUidQuery();
				 ChatUtil.sendGetRequest(initUrl);
			}
			
		} catch (Exception ex) {  };				
	}
	

	/**
	 * A new adapter replaces the old one before the cache is read, so the list is rebuilt from the
	 * saved array instead of being appended to the old rows.
	 */
	protected void reloadMessages() {
		try {

			// setup general lists again
			bounceList = (BounceListView) findViewById(ChatUtil.getResourceId("id", "mylist"));
			createAdapter();
			loadCachedMessages();
		
		} catch (Exception ex) {  };				
	}

	protected void loadCachedMessages() {
		try {

			// load cache
	    	String response = ChatUtil.getPref("messages");
			
			// A missing or empty cache string, or an empty saved array, leaves the list untouched.
			if ((response != null) && (response.length() != 0)) {
				
				// get json
				JSONArray array = new JSONArray(response);
	
				// if not empty
				if (array.length() != 0) {
		
					// setup initial views
					if (adapter == null) setupViews();
					
					// update the posts
					adapter.appendPosts(array, true);
					adapter.notifyDataSetChanged();
					
					bounceList.setSelection(0);
					bounceList.resetBounce();
					
				}
					
			}
			
		} catch (Exception ex) {  };				
	}
	
	protected void createAdapter() {
		try {

			// create adapter
			adapter = new MessageAdapter(this);

			// assign adapter
			bounceList.setAdapter(adapter);
			bounceList.resetBounce();
			
			bounceList.setBounce(true);
			
		} catch (Exception ex) { 

		};
	}

	/**
	 * All three receivers are registered through LocalBroadcastManager, so each receives its
	 * action only from inside this app; onDestroy unregisters the same three.
	 */
	protected void registerReceivers() {
		try {

			// register for message list updates
			android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(readyReceiver, 
					new IntentFilter("messagesready"));
			
			// register for new messages
			android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(moreReceiver, 
					new IntentFilter("moremessages"));
			
			// register for delete event
			android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(deleteReceiver, 
					new IntentFilter("messagedelete"));
			
		} catch (Exception ex) {  };				
	}

		
	//-- callback events ----------------------------------

	private BroadcastReceiver deleteReceiver = new MessageDeleteReceiver(this);
	private BroadcastReceiver readyReceiver = new MessagesReadyReceiver(this);
	private BroadcastReceiver moreReceiver = new MoreMessagesReceiver(this);
	

	//-- user events ------------------------------------
	
	// leaving the view
	@Override
    public void finish() 
    { 
		super.finish(); 
		
		// apply exit animation
		try {
			if (ChatApp.zoomTransitions) {
				ChatUtil.playZoomOutFastTransition(this);
			} else {
	        	ChatUtil.slideBackTransition(this, ChatApp.slideFromLeft);
	        }
		} catch (Exception e) {
		};

    }
	
	protected void showTitle() {
		try {
			
			// apply label from session
			TextView viewTitle = (TextView) this.findViewById(ChatUtil.getResourceId("id", "pagetitle"));
			String title = ChatUtil.getUpperStringByName("messages");
			if (title != null) viewTitle.setText(title);
			
		} catch (Exception ex) {  };				
	}

	/**
	 * Stores the last message id under messagestop and the full adapter array under messages,
	 * which loadCachedMessages reads back; with no adapter the call throws and nothing is saved.
	 */
	protected void saveMessages() {
		try {

			// cache the message id
			String nextId = adapter.getLastMessageId();
			
			// get array
			JSONArray array = adapter.messages;
			String arrayStr = array.toString();
			
			// save
			ChatUtil.savePref("messagestop", nextId);
			ChatUtil.savePref("messages", arrayStr);
			
		} catch (Exception ex) {  };				
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// if async allowed
		if (asyncCheck) {
			
			// check that AsyncTask is available
			try {
				// Loads and initializes AsyncTask on the thread running onCreate; any failure is
				// ignored.
				Class.forName("android.os.AsyncTask");
			} catch (Throwable ex) {
			}
		}
		
		// handle work
		try {
	        
			// initialize globals
			ChatUtil.initResources();
			
			// create
			int layoutId = ChatUtil.getResourceId("layout", "messaging");
	        ChatUtil.setFullscreen(this);
	        if (ChatApp.zoomTransitions) {
				ChatUtil.playZoomInFastTransition(this);
			} else {
	        	ChatUtil.overrideSlideTransition(this, ChatApp.slideFromLeft);
	        	
	        }
	        // showTitle and setupViews both look up views, so the layout is set before either of
	        // them runs.
	        this.setContentView(layoutId);
	
	        this.inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	        // apply title
	        showTitle();
	        
	        // and list
	        setupViews();
	
		} catch (Exception e) { 
		};

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// a closed inbox must not take the next one's broadcasts
		try {
			android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(readyReceiver);
			android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(moreReceiver);
			android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteReceiver);
		} catch (Exception ex) {  };
	}
	
    @Override
    public void onPause() {
    	super.onPause();
    }

    @Override
    public void onResume() {
    	super.onResume();
    }

    //-- link events ------------------------------------

    public void shareFriends(View v) {
		try {
			
			// Shares only the fixed link, with no group id.
			String msg = "http://share.example/a";
			ChatUtil.shareText(msg);
			
		} catch (Exception ex) {  };				
    	
    }
    
    public void tapBack(View v) {
		try {
			
			// return home
			this.finish();
			
		} catch (Exception ex) {  };				
    	
    }


}
