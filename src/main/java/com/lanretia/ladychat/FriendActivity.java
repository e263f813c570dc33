/*
 * Runs the friends screen: onCreate builds the layout, requests the friend list, wires the chat
 * entry and row labels, and marks the screen open in ChatApp until finish clears that flag. Friend
 * lists are fetched with AsyncHttpClient and handed to a FriendResponseHandler together with a
 * mode, 0 for the top list and 1 for the bottom list. loadThumbs turns a JSON list of uid and
 * photo-flag rows into thumbnail columns and fetches photos through FriendAvatarCallback. A
 * ChatListController on the chat list is created on the first resume, paused on pause and destroy,
 * and resumed afterwards. Delayed loaders are posted two seconds out on a Handler, and the tap
 * handlers open the invite, online, profile and post screens or a help alert.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;

public class FriendActivity extends Activity  {

	/**
	 * Builds the share text from the joingroup string, the URL-encoded group id and a fixed share
	 * link, then passes it to ChatUtil.shareText; for example, a group id of "a b" goes out as
	 * "a%20b". Any failure, such as a missing resource, is swallowed and nothing is shared.
	 */
	public void shareGroup() {
		try {
			int ref = ChatUtil.getResourceId("string", "joingroup");
			String inv = this.getResources().getString(ref);
			// A null label becomes an empty prefix, so string concatenation does not write the
			// word null into the message.
			if (inv == null) inv = "";
			String msg = inv + " " + Uri.encode(ChatApp.getGroupId()) + " : http://share.example/a";
			ChatUtil.shareText(msg);
		} catch (Exception e) {
		};
	}

	
	//-- properties -------------------------------
	
	protected String[] hostPatterns = { ".*" };

	/**
	 * Null until the first onResume calls startChat; onPause and onDestroy pause it inside a try
	 * block, so a null controller there is caught and ignored.
	 */
	protected ChatListController chat = null;

	protected ImageButton addFriendButton = null;
	
	/**
	 * Set in onCreate and used by loadThumbs to inflate each thumbrow column; if it is still null,
	 * loadThumbs fails inside its try block and adds nothing.
	 */
	protected LayoutInflater inflater = null;
	
	protected boolean refreshEnabled = true;

	protected boolean asyncCheck = true;

	protected LinearLayout thumbsLayout = null;
	
	 
	//-- alerts --------------------------------
	
	protected void setAddFriendCount(int count) {
		try {
			
			// Writes the count onto the add-friend counter button and makes it visible; a count of
			// 0 is still shown as "0".
			Button counter = (Button) findViewById(ChatUtil.getResourceId("id", "ibutton_addfriend_num"));
			counter.setText(String.valueOf(count));
			ChatUtil.showView(counter);
			
		} catch (Exception ex) { 
			
		};
	}

	//-- thumbs --------------------------------
	
	protected void loadThumbs(String response) {
		// Expects a JSON array of rows where element 0 is the user id and element 1 is "1" when a
		// photo exists; each image is tagged with its uid so that tapFriendProfile can read it
		// back.
		try {
			
			int imgId = ChatUtil.getResourceId("id", "thumbphoto");
			thumbsLayout = (LinearLayout) findViewById(ChatUtil.getResourceId("id", "friendthumbs"));
	        int layoutId = ChatUtil.getResourceId("layout", "thumbrow");
	        JSONArray array = new JSONArray(response);
	        int len = array.length();
	        for (int ix = 0; ix < len; ix++) {
	        	JSONArray row = array.getJSONArray(ix);
	        	String uid = row.getString(0);
	        	String hasPhoto = row.getString(1);
	        	// Inflated with no parent, so each column stays detached until something adds it
	        	// to thumbsLayout.
	        	LinearLayout stackColumn = (LinearLayout) inflater.inflate(layoutId, null);
	        	ImageView col = (ImageView) stackColumn.findViewById(imgId);
	        	col.setTag(uid);
	        	// Rows with a photo are not added here; the column goes to loadThumb and its
	        	// callback along with the image view. Rows without a photo get the default
	        	// drawable and are added at once, so for rows [["7","1"],["9","0"]] this loop
	        	// places only user 9's column.
	        	if ("1".equals(hasPhoto)) {
	        		this.loadThumb(uid, col, stackColumn);
	        	} else {
	        		col.setImageResource(ChatUtil.getResourceId("drawable", "female"));
	        		thumbsLayout.addView(stackColumn);
	        	}
	        }
	        // An empty list shows the friend count label instead of thumbnails; a parse failure
	        // skips this step and leaves the layout as it was.
	        if (len <= 0) {
	        	showFriendCount();
	        }
	        
		} catch (Exception e) { 
			
		};
	}
	
	/**
	 * Starts an asynchronous GET of url; the reply goes to a FriendResponseHandler holding this
	 * activity and the mode, which loadFriends sets to 0 and loadOnline sets to 1.
	 */
	protected void loadFriendList(String url, int mode) {
		try {
			com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
			FriendResponseHandler handler = new FriendResponseHandler(this, mode);
			client.get(url, handler);
		} catch (Exception e) { 
			
		};
	}
		
	/**
	 * Requests the thumbnail for uid; the callback receives hostPatterns, whose single pattern
	 * matches any host, plus the target image view and its column.
	 */
	protected void loadThumb(String uid, ImageView col, LinearLayout stackColumn) {
		try {
			String avatarUrl = "http://server.example/chat/thumb/" + uid + ".jpg";
			FriendAvatarCallback callback = new FriendAvatarCallback(this, hostPatterns, col, stackColumn);
	    	com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
	    	client.get(avatarUrl, callback);
		} catch (Exception e) { 
		};
	}

	
	//-- chat events ----------------------------------------
	
	protected void startChat(boolean bye) {
		try {
			
			// start the chat
			ListView listView = (ListView) findViewById(ChatUtil.getResourceId("id", "friendchatarea"));
			// An existing controller is paused before it is replaced, so it does not keep running
			// alongside the new one on the same list view.
			if (chat != null) chat.pause();
			chat = new ChatListController(this, listView, bye);
			
		} catch (Exception e) { 
			
		};
	}
	
	/**
	 * Attaches a FriendTouchListener to the chat entry box; what a touch does is decided by that
	 * listener.
	 */
	protected void setupChatEntry() {
		try {
	
			EditText chatEntry = (EditText) findViewById(ChatUtil.getResourceId("id", "friendchatentry"));
			chatEntry.setOnTouchListener(new FriendTouchListener(this));
			
		} catch (Exception e) { 
			
		};
	}

	
	//-- alerts ------------------------------------
	
	protected void showAlert(final int alertId) {
		try {
				
			// prepare the dialog
			final Dialog dialog = new Dialog(this);
			// Dialog.requestWindowFeature must be called before setContentView, so the title bar
			// is removed before the alert layout is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			// apply transparent form style
			int originalColor = ChatUtil.getResourceId("color", "color_dark_translucent");
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(originalColor)));

			// show it
			dialog.setContentView(ChatUtil.getResourceId("layout", "alert"));
			TextView message = (TextView) dialog.findViewById(ChatUtil.getResourceId("id", "alerttext"));

			// set alert content
			String key = "";
			String label = "";
			// Maps alertId to a message key and a button label: 0 gives no_friends with
			// friends_add, 1 gives help_friends with done (used by tapFriendHelp), and 2 gives
			// no_email with done; any other id leaves both empty.
			switch (alertId) {
			case 0:
				key = "no_friends";
				label = "friends_add";
				break;
			case 1:
				key = "help_friends";
				label = "done";
				break;
			case 2:
				key = "no_email";
				label = "done";
				break;
			}
			
			// set content
			int ref = ChatUtil.getResourceId("string", key);
			String messageText = this.getResources().getString(ref);
			message.setText(messageText);
			
			// apply styles
			Button cancel = (Button) dialog.findViewById(ChatUtil.getResourceId("id", "alertcancel"));
			// The cancel button is hidden and the again button carries the chosen label; its
			// DialogDismissListener receives the dialog and alertId.
			ChatUtil.hideView(cancel);

			// add again button
			Button again = (Button) dialog.findViewById(ChatUtil.getResourceId("id", "alertagain"));
			ref = ChatUtil.getResourceId("string", label);
			String againText = this.getResources().getString(ref);
			again.setText(againText);
			again.setOnClickListener(new DialogDismissListener(this, dialog, alertId));
			
			// show dialog
			dialog.show();
			
		} catch (Exception e) { 
			
		};	
	}

	
	//-- navigation ---------------------------------
	
	public void openPost() {
		try {
			
			Intent next = new Intent(this, PostActivity.class);
			startActivity(next);
			
		} catch (Exception e) {
			
		};
	}

	
	//-- data ---------------------------------------
	
	 protected void loadFriends() {
		 
		 // load top list
		 try {
			
			// load data
			String qs = ChatUtil.getSessionQuery();
			// Top list request: the session query is appended after the fixed parameters, and mode
			// 0 is passed on to FriendResponseHandler.
			String profilesUrl = "https://server.example/chat/index.php?ac=26" + qs;
			this.loadFriendList(profilesUrl, 0);
			
		} catch (Exception e) { 
			
		};

		
	}
	
	protected void loadOnline() {
		 
		 // load bottom list
		 try {
			int defaultColor = ChatUtil.getResourceId("color", "color_dark_red");
				
			// find the views
			LinearLayout onlineRow = (LinearLayout) findViewById(ChatUtil.getResourceId("id", "friendonline"));
			TextView friendsText = (TextView) findViewById(ChatUtil.getResourceId("id", "friendsonline"));
			
			// The friends label is hidden while the bottom list loads; showFriendCount makes it
			// visible again.
			ChatUtil.hideView(friendsText);

			// load data
			String qs = ChatUtil.getSessionQuery();
			
			String profilesUrl = "https://server.example/chat/index.php?ac=27" + qs;
			// After the list request, scheduleChatCheck may post a delayed FriendMoreLoader.
			this.loadFriendList(profilesUrl, 1);
				
			// schedule the chat loader
			this.scheduleChatCheck();

		} catch (Exception e) { 
			
		};

		
	}
	
	
	//-- chat population -----------------------------
	
	protected void showFriendCount() {
		try {
		
			TextView friendsView = (TextView) findViewById(ChatUtil.getResourceId("id", "friendsonline"));

			String friendStr = ChatUtil.getUpperStringByName("friends");
			String chatStr = ChatUtil.getUpperStringByName("friends_chat");
			
			// The text changes only when both strings resolve; if either is null the old text
			// stays, but the view is shown anyway.
			if (friendStr != null && chatStr != null) {
				String display = friendStr + " " + chatStr;
				friendsView.setText(display);
			}
			
			// apply styles
			ChatUtil.showView(friendsView);

		} catch (Exception e) { 
				
		};
		
	}

	@Override
	public void finish() {
		// super.finish runs first, then the friends-open flag is cleared and the exit transition
		// is chosen by ChatApp.zoomTransitions, matching the entry transition picked in onCreate.
		super.finish();
		try {
			ChatApp.setFriendsOpen(false);
			if (ChatApp.zoomTransitions) {
				ChatUtil.playZoomOutFastTransition(this);
			} else {
	        	ChatUtil.slideBackTransition(this, ChatApp.slideFromLeft);
	        }
		} catch (Exception e) { 
		}
	}
	
	//-- initialization ------------------------
	
	protected void scheduleFriendsRefresh() {
		 // schedule a delayed handler
		try {
			// Shows the friend count at once, then posts FriendInitialLoader to run on this
			// thread's looper after 2000 ms.
			this.showFriendCount();
		    final int delay = 1000 * 2;
		    FriendInitialLoader loader = new FriendInitialLoader(this);
			final Handler handler = new Handler();
			handler.postDelayed(loader, delay);
		} catch (Exception e) { 
	
		};
	}
	
	protected void scheduleChatCheck() {
		 // schedule a delayed handler
		try {
			// FriendMoreLoader is posted, after 2000 ms, only when ChatApp holds no current chat
			// activity; otherwise nothing is scheduled.
			if (ChatApp.currentChatActivity == null) {
			    final int delay = 1000 * 2;
			    FriendMoreLoader loader = new FriendMoreLoader(this);
				final Handler handler = new Handler();
				handler.postDelayed(loader, delay);
			}
		} catch (Exception e) { 
	
		};
	}

	/**
	 * Fills the three row titles from upper-cased session strings; a null string leaves that row's
	 * layout text unchanged, and a missing view with a non-null title aborts the rows after it.
	 */
	protected void setRowTitles() {
		 try {
				
			TextView txtMessage = null; 
			String title = "";
				
			// set row 3 title
			txtMessage = (TextView) findViewById(ChatUtil.getResourceId("id", "trow3title"));
			title = ChatUtil.getUpperStringByName("friends");
			if (title != null) txtMessage.setText(title);

			// set row 4 title
			txtMessage = (TextView) findViewById(ChatUtil.getResourceId("id", "trow4title"));
			title = ChatUtil.getUpperStringByName("invites");
			if (title != null) txtMessage.setText(title);

			// set row 5 title
			txtMessage = (TextView) findViewById(ChatUtil.getResourceId("id", "trow5title"));
			title = ChatUtil.getUpperStringByName("friends_help");
			if (title != null) txtMessage.setText(title);
				
		} catch (Exception e) { 
			
		};				
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Class.forName loads and initializes AsyncTask on the thread running onCreate; any
		// Throwable, including a missing class, is ignored.
		if (asyncCheck) {
			try {
				Class.forName("android.os.AsyncTask");
			} catch (Throwable ex) {
			}
		}
		try {
			
			// initialize globals
			ChatUtil.initResources();
			
			// create
			int layoutId = ChatUtil.getResourceId("layout", "friends");
	        ChatUtil.setFullscreen(this);
	        if (ChatApp.zoomTransitions) {
				ChatUtil.playZoomInFastTransition(this);
			} else {
	        	ChatUtil.overrideSlideTransition(this, ChatApp.slideFromLeft);
	        }
	        this.setContentView(layoutId);
	        // Stored before loadFriends so loadThumbs has an inflater when list data arrives.
	        this.inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
	        // initialize layout
	        loadFriends();
	        setupChatEntry();
	        setRowTitles();
	       	
	 	    // mark the friends screen as open
			ChatApp.setFriendsOpen(true);
			
		} catch (Exception e) { 
			
		};

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onDestroy() {
		try {
			// With no chat started this throws a NullPointerException; the catch lets
			// super.onDestroy still run.
			chat.pause();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
	
	@Override
	public void onPause() {
		try {
			chat.pause();
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		try {
	        // The first resume creates the controller without the bye flag; later resumes restart
	        // the existing one.
	        if (chat == null) this.startChat(false);
	        else chat.resume();
		} catch (Exception e) {
		}
		super.onResume();
	}

	//-- events ---------------------------------------

	public void tapBack(View view) {
		try {
			
			// return home
			this.finish();
			
		} catch (Exception e) { 
			
		};
	}
	
	public void tapFriendAdd(View view) {
		try {
			Intent nextScreen = new Intent(this, InviteActivity.class);
	        startActivity(nextScreen);
		} catch (Exception e) { 
			
		};
	}
	
	public void tapFriendHelp(View view) {
		try {
			this.showAlert(1);
		} catch (Exception e) { 
			
		};
	}
	
	/**
	 * The friends extra switches OnlineActivity into friends mode, which changes its title and its
	 * request.
	 */
	public void tapFriendList(View view) {
		try {
			
			// start the online screen in friends mode
	        Intent next = new Intent(this, OnlineActivity.class);
	        next.putExtra("query", "friends"); 
	        startActivity(next);
	        
		} catch (Exception e) { 
				
		};
	}
	
	public void tapFriendProfile(View view) {
		try {
			
			// The uid comes from the view's tag, which loadThumbs sets on each thumbnail image; a
			// view without a tag throws and the tap is ignored.
			String uid = view.getTag().toString();
	        Intent next = new Intent(this, UserActivity.class);
	        next.putExtra("uid", uid);
	        next.putExtra("photo", "2"); 
	        startActivity(next);
	        
		} catch (Exception e) { 
				
		};
	}

}
