/*
 * Shows pending friend invites in a BounceListView and offers a share action. onCreate sets the
 * title and calls setupViews, which creates a ChatFetcher and an InviteListAdapter, registers a
 * local broadcast receiver and requests the list; the fetcher and the receiver use the same
 * "invitesready" action name. showInvites hands each parsed, non-empty JSON array to the adapter,
 * and onDestroy unregisters the receiver.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;

public class InviteActivity extends Activity  {

	
	//-- properties ------------------------------------
	
	protected final boolean showFooter = false;
	protected final boolean animateList = true;
	protected final boolean cacheEnabled = true;
	protected final int pageSize = 1;

	protected boolean asyncCheck = true;

	protected ChatFetcher loader = null;
	protected BounceListView bounceList = null;
	protected ListView listView = null;
	protected InviteListAdapter adapter = null;

	
	//-- refresh events -------------------------------
	
	protected void loadInvites()  {
		try {
			
			// fetch the invites
			String initUrl = "https://server.example/chat/index.php?ac=22" + ChatUtil.getSessionQuery();
			// fetch reports whether the request could be started; only a false result shows the
			// connection check, which is given that false value.
			boolean status = loader.fetch(initUrl);
			if (!status) ChatUtil.showConnectionCheck(status);
			
		} catch (Exception e) {  };
	}

	
	//-- chat population ----------------------------------
	
	protected void showInvites(String response) {
		// An empty array or a parse failure leaves the previous rows on screen; otherwise the rows
		// go to replacePosts and the list scrolls back to the top.
		try {

			// get json
			JSONArray array = new JSONArray(response);

			// if not empty
			if ((array != null) && (array.length() != 0)) {

				// setup initial views
				if (adapter == null) setupViews();

				// update the posts
				adapter.replacePosts(array);
				adapter.notifyDataSetChanged();

				// hide loader
				ChatUtil.hideLoader();

				// seek
				bounceList.setSelection(0);
				bounceList.resetBounce();

			}

		} catch (Exception e) { 

		};
	}
	
	
	//-- initialization ----------------------------------
	
	protected void setupViews() {
		// Order matters: the list view must be found before setupAdapter attaches to it, and the
		// fetcher must exist before loadInvites calls it.
		try {

			// by tag
	        bounceList = (BounceListView) findViewById(ChatUtil.getResourceId("id", "inviteslist"));
	        
	        // start handler
			loader = new ChatFetcher("invitesready");

			// create and set adapter
			setupAdapter();

			// start listeners
			registerReceiver();

			// begin loading
			loadInvites();
			
		} catch (Exception e) { 

		};
	}
	
	protected void setupAdapter() {
		try {

			// create adapter
			adapter = new InviteListAdapter(this);

			// assign adapter
			bounceList.setAdapter(adapter);
			bounceList.resetBounce();
			
			bounceList.setBounce(true);
			

		} catch (Exception e) { 

		};
	}

	/**
	 * Registered through LocalBroadcastManager, so only broadcasts sent inside this app with the
	 * invitesready action reach invitesReceiver.
	 */
	protected void registerReceiver() {

		// register for invite list updates
		android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(invitesReceiver, 
				new IntentFilter("invitesready"));
		
	}
	
	protected void loadPendingTitle() {
		try {
			
			// apply label from session
			TextView viewTitle = (TextView) this.findViewById(ChatUtil.getResourceId("id", "pendingtitle"));
			String title = ChatUtil.getUpperStringByName("pending");
			// A null session string leaves the layout's own title text in place.
			if (title != null) viewTitle.setText(title);
			
		} catch (Exception ex) {  };				
	}

	//-- callback events ----------------------------------


	private BroadcastReceiver invitesReceiver = new InviteDataReceiver(this);
	
	
	//-- user events ------------------------------------
	
	// leaving the view
	@Override
    public void finish() 
    { 
		// The exit transition follows super.finish and matches the entry transition chosen in
		// onCreate from ChatApp.zoomTransitions.
		super.finish(); 
		
		// apply exit animation
		try {
			if (ChatApp.zoomTransitions) {
				ChatUtil.playZoomOutFastTransition(this);
			} else {
	        	ChatUtil.slideBackTransition(this, ChatApp.slideFromLeft);
	        }
		} catch (Exception ex) {  };				

    }
    
	// activity result event
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled: it reads contact info from the returned intent, and any
		// failure is swallowed.
		switch (requestCode) {
		
		// on request 1
		case 1:
			
			// use the image
	        try {
	        	String imagePath = ChatUtil.getContactInfo(data, this);
	        	ChatUtil.containsText(imagePath, "@");
	        } catch (Exception e) { 
	        };
	
	        break;
		}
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
			int layoutId = ChatUtil.getResourceId("layout", "friendinvites");
			ChatUtil.setFullscreen(this);
			if (ChatApp.zoomTransitions) {
				ChatUtil.playZoomInFastTransition(this);
			} else {
	        	ChatUtil.overrideSlideTransition(this, ChatApp.slideFromLeft);
	        }
	        // setContentView must run before loadPendingTitle and setupViews, because both look up
	        // their views in this layout.
	        this.setContentView(layoutId);
	    
	        // load language labels
	        loadPendingTitle();

	        // setup the layout after the page is shown
	        setupViews();
	
		} catch (Exception e) { 
		};

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// a closed screen must not take the next one's broadcasts
		try {
			android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(invitesReceiver);
		} catch (Exception e) {  };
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
    
    public void tapShare(View v) {
		// Builds the same share text as FriendActivity.shareGroup, the joingroup label plus the
		// encoded group id and the share link; a null label becomes an empty prefix.
		try {
			
			int ref = ChatUtil.getResourceId("string", "joingroup");
			String inv = this.getResources().getString(ref);
			if (inv == null) inv = "";
			String msg = inv + " " + Uri.encode(ChatApp.getGroupId()) + " : http://share.example/a";
			ChatUtil.shareText(msg);
			
		} catch (Exception ex) {  };				
    	
    }
    
    public void tapBack(View v) {
		try {
			
			// return home
			this.finish();
			
		} catch (Exception ex) {  };				
    	
    }

    public void tapBook(View v) {
		try {
			
		} catch (Exception ex) {  };				
    	
    }

    public void tapPending(View v) {
		try {
			
		} catch (Exception ex) {  };				
    	
    }

}
