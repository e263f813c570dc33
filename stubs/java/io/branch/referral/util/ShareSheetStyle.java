/**
 * Stand-in for the link-sharing SDK: the share sheet's title, message and preferred targets. The
 * sheet is Android's share chooser; the listener hears the launch, the chosen app (channel), the
 * result and, when the activity comes back, the dismissal.
 */
package io.branch.referral.util;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;

import java.util.ArrayList;

public class ShareSheetStyle
{
	private static final String CHOSEN = "io.branch.referral.CHOSEN";

	private final String title, message;
	private final ArrayList<SharingHelper.SHARE_WITH> preferred = new ArrayList<SharingHelper.SHARE_WITH>();

	/**
	 * The context is ignored in this stub, unlike the SDK class, which keeps it to build the
	 * sheet's default icons and labels.
	 */
	public ShareSheetStyle(Context context, String title, String message)
	{
		this.title = title;
		this.message = message;
	}

	public void addPreferredSharingOption(SharingHelper.SHARE_WITH option)
	{
		this.preferred.add(option);
	}

	public void share(Activity activity, String link, Branch.BranchLinkShareListener listener)
	{
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, this.title);
		send.putExtra(Intent.EXTRA_TEXT, this.message + "\n" + link);
		Intent chooser;
		Session session = null;
		if (listener == null)
		{
			chooser = Intent.createChooser(send, this.title);
		}
		else
		{
			session = new Session(activity, link, listener);
			Intent chosen = new Intent(CHOSEN).setPackage(activity.getPackageName());
			chooser = Intent.createChooser(send, this.title, PendingIntent.getBroadcast(activity, 0, chosen, PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
		}
		ArrayList<Intent> first = new ArrayList<Intent>();
		for (SharingHelper.SHARE_WITH option : this.preferred)
		{
			Intent target = new Intent(send).setPackage(option.packageName);
			if (activity.getPackageManager().resolveActivity(target, 0) != null)
				first.add(target);
		}
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, first.toArray(new Intent[0]));
		if (listener != null)
			listener.onShareLinkDialogLaunched();
		try
		{
			activity.startActivity(chooser);
		}
		catch (ActivityNotFoundException ex)
		{
			if (session == null)
				return;
			listener.onLinkShareResponse(link, null, new BranchError(String.valueOf(ex)));
			session.onActivityResumed(activity);
		}
	}

	/** Hears the chooser's pick and the sharing activity's return for one share. */
	private static final class Session extends BroadcastReceiver implements Application.ActivityLifecycleCallbacks
	{
		final Activity activity;
		final String link;
		final Branch.BranchLinkShareListener listener;

		Session(Activity activity, String link, Branch.BranchLinkShareListener listener)
		{
			this.activity = activity;
			this.link = link;
			this.listener = listener;
			activity.getApplication().registerReceiver(this, new IntentFilter(CHOSEN));
			activity.getApplication().registerActivityLifecycleCallbacks(this);
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			ComponentName target = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
			String channel = (target == null) ? null : target.getPackageName();
			this.listener.onChannelSelected(channel);
			this.listener.onLinkShareResponse(this.link, channel, null);
		}

		@Override
		public void onActivityResumed(Activity resumed)
		{
			if (resumed != this.activity)
				return;
			this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
			this.activity.getApplication().unregisterReceiver(this);
			this.listener.onShareLinkDialogDismissed();
		}

		@Override
		public void onActivityCreated(Activity a, Bundle b) {}
		@Override
		public void onActivityStarted(Activity a) {}
		@Override
		public void onActivityPaused(Activity a) {}
		@Override
		public void onActivityStopped(Activity a) {}
		@Override
		public void onActivitySaveInstanceState(Activity a, Bundle b) {}
		@Override
		public void onActivityDestroyed(Activity a) {}
	}
}
