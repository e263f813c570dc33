/*
 * Shows another user's profile from the uid, nick and photo extras. onCreate starts the avatar
 * request and the profile request side by side. When the profile answer arrives, parseProfile
 * fills the text fields and friend buttons and starts one image request per photo id, each handled
 * by a ProfileBitmapHandler. The friend buttons follow the server's answer, the dislike button
 * follows the locally kept dislike states, and UserRefreshReceiver hears unfriended broadcasts
 * while the screen is open.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;

public class UserActivity extends Activity  {

	
	//-- properties ------------------------------------
	
	protected String[] imageTypes = { ".*" };
	protected String uid = null;
	protected String nick = null;
	/**
	 * The photo flag from the extras; only "0" skips the avatar request.
	 */
	protected String photo = null;
	protected CircleImageView avatarView = null;
	protected LinearLayout imagesContainer = null;

	private BroadcastReceiver refreshReceiver = new UserRefreshReceiver(this);

	
	//-- profile ----------------------------------------
	
	protected void refreshProfile() {
		try {
			// Needs uid from onCreate; Uri.encode keeps any odd characters inside ruid.
			String url = "https://chat.example/ladychat/index.php?ac=4&ruid=" + Uri.encode(uid) + ChatUtil.getSessionQuery();
			com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
			client.get(url, new UserInfoResponseHandler(this));
		} catch (Exception e) {  };
	}
	
	// [uid, nick, status, location, age, about, photo flag, "photoid1,photoid2", friend: "0" no, "1" yes, "2" invited]
	protected void parseProfile(String response) {
		try {
			// Bad JSON or a missing field lands in the catch and shows alert action 0.
			JSONArray profile = new JSONArray(response);
			nick = profile.getString(1);
			setField("usernick", nick);
			setField("userstatus", profile.getString(2));
			setField("userlocation", profile.getString(3));
			setField("userage", profile.getString(4));
			setField("userabout", profile.getString(5));
			String friend = profile.getString(8);
			// Only "1" shows the unfriend button; "0" and "2" show add friend, and "2" then hides
			// it again because an invitation is already pending.
			setFriendButtons("1".equals(friend));
			if ("2".equals(friend)) ChatUtil.hideView(findViewById(ChatUtil.getResourceId("id", "useraddfriend")));
			// Old images are cleared first, so loading again does not duplicate them.
			imagesContainer.removeAllViews();
			// E.g. "a1,b2" gives two requests; an empty string splits into one empty piece, which
			// the loop skips.
			String[] photos = profile.getString(7).split(",");
			for (int ix = 0; ix < photos.length; ix++) {
				if (photos[ix].length() == 0) continue;
				// The file name joins uid and photo id with an underscore.
				String url = "http://chatserver.example/app/chatphotos/" + uid + "_" + photos[ix] + ".jpg";
				new com.loopj.android.http.AsyncHttpClient().get(url, new ProfileBitmapHandler(this, imageTypes));
			}
		} catch (Exception e) {
			showAlert(0, null);
		};
	}
	
	/**
	 * A missing view throws here, and since callers catch it, one bad id stops the fields after
	 * it.
	 */
	protected void setField(String id, String text) {
		TextView field = (TextView) findViewById(ChatUtil.getResourceId("id", id));
		field.setText(Html.fromHtml(text));
	}
	
	protected void addImageRow(Bitmap bitmap) {
		try {
			ImageView image = new ImageView(this);
			// Adjusting the bounds keeps each image's aspect ratio when the container sizes it.
			image.setAdjustViewBounds(true);
			image.setImageBitmap(bitmap);
			imagesContainer.addView(image);
		} catch (Exception e) {  };
	}
	
	protected void loadAvatar() {
		try {
			// A null photo extra still loads the avatar.
			if ("0".equals(photo)) return;
			String url = "http://chat.example/ladychat/thumb/" + Uri.encode(uid) + ".jpg";
			new com.loopj.android.http.AsyncHttpClient().get(url, new AvatarImageHandler(this, imageTypes, avatarView, null));
		} catch (Exception e) {  };
	}

	
	//-- friend buttons -------------------------------
	
	protected void setFriendButtons(boolean friend) {
		try {
			View add = findViewById(ChatUtil.getResourceId("id", "useraddfriend"));
			View unfriend = findViewById(ChatUtil.getResourceId("id", "userunfriend"));
			// After this exactly one of the two buttons is visible.
			if (friend) {
				ChatUtil.hideView(add);
				ChatUtil.showView(unfriend);
			} else {
				ChatUtil.showView(add);
				ChatUtil.hideView(unfriend);
			}
			// The dislike icon is refreshed with every friend update.
			setDislikeButton();
		} catch (Exception e) {  };
	}
	
	protected void setDislikeButton() {
		try {
			ImageButton dislike = (ImageButton) findViewById(ChatUtil.getResourceId("id", "userdislike"));
			// states[0] true picks the onblack drawable, false picks dislike.
			boolean[] states = ChatUtil.getDislikeStates(uid);
			dislike.setImageResource(ChatUtil.getResourceId("drawable", states[0] ? "onblack" : "dislike"));
		} catch (Exception e) {  };
	}

	
	//-- alerts ------------------------------------
	
	// action 0 asks to load again, action 1 only closes the screen
	protected void showAlert(int action, String alertText) {
		try {
			// A new dialog is built on every call.
			Dialog alert = new Dialog(this);
			ChatUtil.styleDialog(alert);
			alert.setContentView(ChatUtil.getResourceId("layout", "alert"));
			TextView title = (TextView) alert.findViewById(ChatUtil.getResourceId("id", "alerttext"));
			// A null text falls back to the no-connection string.
			if (alertText == null) alertText = getResources().getString(ChatUtil.getResourceId("string", "no_connection"));
			title.setText(alertText);
			Button cancel = (Button) alert.findViewById(ChatUtil.getResourceId("id", "alertcancel"));
			// With action 1 only one button is left, and it is relabelled done below.
			if (action == 1) ChatUtil.hideView(cancel);
			cancel.setOnClickListener(new UserDialogFinishListener(this, alert));
			Button again = (Button) alert.findViewById(ChatUtil.getResourceId("id", "alertagain"));
			if (action == 1) again.setText(getResources().getString(ChatUtil.getResourceId("string", "done")));
			again.setOnClickListener(new UserDialogChoiceListener(this, alert, action));
			alert.show();
		} catch (Exception e) {  };
	}

	
	//-- initialization ----------------------------------
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ChatUtil.initResources();
			int layoutId = ChatUtil.getResourceId("layout", "user");
	        ChatUtil.setFullscreen(this);
	        if (ChatApp.zoomTransitions) {
				ChatUtil.playZoomInFastTransition(this);
			} else {
	        	ChatUtil.overrideSlideTransition(this, ChatApp.slideFromLeft);
	        }
	        this.setContentView(layoutId);
	        
	        Bundle extras = this.getIntent().getExtras();
	        uid = extras.getString("uid");
	        nick = extras.getString("nick");
	        photo = extras.getString("photo");
	        if (nick != null) setField("usernick", nick);
	        avatarView = (CircleImageView) findViewById(ChatUtil.getResourceId("id", "useravatar"));
	        imagesContainer = (LinearLayout) findViewById(ChatUtil.getResourceId("id", "userimages"));
	        // The buttons start in the not-friend state until the profile answer sets them.
	        setFriendButtons(false);
	        
	        // Registered before the requests start, and removed again in onDestroy.
	        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("unfriended"));
	        // The avatar and profile requests run side by side; neither waits for the other.
	        loadAvatar();
	        refreshProfile();
		} catch (Exception e) { 
		};
	}

	@Override
	public void onDestroy() {
		try {
			android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	@Override
    public void finish() 
    { 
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

	
	//-- user events ------------------------------------
	
    public void tapBack(View v) {
		try {
			this.finish();
		} catch (Exception ex) {  };				
    }
    
    public void tapAddFriend(View v) {
		try {
			String url = "https://chat.example/ladychat/index.php?ac=5&ruid=" + Uri.encode(uid) + ChatUtil.getSessionQuery();
			// The button is hidden and the toast shown as soon as the request has been handed off,
			// without any answer being checked.
			ChatUtil.sendGetRequest(url);
			ChatUtil.hideView(v);
			ChatUtil.showShortToast(ChatUtil.getResourceId("string", "invite_sent"));
		} catch (Exception ex) {  };				
    }
    
    public void tapUnfriend(View v) {
		try {
			// Gets the nick from the extras, or the one from the profile once parseProfile has
			// replaced it.
			new UnfriendDialog(this, uid, nick);
		} catch (Exception ex) {  };				
    }
    
    public void tapDislike(View v) {
		try {
			// a dislike also hides the user's earlier posts; a second tap takes both back
			boolean disliked = ChatUtil.getDislikeStates(uid)[0];
			// Both stored flags are set to the opposite of states[0], so they are set or cleared
			// together.
			ChatUtil.saveDislike(uid, !disliked, !disliked);
			// The icon is redrawn from the saved states, not from the local variable.
			setDislikeButton();
		} catch (Exception ex) {  };				
    }

}
