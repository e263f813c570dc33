/*
 * Robolectric tests drive ChatActivity, RulesActivity, PostActivity and the dialogs they open
 * against an AppServer started fresh before each test, checking what the screens show, what the
 * server stores and which activities get started. setUp gives each test an empty session id and a
 * uid built from System.nanoTime, so no earlier session is reused. openChat records every
 * controller it builds so closeChats can tear each down after the test, and then every request the
 * server saw is checked to carry no sid or uid over plain http. Background work is awaited with
 * waitFor, which advances the main looper while also sleeping real time.
 */
package com.lanretia.ladychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretia.ovulationpro.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatActivityTest.TextToastShadow.class)
public class ChatActivityTest {
	/** As on a device for the app's target 22, a text toast has a view (ChatUtil pads it). */
	@Implements(Toast.class)
	public static class TextToastShadow extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			// The toast is built by ShadowToast as usual and then given a plain TextView, so code
			// that pads the toast's view has one to work on.
			Toast toast = ShadowToast.makeText(context, text, duration);
			toast.setView(new TextView(context));
			return toast;
		}
	}

	/**
	 * Requests the tests send themselves go to this https endpoint; callers append ac and its
	 * parameters directly after the trailing '?'.
	 */
	static final String INDEX = "https://chatserver.example/chat/index.php?";
	AppServer server;
	/**
	 * Every ChatActivity controller opened by openChat, kept so closeChats can pause, stop and
	 * destroy each one after the test.
	 */
	List<ActivityController<ChatActivity>> chats = new ArrayList<ActivityController<ChatActivity>>();

	@Before
	public void setUp() {
		server = AppServer.start();
		// An empty session id makes the chat start a new session; the uid is 't' plus the
		// nanosecond clock zero-padded to 19 digits, e.g. nanoTime 123 gives t0000000000000000123,
		// a 20-character value fresh for each test.
		ChatUtil.setSessionId("");
		ChatUtil.savePref("pref_uid", String.format("t%019d", System.nanoTime()));
	}

	static String get(String url) throws Exception {
		// Reads the whole reply over a plain blocking connection and decodes it with the platform
		// default charset; the tests use it to act as other users on the server.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes());
		}
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		// Up to 500 rounds, each advancing the paused main looper by 100 ms of virtual time and
		// sleeping 20 ms of real time so network threads can finish, i.e. at most about 10 s real
		// and 50 s virtual; the assert fails the test if the condition is still false after that.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	ChatActivity openChat(String rules) {
		// A non-null value is stored before the activity is built, so the chat sees it during
		// setup; null leaves the 'rules' preference as it is.
		if (rules != null) ChatUtil.savePref("rules", rules);
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class);
		chats.add(chat);
		return chat.setup().get();
	}

	@After
	public void closeChats() {
		// an open chat's poller would go on hearing the next test's broadcasts
		for (ActivityController<ChatActivity> chat : chats) chat.pause().stop().destroy();
		// Runs after the chats are destroyed, so requests made while they were closing are checked
		// too.
		assertNoSessionOverHttp(server);
	}

	/** A session id, or the uid that starts a session, goes to the servers only over https. */
	static void assertNoSessionOverHttp(AppServer server) {
		// The pattern matches any plain-http request with a sid= or uid= parameter right after '?'
		// or '&'; the request itself is the failure message.
		for (String request : server.requests()) assertFalse(request, request.matches("http://.*[?&](sid|uid)=.*"));
	}

	static List<String> shownPosts(ChatActivity chat) {
		List<String> texts = new ArrayList<String>();
		PostAdapter adapter = chat.poller.adapter;
		for (int i = 0; i < adapter.getCount(); i++)
			texts.add(((TextView) adapter.getView(i, null, chat.chatList).findViewById(R.id.chat_post)).getText().toString());
		return texts;
	}

	@Test
	public void showsChannelPostsAndUnreadCount() throws Exception {
		// The test's uid and a second user both open sessions; the second user's session id is the
		// first comma-separated field of its reply, and its ac=8 request sending 'hi' to the test
		// uid must answer '1', leaving one unread message for the chat.
		String uid = ChatUtil.getUid();
		get(INDEX + "ac=2&uid=" + uid);
		String sid = get(INDEX + "ac=2&uid=u0000000000000000001").split(",")[0];
		assertEquals("1", get(INDEX + "ac=8&sid=" + sid + "&ruid=" + uid + "&msg=hi"));

		ChatActivity chat = openChat("yes");
		// With rules already accepted no RulesActivity starts; the poller is awaited until it
		// lists at least three posts, and a post from another channel must not be among them.
		assertNull(shadowOf(chat).getNextStartedActivity());
		waitFor(() -> chat.poller != null && chat.poller.adapter.getCount() >= 3);
		List<String> posts = shownPosts(chat);
		assertTrue(posts.contains("Hi everyone, nice to meet you all!"));
		assertFalse(posts.contains("Our little one started school today."));
		TextView unread = chat.findViewById(R.id.chatunread);
		assertEquals("1", unread.getText().toString());
		assertTrue(unread.isShown());
		assertTrue(ChatUtil.hasSession());
	}

	@Test
	public void rulesOpenUntilAcceptedAndDeclineClosesChat() throws Exception {
		ChatActivity chat = openChat(null);
		// A null rules preference makes the chat start RulesActivity, and declining there must
		// finish the chat once the looper has run.
		Intent rulesIntent = shadowOf(chat).getNextStartedActivity();
		assertEquals(RulesActivity.class.getName(), rulesIntent.getComponent().getClassName());
		RulesActivity rules = Robolectric.buildActivity(RulesActivity.class, rulesIntent).setup().get();
		rules.tapDecline(null);
		waitFor(chat::isFinishing);

		chat = openChat(null);
		rules = Robolectric.buildActivity(RulesActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
		rules.tapAccept(null);
		// After accepting, two seconds of looper time pass without the chat finishing, and a chat
		// opened afterwards starts no rules screen since the acceptance was stored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(chat.isFinishing());
		assertNull(shadowOf(openChat(null)).getNextStartedActivity());
	}

	@Test
	public void channelSwitchShowsThatChannelsPosts() throws Exception {
		ChatActivity chat = openChat("yes");
		waitFor(() -> chat.poller != null && chat.poller.adapter.getCount() > 0);
		chat.tapChannel(null);
		// tapChannel shows a channel dialog; clicking its tchannel1 button must switch the
		// poller's chanId to '1' and reload the list with only that channel's post.
		ShadowDialog.getLatestDialog().findViewById(R.id.tchannel1).performClick();
		waitFor(() -> "1".equals(chat.poller.chanId) && chat.poller.adapter.getCount() > 0);
		assertEquals(List.of("Our little one started school today."), shownPosts(chat));
	}

	@Test
	public void newPostIsStoredAndShownAfterRefresh() throws Exception {
		ChatUtil.savePref("nick", "Tessa");
		ChatActivity chat = openChat("yes");
		waitFor(() -> chat.poller != null && chat.poller.adapter.getCount() > 0);
		// The chat stays paused while PostActivity sends the post; resuming it must bring the new
		// post into its list.
		chats.get(0).pause();

		PostActivity post = Robolectric.buildActivity(PostActivity.class).setup().get();
		((EditText) post.findViewById(R.id.postingentry)).setText("Fresh from the test");
		post.tapSubmitPost(null);
		waitFor(post::isFinishing);
		// The newest stored post is last in the server's list; it must carry the typed text and
		// channel '0'.
		AppServer.Post stored = server.posts().get(server.posts().size() - 1);
		assertEquals("Fresh from the test", stored.text);
		assertEquals("0", stored.chan);

		chats.get(0).resume();
		waitFor(() -> shownPosts(chat).contains("Fresh from the test"));

		// tapping one's own post asks the server who one is, then opens one's own profile
		ChatUtil.selectedNick = null;
		int own = shownPosts(chat).indexOf("Fresh from the test");
		chat.poller.adapter.getView(own, null, chat.chatList).findViewById(R.id.profile_image).performClick();
		// peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
		// read it for the assert.
		waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
		assertEquals(ProfileActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginErrorComesOnlyAfterMissedPollsInARow() throws Exception {
		ChatActivity chat = openChat("yes");
		waitFor(() -> chat.poller != null && ChatUtil.hasSession());
		String sid = ChatUtil.getSessionId();
		// With the session id emptied, six polls in a row must end in the loginerror toast.
		ChatUtil.setSessionId("");
		for (int i = 0; i < 6; i++) chat.poller.poll();
		assertEquals(chat.getString(R.string.loginerror), ShadowToast.getTextOfLatestToast());

		// One poll with the real session id breaks the run of misses, so a single poll without a
		// session afterwards must show no toast.
		ChatUtil.setSessionId(sid);
		chat.poller.poll();
		ChatUtil.setSessionId("");
		ShadowToast.reset();
		chat.poller.poll();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void photoThatCannotBeReadAndASecondPhotoAreRefused() throws Exception {
		PostActivity post = Robolectric.buildActivity(PostActivity.class).setup().get();
		post.tapAddPhoto(null);
		Intent chooser = shadowOf(post).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// A file URI that does not exist must leave no attachment and no photo, and toast the
		// error and photos strings joined by a space.
		shadowOf(post).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///none.jpg")));
		assertEquals(0, post.attachments.getChildCount());
		assertTrue(post.photos.isEmpty());
		assertEquals(post.getString(R.string.error) + " " + post.getString(R.string.photos), ShadowToast.getTextOfLatestToast());

		File photo = new File(post.getCacheDir(), "photo.jpg");
		// An 8x8 JPEG written to the cache dir can be read, so returning its URI adds one
		// attachment view.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		post.tapAddPhoto(null);
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(1, post.attachments.getChildCount());

		// With one photo attached a further tap starts no chooser and toasts the limit, which here
		// is one.
		post.tapAddPhoto(null);
		assertNull(shadowOf(post).getNextStartedActivity());
		assertEquals("Limit: 1 photos", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shortSearchIsRefused() throws Exception {
		ChatActivity chat = openChat("yes");
		chat.tapSearch(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.entrytext)).setText("ab");
		dialog.findViewById(R.id.entrysubmit).performClick();
		assertEquals(chat.getString(R.string.min_search), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(chat).getNextStartedActivity());
		((EditText) dialog.findViewById(R.id.entrytext)).setText("abc");
		dialog.findViewById(R.id.entrysubmit).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("abc", shadowOf(chat).getNextStartedActivity().getStringExtra("query"));
	}

	@Test
	public void sendMessageAsksForNickThenGoesOn() throws Exception {
		ChatActivity chat = openChat("yes");
		chat.sendMessage("u0000000000000000003", "Hanna", "0");
		// sendMessage shows a nick dialog first here; submitting 'Tessa' must save the nick, close
		// the dialog and start SendMessageActivity with the receiver's uid and nick.
		Dialog popup = ShadowDialog.getLatestDialog();
		((EditText) popup.findViewById(R.id.nickentry)).setText("Tessa");
		popup.findViewById(R.id.nicksubmit).performClick();
		// Idling the main looper lets work posted by the submit click run before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Tessa", ChatUtil.getPref("nick"));
		assertFalse(popup.isShowing());
		Intent send = shadowOf(chat).getNextStartedActivity();
		assertEquals(SendMessageActivity.class.getName(), send.getComponent().getClassName());
		assertEquals("u0000000000000000003", send.getStringExtra("uid"));
		assertEquals("Hanna", send.getStringExtra("nick"));
	}

	@Test
	public void closingTheChatSendsTheLoggedLines() throws Exception {
		openChat("yes");
		ChatUtil.addDebugLog("first line");
		ChatUtil.addDebugLog("second line");
		// closeChats is called by hand so the debug lines are sent while the test still waits, and
		// the list is cleared so the @After run does not destroy the same controllers again; the
		// two lines must arrive in order and next to each other.
		closeChats();
		chats.clear();
		waitFor(() -> server.logLines().contains("second line"));
		List<String> lines = server.logLines();
		assertEquals(lines.indexOf("first line") + 1, lines.indexOf("second line"));
	}
}
