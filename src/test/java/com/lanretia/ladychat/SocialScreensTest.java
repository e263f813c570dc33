/*
 * Robolectric tests of the search, user, friend, invite and online screens against one AppServer
 * shared by the whole class. Before each test a ChatActivity that is built but not set up goes
 * into ChatApp.currentChatActivity; after each it is cleared along with FlagCache's caches, and
 * every request seen so far is checked for sid or uid over plain http. Server state is arranged by
 * direct requests: login opens a session and sets it in ChatUtil, so the app acts as whoever
 * logged in last, befriend links two users, and upload posts a small JPEG. Since the server
 * outlives each test, each test logs in under uids no other test uses.
 */
package com.lanretia.ladychat;

import static com.lanretia.ladychat.ChatActivityTest.get;
import static com.lanretia.ladychat.ChatActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanretia.ovulationpro.R;
import com.loopj.android.http.BlackholeHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SocialScreensTest {
	/**
	 * Base of the server's chat endpoint; callers append the ac number and its parameters.
	 */
	static final String CHAT = "https://chat.example/ladychat/index.php?ac=";
	static final String HANNA = "u0000000000000000003";
	/**
	 * Started once for the class, so users, friendships and logged requests from one test remain
	 * for later ones.
	 */
	static AppServer server;

	@BeforeClass
	public static void startServer() {
		server = AppServer.start();
	}

	// the chat screen stays open under these screens; ChatFetcher broadcasts through it
	@Before
	public void setUp() {
		// Only built, not created, so this object serves as the current chat without running its
		// setup.
		ChatApp.currentChatActivity = Robolectric.buildActivity(ChatActivity.class).get();
	}

	@After
	public void tearDown() {
		ChatApp.currentChatActivity = null;
		FlagCache.clearCaches();
		ChatActivityTest.assertNoSessionOverHttp(server);
	}

	// logs the user in on the stand-in (created when new); returns its session query, and the app uses the last one
	static String login(String uid, String nick) throws Exception {
		// The nic parameter goes with the uid; the first comma-separated reply field is the
		// session id, which becomes the app's session and is returned as a ready '&sid=' suffix.
		String sid = get(CHAT + "2&uid=" + uid + "&nic=" + nick).split(",")[0];
		ChatUtil.setSessionId(sid);
		return "&sid=" + sid;
	}

	/**
	 * Posts an 8x8 JPEG as the multipart field 'photo' with a synchronous client, so the upload
	 * has finished when this returns; the reply is discarded.
	 */
	static void upload(String url) throws Exception {
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		RequestParams params = new RequestParams();
		params.put("photo", new ByteArrayInputStream(jpeg.toByteArray()), "photo.jpg");
		new SyncHttpClient().post(url, params, new BlackholeHttpResponseHandler());
	}

	static long count(String ac, String ruid) {
		// Counts requests with the given ac followed by '&' that name ruid; the '&' keeps ac 2
		// from matching requests with ac=23, e.g. count("23", x) sees only ac=23.
		return server.requests().stream().filter(r -> r.contains("ac=" + ac + "&") && r.contains("ruid=" + ruid)).count();
	}

	// the two users become friends on the stand-in; the app keeps the session of uid
	static String befriend(String uid, String friendUid, String friendNick) throws Exception {
		// The user logs in, the friend then sends ac=5 naming the user, and the user, logged in
		// again, sends ac=23 naming the friend; the returned suffix is the user's session, which
		// stays the app's.
		login(uid, "Me");
		get(CHAT + "5&ruid=" + uid + login(friendUid, friendNick));
		String me = login(uid, "Me");
		get(CHAT + "23&ruid=" + friendUid + me);
		return me;
	}

	@Test
	public void searchShowsMatchingUsersAndARowOpensTheUser() throws Exception {
		login("tsearcher00000000001", "Searcher");
		ChatActivity chat = ChatApp.currentChatActivity;
		EditText entry = new EditText(chat);
		entry.setText("hann");
		// The listener is run directly with the query 'hann' and must start SearchActivity, whose
		// list ends up with Hanna only, read from field 1 of the row.
		new SearchClickListener(chat, entry, new Dialog(chat)).onClick(null);
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		waitFor(() -> screen.adapter.getCount() > 0);
		assertEquals(1, screen.adapter.getCount());
		assertEquals("Hanna", screen.adapter.getPostField(0, 1));

		// Clicking the row's name must start UserActivity for HANNA.
		screen.adapter.getView(0, null, screen.bounceList).findViewById(R.id.profile_name).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(HANNA, next.getStringExtra("uid"));
	}

	@Test
	public void userScreenShowsProfileFieldsAndPhotos() throws Exception {
		String owner = login("tprofile000000000001", "Giulia");
		get(CHAT + "7" + owner + "&sta=Hi&loc=Rome&age=31&about=Reader&photos=ph1,ph2");
		upload(CHAT + "17&photos=ph1" + owner);
		upload(CHAT + "17&photos=ph2" + owner);
		login("tviewer0000000000001", "Viewer");
		UserActivity screen = Robolectric.buildActivity(UserActivity.class,
				new Intent().putExtra("uid", "tprofile000000000001").putExtra("photo", "0")).setup().get();
		waitFor(() -> screen.imagesContainer.getChildCount() == 2);
		assertEquals("Giulia", ((TextView) screen.findViewById(R.id.usernick)).getText().toString());
		assertEquals("Rome", ((TextView) screen.findViewById(R.id.userlocation)).getText().toString());
		assertEquals("Reader", ((TextView) screen.findViewById(R.id.userabout)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.useraddfriend).getVisibility());
	}

	@Test
	public void unfriendSendsOneRequestAndTurnsTheButtonOnblack() throws Exception {
		befriend("tunfriender000000001", "tfriend0000000000001", "Friend");
		UserActivity screen = Robolectric.buildActivity(UserActivity.class,
				new Intent().putExtra("uid", "tfriend0000000000001").putExtra("photo", "0")).setup().get();
		waitFor(() -> screen.findViewById(R.id.userunfriend).getVisibility() == View.VISIBLE);

		// Three taps on the dialog's unfriend button must send just one ac=28 request for the
		// friend, turn its drawable to onblack and hide the screen's unfriend button.
		screen.findViewById(R.id.userunfriend).performClick();
		ImageButton button = (ImageButton) ShadowDialog.getLatestDialog().findViewById(R.id.unfriendrequestbutton);
		button.performClick();
		button.performClick();
		button.performClick();
		assertEquals(R.drawable.onblack, shadowOf(button.getDrawable()).getCreatedFromResId());
		waitFor(() -> screen.findViewById(R.id.userunfriend).getVisibility() == View.GONE);
		assertEquals(1, count("28", "tfriend0000000000001"));
	}

	@Test
	public void dislikeHidesThatUsersPostsFromTheLists() throws Exception {
		String me = login("tdisliker00000000001", "Disliker");
		UserActivity screen = Robolectric.buildActivity(UserActivity.class,
				new Intent().putExtra("uid", HANNA).putExtra("nick", "Hanna")).setup().get();
		// Channel 0 posts are fetched directly with the disliker's session, and a separate
		// PostAdapter is refilled from them after each tap.
		JSONArray posts = new JSONArray(get("https://chatserver.example/chat/index.php?ac=0&chan=0" + me));
		PostAdapter list = new PostAdapter(screen);

		screen.findViewById(R.id.userdislike).performClick();
		list.replacePosts(posts);
		// Field 6 of a post row is its author's uid; after the dislike none may be HANNA, and the
		// count dropping by exactly one means the fetched list held one post by Hanna.
		for (int i = 0; i < list.getCount(); i++) assertTrue(!HANNA.equals(list.getPostField(i, 6)));
		assertEquals(posts.length() - 1, list.getCount());

		// a second tap takes the dislike back
		screen.findViewById(R.id.userdislike).performClick();
		list.replacePosts(posts);
		assertEquals(posts.length(), list.getCount());
	}

	@Test
	public void friendScreenShowsCountsAndThumbs() throws Exception {
		// Thumbs uploads a photo and becomes tfriendly's friend, and a third user sends ac=5
		// naming tfriendly; with tfriendly logged in last, the friend screen shows the count 1 and
		// one thumbnail tagged with Thumbs' uid.
		upload(CHAT + "1" + login("tthumbfriend00000001", "Thumbs"));
		befriend("tfriendly00000000001", "tthumbfriend00000001", "Thumbs");
		get(CHAT + "5&ruid=tfriendly00000000001" + login("tasker00000000000001", "Asker"));
		login("tfriendly00000000001", "Me");

		FriendActivity screen = Robolectric.buildActivity(FriendActivity.class).setup().get();
		waitFor(() -> screen.thumbsLayout != null && screen.thumbsLayout.getChildCount() == 1);
		assertEquals("1", ((TextView) screen.findViewById(R.id.ibutton_addfriend_num)).getText().toString());
		assertEquals("tthumbfriend00000001", screen.thumbsLayout.findViewById(R.id.thumbphoto).getTag());
	}

	@Test
	public void acceptingAnInviteMarksTheRowAndASecondTapSendsNothing() throws Exception {
		login("tinvited000000000001", "Invited");
		get(CHAT + "5&ruid=tinvited000000000001" + login("tinviter000000000001", "Inviter"));
		String me = login("tinvited000000000001", "Invited");
		InviteActivity screen = Robolectric.buildActivity(InviteActivity.class).setup().get();
		waitFor(() -> screen.adapter.getCount() == 1);
		View row = screen.adapter.getView(0, null, screen.bounceList);
		TextView accept = (TextView) row.findViewById(R.id.invite_accept);

		// The first tap marks the row ACCEPTED and hides decline; a second tap with a second of
		// looper time must send no further ac=23 request, and Invited's ac=20 reply must list
		// Inviter.
		accept.performClick();
		waitFor(() -> "ACCEPTED".equals(accept.getText().toString()));
		assertEquals(View.GONE, row.findViewById(R.id.invite_decline).getVisibility());
		accept.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, count("23", "tinviter000000000001"));
		assertTrue(get(CHAT + "20" + me).contains("Inviter"));
	}

	@Test
	public void closedInvitesAndOnlineScreensTakeNoMoreLists() {
		ActivityController<InviteActivity> invites = Robolectric.buildActivity(InviteActivity.class).setup();
		ActivityController<OnlineActivity> online = Robolectric.buildActivity(OnlineActivity.class).setup();
		// Both screens are destroyed before the ready broadcasts go out, so the one-row lists must
		// not reach their adapters and the counts stay as they were.
		invites.pause().stop().destroy();
		online.pause().stop().destroy();
		int invitesShown = invites.get().adapter.getCount();
		int onlineShown = online.get().adapter.getCount();
		String rows = "[[\"1\",\"Buddy\",\"\",\"\",\"\",\"\",\"tclosedscreens000001\",\"0\",\"\"]]";
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(ChatApp.context);
		broadcasts.sendBroadcast(new Intent("invitesready").putExtra("jsondata", rows));
		broadcasts.sendBroadcast(new Intent("onlineready").putExtra("jsondata", rows));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(invitesShown, invites.get().adapter.getCount());
		assertEquals(onlineShown, online.get().adapter.getCount());
	}

	@Test
	public void invitesShareOpensAChooserWithTheText() {
		InviteActivity screen = Robolectric.buildActivity(InviteActivity.class).setup().get();
		// tapShare starts a chooser through the application; the wrapped send intent's text begins
		// with the joingroup string, and a second tap gives the same text.
		screen.tapShare(null);
		Intent chooser = shadowOf(screen.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith(screen.getString(R.string.joingroup)));
		screen.tapShare(null);
		Intent again = shadowOf(screen.getApplication()).getNextStartedActivity();
		assertEquals(text, ((Intent) again.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void onlineScreenInFriendsModeShowsTheFriendsAndItsTitle() throws Exception {
		befriend("tonlineme00000000001", "tonlinefriend0000001", "Buddy");
		// The query 'friends' puts the online screen in friends mode, so it lists Buddy only and
		// titles itself FRIENDS.
		OnlineActivity screen = Robolectric.buildActivity(OnlineActivity.class,
				new Intent().putExtra("query", "friends")).setup().get();
		waitFor(() -> screen.adapter.getCount() > 0);
		assertEquals(1, screen.adapter.getCount());
		assertEquals("Buddy", screen.adapter.getPostField(0, 1));
		assertEquals("FRIENDS", ((TextView) screen.findViewById(R.id.onlinetitle)).getText().toString());
	}
}
