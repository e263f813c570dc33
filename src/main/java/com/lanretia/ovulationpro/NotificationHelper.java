/*
 * Builds a notification that opens the given PendingIntent, choosing between Notification.Builder
 * on API 11 and later and the old constructor before that. Either path returns null on failure
 * instead of throwing.
 */
package com.lanretia.ovulationpro;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Build;

import java.lang.reflect.Method;

public class NotificationHelper
{
	private static Notification buildLegacyNotification(Context context, PendingIntent pi, String contentTitle, String contentText, int iconId)
	{
		Notification n = null;

		try
		{
			// If construction fails, n stays null, the reflective call below throws on it, and the
			// method returns null.
			n = new Notification(iconId, "", System.currentTimeMillis());
		}
		catch (Exception ex)
		{

		}

		try
		{
			// called by reflection because the method is missing from newer SDKs
			Method setLatestEventInfo = n.getClass().getMethod("setLatestEventInfo", new Class[] { Context.class, CharSequence.class, CharSequence.class, PendingIntent.class });

			// The title, text and intent are set only if the method exists at run time; otherwise
			// the notification keeps only its icon and time.
			setLatestEventInfo.invoke(n, context, contentTitle, contentText, pi);
		}
		catch (Exception ex)
		{

		}

		return n;
	}

	/*********************************************************************************************/
	public static Notification buildNotification(Context context, PendingIntent pi, String contentTitle, String contentText, int iconId, int color)
	{
		return isHoneycombOrLater() ? buildNotificationApi11(context, pi, contentTitle, contentText, iconId, color) : buildLegacyNotification(context, pi, contentTitle, contentText, iconId);
	}

	public static boolean isHoneycombOrLater()
	{
		boolean result = true;

		// If the version check itself throws, the legacy path is taken.
		try { result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB; } catch (Exception ex) { result = false; }

		return result;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static Notification buildNotificationApi11(Context context, PendingIntent pi, String contentTitle, String contentText, int iconId, int color)
	{
		Notification result = null;

		try
		{
			Notification.Builder builder = new Notification.Builder(context)
					.setContentTitle(contentTitle)
					.setContentText(contentText)
					.setContentIntent(pi)
					.setSmallIcon(iconId);

			// Accent color exists only from Lollipop, so on older versions the color argument is
			// ignored.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				try {builder.setColor(color); } catch (Exception ex) {}
			}

            // Every notification from this path plays the default notification sound.
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

			// build() exists from Jelly Bean; older versions use getNotification.
			result = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)? builder.build() : builder.getNotification();
		}
		catch (Exception ex)
		{

		}

		return result;
	}
}
