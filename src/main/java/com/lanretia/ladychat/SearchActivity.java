/*
 * Shows the results of a search for the query passed in the starting intent, in a BounceListView
 * backed by a PostAdapter. Two ChatFetchers share the work: loader is given the first page 300 ms
 * after setup, and moreLoader is given the next page by requestOldData. Each fetcher is built with
 * the action name that one of the receivers registered here listens for, and a third receiver
 * listens for moredata. displayResults either replaces the rows or appends them, then redraws the
 * list.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;

public class SearchActivity extends Activity  {

	
	//-- properties ------------------------------------
	
	protected ChatFetcher loader = null;
	protected ChatFetcher moreLoader = null;
	protected BounceListView bounceList = null;
	protected PostAdapter adapter = null;
	protected String query = null;
	/**
	 * Time of the last next-page request in milliseconds; the starting zero lets the first request
	 * through.
	 */
	protected long lastFetchTime = 0;

	
	//-- refresh events -------------------------------
	
	protected String getSearchUrl(int start) {
		// The query is URL-encoded, so a space or an & in it stays inside q; start is the offset
		// of the first result asked for.
		return "https://chat.example/ladychat/index.php?ac=3&q=" + Uri.encode(query)
				+ "&start=" + start + ChatUtil.getSessionQuery();
	}
	
	protected void requestOldData() {
		try {
			
			// fetch the results after those shown, once per 6 seconds
			long now = System.currentTimeMillis();
			// Requests within 6000 ms of the last one are dropped; e.g. after one at 5000 ms, a
			// request at 10000 ms is ignored and one at 11000 ms goes through.
			if (now - lastFetchTime < 6000L) return;
			lastFetchTime = now;
			// The current row count is the next offset, so with 20 rows shown the request asks for
			// results from 20 on.
			moreLoader.fetch(getSearchUrl(adapter.getCount()));
			
		} catch (Exception e) {  };
	}

	
	//-- chat population ----------------------------------
	
	protected void displayResults(String json, boolean replace) {
		// Malformed JSON throws before the adapter is touched, so the rows stay as they were and
		// the loader is not hidden.
		try {

			// get json
			JSONArray array = new JSONArray(json);

			// replace or append the rows
			if (replace) adapter.replacePosts(array);
			else adapter.appendPosts(array, false);
			adapter.notifyDataSetChanged();

			// hide loader
			ChatUtil.hideLoader();

			// Only a new search scrolls back to the top and resets the bounce; an appended page
			// leaves the scroll where it is, and an empty first page shows the no-results toast.
			if (replace) {
				if (array.length() == 0) ChatUtil.showShortToast(ChatUtil.getResourceId("string", "no_results"));
				bounceList.setSelection(0);
				bounceList.resetBounce();
			}

		} catch (Exception e) { 

		};
	}
	
	
	//-- initialization ----------------------------------
	
	protected void setupViews() {
		try {

			// search words from the chat screen
			Bundle extras = this.getIntent().getExtras();
			if (extras != null) query = extras.getString("query");
			// An empty query still searches, sending an empty q parameter.
			if (query == null) query = "";
			
			TextView pageTitle = (TextView) findViewById(ChatUtil.getResourceId("id", "searchtitle"));
			String title = ChatUtil.getUpperStringByName("search");
			// The title is changed only when the lookup returns a string.
			if (title != null) pageTitle.setText(title + ": " + query);
			
	        bounceList = (BounceListView) findViewById(ChatUtil.getResourceId("id", "searchlist"));
			loader = new ChatFetcher("searchready");
			moreLoader = new ChatFetcher("searchmore");

			// create and set adapter
			adapter = new PostAdapter(this);
			bounceList.setAdapter(adapter);
			bounceList.resetBounce();
			bounceList.setBounce(true);

			// start listeners
			registerReceivers();

			// begin loading
			new Handler().postDelayed(new SearchRunnable(this, loader, getSearchUrl(0)), 300);
			
		} catch (Exception e) { 

		};
	}

	protected void registerReceivers() {
		android.support.v4.content.LocalBroadcastManager manager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
		manager.registerReceiver(searchReceiver, new IntentFilter("searchready"));
		manager.registerReceiver(searchMoreReceiver, new IntentFilter("searchmore"));
		manager.registerReceiver(refreshReceiver, new IntentFilter("moredata"));
	}

	//-- callback events ----------------------------------

	private BroadcastReceiver searchReceiver = new JsonSearchReceiver(this);
	private BroadcastReceiver searchMoreReceiver = new JsonSearchAltReceiver(this);
	private BroadcastReceiver refreshReceiver = new SearchRefreshReceiver(this);
	
	
	//-- user events ------------------------------------
	
	@Override
    public void finish() 
    { 
		// The transition runs after super.finish so it replaces the default exit animation; a
		// failure in it is caught after the screen has already begun to close.
		super.finish(); 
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
		try {
			// Resources are initialised before any getResourceId lookup below.
			ChatUtil.initResources();
			int layoutId = ChatUtil.getResourceId("layout", "search");
	        ChatUtil.setFullscreen(this);
	        if (ChatApp.zoomTransitions) {
				ChatUtil.playZoomInFastTransition(this);
			} else {
	        	ChatUtil.overrideSlideTransition(this, ChatApp.slideFromLeft);
	        }
	        this.setContentView(layoutId);
	        setupViews();
		} catch (Exception e) { 
		};
	}

	@Override
	public void onDestroy() {
		try {
			android.support.v4.content.LocalBroadcastManager manager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
			manager.unregisterReceiver(searchReceiver);
			manager.unregisterReceiver(searchMoreReceiver);
			manager.unregisterReceiver(refreshReceiver);
		} catch (Exception e) {
		}
		// super.onDestroy runs even when unregistering throws.
		super.onDestroy();
	}

    public void tapBack(View v) {
		try {
			this.finish();
		} catch (Exception ex) {  };				
    }

}
