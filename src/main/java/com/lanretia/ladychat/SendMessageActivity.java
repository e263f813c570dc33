/*
 * Reads uid and nick from the intent once in onCreate; tapSend then builds an asynchronous GET
 * carrying receiver, sender nickname, text and session, and its answer goes to
 * SendMessageResponseHandler. onMessageSent confirms with a toast, broadcasts moremessages and
 * closes the screen. finish plays the exit transition that matches the one chosen on entry.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Writes a private message to one user (extras uid and nick; the uid may be missing when only
 * the nick was typed). Opened from ChatActivity.sendMessage and ConversationAdapter.
 */
public class SendMessageActivity extends Activity {

	protected String uid = null;
	protected String nick = null;
	protected EditText messageEntry = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			ChatUtil.initResources();
			ChatUtil.setFullscreen(this);
			if (ChatApp.zoomTransitions) {
				ChatUtil.playZoomInFastTransition(this);
			} else {
				ChatUtil.overrideSlideTransition(this, ChatApp.slideFromLeft);
			}
			this.setContentView(ChatUtil.getResourceId("layout", "sendmessage"));

			uid = getIntent().getStringExtra("uid");
			nick = getIntent().getStringExtra("nick");

			TextView nickView = (TextView) findViewById(ChatUtil.getResourceId("id", "nick"));
			if (nick != null) nickView.setText(Html.fromHtml(nick));
			messageEntry = (EditText) findViewById(ChatUtil.getResourceId("id", "messageentry"));
			ChatUtil.focusEditTextDelayed(messageEntry);

		} catch (Exception e) {
		};
	}

	@Override
	public void finish() {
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

	// the server answers SendMessageResponseHandler
	public void tapSend(View v) {
		try {

			String text = messageEntry.getText().toString().trim();
			// Text made only of whitespace trims to empty and sends nothing.
			if (text.length() == 0) return;

			ChatUtil.hideKeyboard(messageEntry);
			// Without a uid the ruid parameter is left out, and only rnick names the receiver.
			String receiver = (uid == null) ? "" : "&ruid=" + Uri.encode(uid);
			// Each value is URL-encoded, so an & or a space in the text stays inside msg.
			String url = "https://server.example/chat/index.php?ac=8" + receiver + "&rnick=" + Uri.encode(nick)
					+ "&nic=" + Uri.encode(ChatApp.resolveNickname()) + "&msg=" + Uri.encode(text) + ChatUtil.getSessionQuery();
			// A new client is made for each send; the request runs off the main thread and is
			// answered later.
			new com.loopj.android.http.AsyncHttpClient().get(url, new SendMessageResponseHandler(this));

		} catch (Exception e) {
		};
	}

	// the inbox, if open, fetches the new message
	protected void onMessageSent() {
		try {

			ChatUtil.showShortToast(ChatUtil.getResourceId("string", "message_sent"));
			// A local broadcast, so only receivers inside this app hear it.
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("moremessages"));
			this.finish();

		} catch (Exception e) {
		};
	}

	public void tapBack(View v) {
		this.finish();
	}
}
