/*
 * Exercises the main activity through its JavaScript bridge, the object the page reaches as
 * "Android". The tests check several paths: startup loads the bundled page and adds a banner, and
 * a local "CyranexBillingInit" broadcast is forwarded to the page. Share calls open a chooser, and
 * a shared quiz link opens the quiz activity when the app is launched with it. Reminders schedule
 * an alarm, store the item and post a notification when fired. A child page hides the main web
 * view until it is finished. The other test classes call start and bridge to get a ready activity.
 */
package com.lanretia.ovulationpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LanretiaTest
{
	static Lanretia start()
	{
		// Built with ACTION_MAIN as a launcher start would be.
		Lanretia lanretia = Robolectric.buildActivity(Lanretia.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Idling runs work posted during create and resume before any test looks at the activity.
		shadowOf(Looper.getMainLooper()).idle();
		return lanretia;
	}

	static LanretiaBridge bridge(Lanretia lanretia)
	{
		// The object registered under "Android"; the cast fails if a different type is registered
		// under that name.
		return (LanretiaBridge) shadowOf(lanretia.webView).getJavascriptInterface("Android");
	}

	@Test
	public void startsWithPageBannerAndBillingInitReachesPage()
	{
		Lanretia lanretia = start();
		assertEquals("file:///android_asset/index.html", shadowOf(lanretia.webView).getLastLoadedUrl());
		// The banner container holds exactly one child once startup is done.
		assertEquals(1, ((ViewGroup) lanretia.findViewById(R.id.adbanner)).getChildCount());

		// The "data" extra reaches the page unchanged as a "data" message.
		LocalBroadcastManager.getInstance(lanretia).sendBroadcast(new Intent("CyranexBillingInit").putExtra("data", "sku<:>$1.99<:>"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("onBridge(\"data\",\"sku<:>$1.99<:>\")", shadowOf(lanretia.webView).getLastEvaluatedJavascript());
	}

	/** The text of the share chooser the activity opened: message, new line, link. */
	static String sharedText(Lanretia lanretia)
	{
		// getNextStartedActivity also removes the intent from Robolectric's queue, so each share
		// can be read only once.
		Intent chooser = shadowOf(lanretia).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, and the text is read from that
		// inner intent.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void shareAppOffersItsLinkInAChooser()
	{
		Lanretia lanretia = start();
		bridge(lanretia).shareApp("Track your cycle");
		assertEquals("Track your cycle\nhttps://app.example/link?appshare=appshare", sharedText(lanretia));
	}

	@Test
	public void sharedQuizLinkOpensTheQuiz() throws Exception
	{
		Lanretia sharer = start();
		BranchUtil.createDeepLink(sharer, "quiz", "en_qid", "Quiz", "Daily quiz", "http://cyclewise.example/quiz/", true);
		String text = sharedText(sharer);
		Uri link = Uri.parse(text.substring(text.indexOf("https://")));

		// A second activity launched with ACTION_VIEW on that link goes through the session start,
		// which turns the link's query back into metadata.
		Lanretia lanretia = Robolectric.buildActivity(Lanretia.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
		// The quiz opens from a callback, so the test polls until an intent is queued.
		QuizTest.waitFor(() -> shadowOf(lanretia).peekNextStartedActivity() != null);
		assertEquals("com.lanretia.ovulationpro.Quiz", shadowOf(lanretia).getNextStartedActivity().getComponent().getClassName());
		assertNull(lanretia.branchTimer);
	}

	@Test
	public void reminderIsSetSavedFiredAndCancelled()
	{
		Lanretia lanretia = start();
		// Fields are split by "<>". The checks below show the first is the alarm, preference and
		// notification id, the fourth the trigger time in ms, and the fifth the notification
		// title.
		String item = "7<>Tick<>0<>1700000000000<>Ovulation<>Fertile days start";
		bridge(lanretia).scheduleReminder(item);
		ShadowAlarmManager alarms = shadowOf(lanretia.getSystemService(AlarmManager.class));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(1700000000000L, alarms.getScheduledAlarms().get(0).getTriggerAtMs());
		assertEquals(item, AppUtils.getPreference(lanretia, "7"));

		// Firing delivers the alarm's pending intent; idling lets the resulting work post
		// notification 7.
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = shadowOf(lanretia.getSystemService(NotificationManager.class)).getNotification(7);
		assertEquals("Ovulation", n.extras.getString(Notification.EXTRA_TITLE));

		// Cancelling by the same id removes both the alarm and the saved item.
		bridge(lanretia).cancelReminder("7");
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertNull(AppUtils.getPreference(lanretia, "7"));
	}

	@Test
	public void childPageShowsErrorPlaysVideoAndCloseShowsPage()
	{
		Lanretia lanretia = start();
		bridge(lanretia).openChild("http://cyclewise.example/blog/", "Blog");
		shadowOf(Looper.getMainLooper()).idle();
		// The main web view stays invisible while the child page is open.
		assertEquals(View.INVISIBLE, lanretia.webView.getVisibility());
		Intent opened = shadowOf(lanretia).getNextStartedActivity();
		// Robolectric does not start the child by itself, so it is built from the intent the
		// bridge queued.
		ChildView child = Robolectric.buildActivity(ChildView.class, opened).setup().get();

		WebView web = child.webView;
		// Calling the child's client directly stands in for a failed load; its description becomes
		// the text of the container's first child.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "http://cyclewise.example/blog/");
		assertEquals("net::ERR_NAME_NOT_RESOLVED", ((TextView) child.container.getChildAt(0)).getText().toString());

		// True means the client handled this .mp4 URL itself, by starting a video viewer instead
		// of loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://cyclewise.example/v/a.mp4"));
		Intent video = shadowOf(child).getNextStartedActivity();
		assertEquals("http://cyclewise.example/v/a.mp4", video.getDataString());
		assertEquals("video/*", video.getType());

		child.finish();
		// The main web view is visible again only after the looper has run the work that follows
		// the child's finish.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, lanretia.webView.getVisibility());
	}
}
