/*
 * Handles two kinds of broadcast. A boot broadcast hands off to AlarmScheduler. Any other
 * broadcast is read as a reminder: its title, subtitle and id extras become a notification, and
 * tapping it opens Lanretia.
 */
package com.lanretia.ovulationpro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**************************************************************************************************/
public class AlarmReceiver extends BroadcastReceiver
{
	/**
	 * A reminder set by AlarmScheduler posts its notification; after a reboot, which clears the
	 * AlarmManager, the saved reminders are scheduled again.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The outer catch drops any failure, so a malformed broadcast shows nothing instead of
		// crashing the receiver.
		try
		{
			if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
			{
				AlarmScheduler.rescheduleAll(context);
				return;
			}

			String title = intent.getStringExtra("ALARM_TITLE");
			String details = intent.getStringExtra("ALARM_SUBTITLE");
			int id = 0;

			// A missing or non-numeric id leaves 0, so such reminders all share notification 0 and
			// replace one another.
			try { id = Integer.parseInt(intent.getStringExtra("NOTIFICATION_ID")); } catch (Exception ex) {}

			// The id is also the request code, which keeps each reminder's tap intent apart from
			// the others'.
			PendingIntent pi = PendingIntent.getActivity(context, id, new Intent(context, Lanretia.class), 0);
			Notification n = NotificationHelper.buildNotification(context, pi, title, details, R.drawable.notify, context.getResources().getColor(R.color.notify));

			// A null result from the builder posts nothing.
			if (n != null)
			{
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.notify(id, n);
			}
		}
		catch (Exception ex) {}
	}
}
