/*
 * Lists online users in a BounceListView, or the user's friends when the screen is started with
 * the query extra set to friends. onCreate sets the online title and calls setupViews, which reads
 * the extra, creates a ChatFetcher and a PostAdapter, registers a local receiver for the
 * onlineready action and requests the list. showOnlineUsers passes each non-empty JSON array to
 * the adapter's replacePosts, and onDestroy unregisters the receiver.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;

public class OnlineActivity extends Activity  {

	
	//-- properties ------------------------------------
	
	protected final boolean showFooter = false;
	protected final boolean animateList = true;
	protected final boolean cacheEnabled = true;


	protected LayoutInflater inflater = null;

	protected boolean asyncCheck = true;

	protected ChatFetcher loader = null;
	protected BounceListView bounceList = null;
	protected ListView listView = null;
	protected PostAdapter adapter = null;

	protected View headerView = null;
	/**
	 * Reset in onCreate and set by setupViews from the intent extra; loadOnlineUsers reads it to
	 * choose the request action.
	 */
	boolean friendsMode = false;

	
	//-- refresh events -------------------------------
	
	protected void loadOnlineUsers()  {
		try {
			// When offline, only a toast is shown and no request is made, so the list keeps its
			// current rows.
			if (!ChatUtil.isOnline()) {
				ChatUtil.showShortToast(ChatUtil.getResourceId("string", "no_connection"));
			} else {
				
				// fetch online users, or friends in friends mode
				int action = 6;
				// Friends mode swaps action 6 for 20 in the request; the session query is appended
				// after it.
				if (friendsMode) action = 20;
				
				String initUrl = "https://server.example/chat/index.php?ac=" + action + ChatUtil.getSessionQuery();
				// A false result from fetch shows the connection check.
				boolean status = loader.fetch(initUrl);
				if (!status) ChatUtil.showConnectionCheck(status);
			}
			
		} catch (Exception e) {
			
		};
	}

	
	//-- chat population ----------------------------------
	
	protected void showOnlineUsers(String response) {
		// A parse failure or an empty array leaves the list unchanged; otherwise the rows go to
		// replacePosts and the list returns to the top.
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

		} catch (Exception ex) { 

		};
	}
	
	
	//-- initialization ----------------------------------
	
	protected void setupViews() {
		// The extras are read first so that friendsMode is set before loadOnlineUsers runs at the
		// end of this method.
		try {

			// check if friends mode
			Bundle extras = this.getIntent().getExtras();
			if (!(extras == null)) {
				
				String lastQuery = extras.getString("query");
				// Only the exact value friends enables friends mode and sets the title to the
				// upper-cased friends string; this runs after loadOnlineTitle, so it overrides the
				// online title.
				if (lastQuery != null && "friends".equals(lastQuery))  {
					friendsMode = true;
					
					// update page title
					TextView pageTitle = (TextView) findViewById(ChatUtil.getResourceId("id", "onlinetitle"));
					int ref = ChatUtil.getResourceId("string", "friends");
					String title = this.getResources().getString(ref);
					if (title != null) pageTitle.setText(title.toUpperCase());
				}
			}
			
			
			// by tag
	        bounceList = (BounceListView) findViewById(ChatUtil.getResourceId("id", "onlinelist"));
	        
	        // start handler
			loader = new ChatFetcher("onlineready");

			// create and set adapter
			setupAdapter();

			// start listeners
			registerReceiver();

			// begin loading
			loadOnlineUsers();
			
		} catch (Exception ex) { 

		};
	}
	
	protected void setupAdapter() {
		try {

			// create adapter
			adapter = new PostAdapter(this);

			// assign adapter
			bounceList.setAdapter(adapter);
			bounceList.resetBounce();
			
			bounceList.setBounce(true);

		} catch (Exception ex) { 

		};
	}

	/**
	 * LocalBroadcastManager delivers only in-app broadcasts with the onlineready action to
	 * onlineReceiver.
	 */
	protected void registerReceiver() {

		// register for online list updates
		android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(onlineReceiver, 
				new IntentFilter("onlineready"));
	}
	
	protected void loadOnlineTitle() {
		try {
			
			// apply label from session
			TextView viewTitle = (TextView) this.findViewById(ChatUtil.getResourceId("id", "onlinetitle"));
			String title = ChatUtil.getUpperStringByName("online");
			if (title != null) viewTitle.setText(title);
			
		} catch (Exception ex) {  };				
	}

	//-- callback events ----------------------------------


	private BroadcastReceiver onlineReceiver = new OnlineReceiver(this);
	
	
	//-- user events ------------------------------------
	
	// leaving the view
	@Override
    public void finish() 
    { 
		// The exit transition follows super.finish and matches the entry transition chosen in
		// onCreate.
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
			int layoutId = ChatUtil.getResourceId("layout", "online");
	        ChatUtil.setFullscreen(this);
	        if (ChatApp.zoomTransitions) {
				ChatUtil.playZoomInFastTransition(this);
			} else {
	        	ChatUtil.overrideSlideTransition(this, ChatApp.slideFromLeft);
	        }
	        this.setContentView(layoutId);
	    
	        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // Cleared here and set again by setupViews, so the mode follows the extras of the
	        // intent that started this screen.
	        friendsMode = false;
	        
	        
	        // load language labels
	        loadOnlineTitle();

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
			android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(onlineReceiver);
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
    
    public void tapBack(View v) {
		try {
			
			// return home
			this.finish();
			
		} catch (Exception ex) {  };				
    	
    }

}
