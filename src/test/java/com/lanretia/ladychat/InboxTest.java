/*
 * Robolectric tests of the private-message inbox, message sending and profile editing against an
 * AppServer started before each test. login opens a ChatActivity under the fixed uid ME and waits
 * for its session, receive has MARTA send a message to ME through direct server requests, and
 * openInbox opens MessageActivity from the chat and waits until its list has rows. Every
 * controller created through open is destroyed in closeAll, which then checks that no sid or uid
 * went to the server over plain http. MessageActivity.lastRefreshTime is static, so it is reset to
 * 0 before each test.
 */
package com.lanretia.ladychat;

import static com.lanretia.ladychat.ChatActivityTest.get;
import static com.lanretia.ladychat.ChatActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatActivityTest.TextToastShadow.class)
public class InboxTest {
	/**
	 * ME is the uid the app is given by login; MARTA only acts through requests the tests send
	 * themselves.
	 */
	static final String ME = "inboxtester000000001";
	static final String MARTA = "u0000000000000000001";
	AppServer server;
	/**
	 * Every controller built by open, so closeAll can pause, stop and destroy each one.
	 */
	List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		server = AppServer.start();
		MessageActivity.lastRefreshTime = 0;
	}

	@After
	public void closeAll() {
		for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
		ChatActivityTest.assertNoSessionOverHttp(server);
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		// Every activity built here is recorded before setup runs, so closeAll tears it down after
		// the test.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		opened.add(controller);
		return controller.setup().get();
	}

	static String text(View parent, String id) {
		// The view id is looked up by name through ChatUtil.getResourceId, and the TextView's
		// current text is returned.
		return ((TextView) parent.findViewById(ChatUtil.getResourceId("id", id))).getText().toString();
	}

	// the chat with the rules accepted and its session started
	ChatActivity login() throws Exception {
		ChatUtil.savePref("rules", "yes");
		ChatUtil.savePref("nick", "Tester");
		// Saving ME as the uid and emptying the session id makes the new chat start a session for
		// ME; the wait ends once a session id is set.
		ChatUtil.saveUid(ME);
		ChatUtil.setSessionId("");
		ChatActivity chat = open(ChatActivity.class, null);
		waitFor(() -> ChatUtil.getSessionId().length() > 0);
		return chat;
	}

	// Marta writes to the tester
	void receive(String text) throws Exception {
		// Marta's session id is the first comma-separated field of the ac=2 reply; the text is
		// URI-encoded so spaces and other characters survive in the query.
		String sid = get("https://chatserver.example/chat/index.php?ac=2&uid=" + MARTA).split(",")[0];
		get("https://chatserver.example/chat/index.php?ac=8&ruid=" + ME + "&msg=" + Uri.encode(text) + "&sid=" + sid);
	}

	MessageActivity openInbox(ChatActivity chat) throws Exception {
		chat.tapMessages(null);
		MessageActivity inbox = open(MessageActivity.class, shadowOf(chat).getNextStartedActivity());
		// Waits for both adapter data and ListView child views, since the tests read rows through
		// bounceList.getChildAt.
		waitFor(() -> inbox.adapter.getCount() > 0 && inbox.bounceList.getChildCount() > 0);
		return inbox;
	}

	@Test
	public void inboxShowsAndCachesMessages() throws Exception {
		ChatActivity chat = login();
		receive("Hello tester");
		MessageActivity inbox = openInbox(chat);

		View row = inbox.bounceList.getChildAt(0);
		assertEquals("Marta", text(row, "nick"));
		assertEquals("Hello tester", text(row, "message"));
		// The received message is also cached in the 'messages' preference.
		assertTrue(ChatUtil.getPref("messages").contains("Hello tester"));
	}

	@Test
	public void deleteRemovesMessageOnServerAndList() throws Exception {
		ChatActivity chat = login();
		receive("Delete me");
		MessageActivity inbox = openInbox(chat);
		// The id is read before deleting so the server can be checked afterwards for a message of
		// ME with that id.
		String id = inbox.adapter.getMessageId(0);

		// A long click opens a dialog whose deleterequest button deletes the message; it must then
		// leave the adapter, the server and the cached 'messages' preference.
		inbox.bounceList.getChildAt(0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(ChatUtil.getResourceId("id", "deleterequest")).performClick();
		waitFor(() -> !inbox.adapter.messages.toString().contains("Delete me"));

		waitFor(() -> server.messages(ME).stream().noneMatch(m -> id.equals("" + m.id)));
		assertFalse(ChatUtil.getPref("messages").contains("Delete me"));
	}

	@Test
	public void loggedOutInboxShowsLoginError() throws Exception {
		// With no session, opening the inbox must end in the loginerror toast.
		ChatUtil.setSessionId("");
		open(MessageActivity.class, null);

		String loginError = RuntimeEnvironment.getApplication().getString(ChatUtil.getResourceId("string", "loginerror"));
		waitFor(() -> loginError.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sentMessageIsStoredAndShownInConversation() throws Exception {
		ChatActivity chat = login();
		// The nick is changed after login, and the message Marta then reads through ac=10 must
		// carry this newer nick.
		ChatUtil.savePref("nick", "Popup nick");
		chat.sendMessage(MARTA, "Marta", null);
		SendMessageActivity send = open(SendMessageActivity.class, shadowOf(chat).getNextStartedActivity());
		((EditText) send.findViewById(ChatUtil.getResourceId("id", "messageentry"))).setText("See you soon");
		send.tapSend(null);
		waitFor(send::isFinishing);

		List<AppServer.Message> stored = server.messages(MARTA);
		AppServer.Message last = stored.get(stored.size() - 1);
		// The last message stored for MARTA must come from ME with the typed text.
		assertEquals(ME + " See you soon", last.from + " " + last.text);
		String martaSid = get("https://chatserver.example/chat/index.php?ac=2&uid=" + MARTA).split(",")[0];
		assertTrue(get("https://chatserver.example/chat/index.php?ac=10&mid=0&sid=" + martaSid).contains("Popup nick"));

		MessageActivity inbox = openInbox(chat);
		// Clicking the conversation row opens a popup window; the last row of its mylist must show
		// the sent text in its receiver field.
		inbox.bounceList.getChildAt(0).performClick();
		ListView conversation = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(ChatUtil.getResourceId("id", "mylist"));
		int count = conversation.getAdapter().getCount();
		assertEquals("See you soon", text(conversation.getAdapter().getView(count - 1, null, conversation), "receiver"));
	}

	@Test
	public void shortNickShowsMinNickAndSavesNothing() throws Exception {
		login();
		ProfileActivity profile = open(ProfileActivity.class, null);
		// 'anna' is refused with an alert ending in the min_nick string; neither nick nor status
		// may be saved and the profile stays open.
		profile.nickEntry.setText("anna");
		profile.statusEntry.setText("Hi");
		profile.tapBack(null);

		String alert = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "alerttext");
		assertTrue(alert.endsWith(profile.getString(ChatUtil.getResourceId("string", "min_nick"))));
		assertEquals("Tester", ChatUtil.getPref("nick"));
		assertNull(ChatUtil.getPref("status"));
		assertFalse(profile.isFinishing());
	}

	@Test
	public void profileWithNewPhotoIsSavedAndUploaded() throws Exception {
		login();
		ProfileActivity profile = open(ProfileActivity.class, null);
		File photo = new File(profile.getCacheDir(), "new.png");
		// A 400x300 PNG in the cache dir is returned as the picked photo, and a longer nick lets
		// the profile save and finish.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		profile.tapAddPhoto(null);
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		profile.nickEntry.setText("Tester5");
		profile.statusEntry.setText("Trying");
		profile.tapBack(null);
		waitFor(profile::isFinishing);

		// The server must now hold the new nick and status, exactly one photo id, and an image
		// stored under ME, an underscore and that photo id.
		AppServer.User me = server.user(ME);
		assertEquals("Tester5 Trying", me.nick + " " + me.status);
		assertEquals(1, me.photoIds.size());
		assertNotNull(server.image(ME + "_" + me.photoIds.get(0)));
	}
}
