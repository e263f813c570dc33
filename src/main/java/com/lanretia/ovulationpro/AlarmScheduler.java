/*
 * Schedules, cancels and restores reminder alarms, each described by one delimited string that
 * carries its id, ticker, repeat flag, trigger time in milliseconds, title and details.
 * scheduleAlarm parses the string and registers an RTC_WAKEUP broadcast to AlarmReceiver, using
 * the id as the intent action. It then saves the string under its id. cancelAlarm rebuilds the
 * same intent to remove the alarm and deletes the saved entry. rescheduleAll walks every key in
 * the "lady_prefs" store and passes each looked-up value back through scheduleAlarm. Every failure
 * is swallowed, so a bad entry is skipped silently.
 */
package com.lanretia.ovulationpro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

/*************************************************************************************************/
public class AlarmScheduler
{
	/*********************************************************************************************/
	protected static void rescheduleAll(Context context)
	{
		try
		{
			SharedPreferences prefs = context.getSharedPreferences("lady_prefs", Context.MODE_PRIVATE);
			Map map = prefs.getAll();
			Set keys = map.keySet();

			// Each key has its own try, so one unparsable entry does not stop the remaining alarms
			// from being restored.
			for (Object key : keys)
			{
				try
				{
					AlarmScheduler.scheduleAlarm(AppUtils.getPreference(context, key.toString()), context);
				}
				catch (Exception ex)
				{
				}
			}
		}
		catch (Exception ex)
		{
		}
	}

	/*********************************************************************************************/
	protected static void scheduleAlarm(String item, Context context)
	{
		try
		{
			// A null item schedules nothing and saves nothing.
			if (item == null)
			{
				return;
			}

			String delim = "<>";

			// id, ticker, repeat flag, time, title, details
			String[] parts = item.split(delim);

			// Example: "7<>Tick<>1<>60000<>Title<>Text" gives id "7", repeat true and timeMs
			// 60000. With fewer than six fields the array index throws and the item is skipped.
			// String.split drops trailing empty strings, so the details field must not be empty.
			String id = parts[0];
			String ticker = parts[1];
			// Only the exact text "1" turns on daily repetition; any other value gives a one-shot
			// alarm.
			boolean repeat = "1".equals(parts[2])? true: false;
			String timeStr = parts[3];
			String title = parts[4];
			String details = parts[5];

			long timeMs = Long.parseLong(timeStr);

			AppUtils.formatDate(String.valueOf(timeMs));

			Calendar calendar = Calendar.getInstance();

			calendar.setTimeInMillis(timeMs);

			Intent intent = new Intent(context, AlarmReceiver.class);

			int requestCode = 0;
			// Hour and minute come from timeMs in the device's default time zone and travel to the
			// receiver as extras.
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minutes = calendar.get(Calendar.MINUTE);

			// The action is what keeps alarms apart, because the request code is always 0 and
			// extras do not count when intents are matched. A second schedule with the same id
			// replaces the first through FLAG_CANCEL_CURRENT.
			intent.setAction(""+id);

            intent.putExtra("ALARM_TITLE", title);
            intent.putExtra("ALARM_SUBTITLE", details);
            intent.putExtra("ALARM_TICKER", ticker);
            intent.putExtra("NOTIFICATION_ID", id);
			intent.putExtra("HOUR_OF_DAY", hour);
			intent.putExtra("MINUTES", minutes);

			final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			if (repeat)
			{
				// Fires first at timeMs and then once every day after that.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeMs, AlarmManager.INTERVAL_DAY, pendingIntent);
			}
			else
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, timeMs, pendingIntent);
			}

			// The raw item is stored only after the alarm has been registered, so an item that
			// failed to parse is never saved.
			AppUtils.savePreference(context, id, item);
		}
		catch (Exception ex)
		{
		}
	}

	/*********************************************************************************************/
	protected static void cancelAlarm(String id, Context context)
	{
		try
		{
			Intent intent = new Intent(context, AlarmReceiver.class);

			int requestCode = 0;

			// Same component, action and request code as in scheduleAlarm, so AlarmManager.cancel
			// matches the alarm set for this id.
			intent.setAction(""+id);

			final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			alarmManager.cancel(pendingIntent);

			AppUtils.removePreference(context, id);
		}
		catch (Exception ex)
		{
		}
	}

}
