/*
 * Gathers static helpers that activities call directly: preferences kept in one private file, date
 * and text formatting, launching intents for email, sharing, links and videos, window and keyboard
 * tweaks, and device queries. Most methods wrap their work in a catch-all and return a fallback
 * such as 0, null, an empty string, false or the input unchanged instead of throwing, so callers
 * must check for those values. openVideo resolves links through resolveShortUrl and launches
 * through startActivityWithAnimation. postToast hands off to ToastRunnable, which calls back into
 * showCenteredToast. setLocale changes the default locale that getLanguageCode, toUpperCaseLocale
 * and formatDate read.
 */
package com.lanretia.ovulationpro;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

public final class AppUtils {
	/**
	 * Shared static color string, starting as black; setColorCode writes it, getColorCode reads
	 * it, and parseColor can turn it into an int.
	 */
	protected static String colorCode = "#000000";

	/**
	 * Returns 0 on any failure: getIdentifier yields 0 for an unknown name, and the check below
	 * then throws into the catch. shareApp depends on this, because its own getString(0) call
	 * throws and keeps its placeholder name.
	 */
	protected static int getResourceId(Activity activity, String resourceType,
			String element) {
		int resource = 0;
		try {
			String packageName = activity.getPackageName();
			resource = activity.getResources().getIdentifier(element,
					resourceType, packageName);
			// throws if the resource does not resolve to a string
			activity.getString(resource);
		} catch (Exception e) {
			resource = 0;
		}
		return resource;
	}

	/**
	 * Builds a send intent with a single recipient, a subject and a body typed as HTML; it returns
	 * null only if building the intent throws.
	 */
	protected static final Intent createEmailIntent(String address,
			String subject, String body) {
		Intent i = null;
		try {
			String[] addressArray = { address };
			i = new Intent(android.content.Intent.ACTION_SEND);
			i.putExtra(android.content.Intent.EXTRA_EMAIL, addressArray);
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			i.putExtra(android.content.Intent.EXTRA_TEXT, body);
			i.setType("text/html");
		} catch (Exception e) {
			i = null;
		}
		return i;
	}

	/**
	 * Falls back to en on error; Java reports Indonesian with the legacy code in, so that code is
	 * rewritten to id.
	 */
	protected static final String getLanguageCode() {
		String ret = "en";
		try {
			Locale locale = Locale.getDefault();
			ret = locale.getLanguage();
			if ("in".equals(ret)) {
				ret = "id";
			}
		} catch (Exception e) {
			ret = "en";
		}
		return ret;
	}

	protected static String formatDaysAgo(Context ctx, int daysAgo) {
		String result = "";
		try {
			long day = 86400;
			// Subtracts whole days from now: 2 days gives 2 * 86400 = 172800 seconds, and
			// 172800000 ms are taken off the current time. A negative daysAgo gives a future date.
			long range = day * daysAgo;
			result = DateUtils.formatDateTime(ctx,
					(System.currentTimeMillis() - (range * 1000)),
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
		} catch (Exception e) {
			result = "";
		}
		return result;
	}

	/**
	 * Takes seconds and multiplies by 1000; formatDate below takes milliseconds as they are.
	 */
	protected static String formatDateTime(Context ctx, long timeInSeconds) {
		String result = "";
		try {
			result = DateUtils.formatDateTime(ctx,
					(timeInSeconds * 1000),
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
		} catch (Exception e) {
			result = "";
		}
		return result;
	}

	/**
	 * Reads the private lady_prefs file that savePreference and removePreference also use. It
	 * returns null when the key is absent, when the key holds a non-string value (the cast fails),
	 * or when the read fails.
	 */
	protected static final String getPreference(Context ctx, String key) {
		String ret = null;
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(
					"lady_prefs", Context.MODE_PRIVATE);
			ret = prefs.getString(key, null);

		} catch (Exception ex) {
			ret = null;
		}
		return ret;
	}

	/**
	 * Follows a known URL shortener link and returns the URL it leads to.
	 */
	public static String resolveShortUrl(String urlToRead) {
		URL url;
		InputStream lInputStream;
		try {
			// Only links on these hosts cause a network request; any other URL is returned
			// untouched.
			if (urlToRead.contains("bit.ly/") || urlToRead.contains("goo.gl/")
					|| urlToRead.contains("tinyurl.com/")
					|| urlToRead.contains("youtu.be/")) {
				url = new URL(urlToRead);
				URLConnection lConnection = url.openConnection();
				lConnection.connect();
				lInputStream = lConnection.getInputStream();
				// getURL reports the address the connection ended at, which differs from the input
				// once a redirect has been followed.
				urlToRead = lConnection.getURL().toString();
				lInputStream.close();
			}
			return urlToRead;
		} catch (Exception e) {
			// Any failure, including a null argument, returns the argument as given.
			return urlToRead;
		}
	}

	/**
	 * requestWindowFeature must come before setContentView; a late call throws, and the catch
	 * ignores it without any sign.
	 */
	protected static void requestNoTitle(Activity a) {
		try {
			a.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {

		}

	}

	protected static void startActivityWithAnimation(Activity a, Intent intent) {
		try {
			// ActivityOptions needs API 16, so openVideo checks JELLY_BEAN before calling this.
			// Catching Throwable also absorbs a missing target activity, which then fails without
			// any signal.
			ActivityOptions options = ActivityOptions.makeCustomAnimation(a,
					TransitionAnims.enterAnim, TransitionAnims.exitAnim);
			a.startActivity(intent, options.toBundle());
		} catch (Throwable e) {

		}
	}

	protected static void hideSoftInput(Activity a, WebView wv) {
		try {
			InputMethodManager imm = (InputMethodManager) a
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The WebView's window token selects the window whose keyboard is hidden.
			imm.hideSoftInputFromWindow(wv.getWindowToken(), 0);
		} catch (Exception e) {

		}

	} // hideSoftInput

	protected static void shareApp(Activity a, String message) {
		try {
			String appName = "SAMPLEAPP";
			String appLink = "http://sampleapp.example";
			try {
				// The placeholder name is kept unless app_name resolves; a resolved name is
				// upper-cased.
				int appNameResId = AppUtils.getResourceId(a, "string",
						"app_name");
				appName = a.getResources().getString(appNameResId)
						.toUpperCase();
			} catch (Exception e) {
			}

			try {
				// A null message is sent as an empty string, and failures from BranchUtil are
				// logged, not thrown.
				BranchUtil.createDeepLink(a, "appshare", "appshare", appName,
						((message == null) ? "" : message), appLink, true);
			} catch (Exception e) {
				Log.d("SampleApp Util", "BranchShare ex=" + e);
			}

		} catch (Exception e) {

		}
	}

	protected static final void savePreference(Context ctx, String key,
			String value) {
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(
					"lady_prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(key, value);
			// apply returns before the disk write finishes; removePreference uses commit instead.
			edit.apply();
		} catch (Exception e) {
		}
	}

	protected static void drawTextLines(Canvas canvas, Paint paint, int x,
			int y, String... lines) {
		// To write on Canvas first set some properties to Paint class such as
		// color, size etc..
		try {
			int i;
			Rect r = null;
			// Lines form a block centred vertically on y, spaced one and a half times the first
			// line's text height; no lines means nothing is drawn.
			if (lines.length == 0) {
				return;
			}

			r = new Rect();

			paint.getTextBounds(lines[0], 0, lines[0].length(), r);

			int lineHeight = r.height() * 3 / 2;
			// Example: a first-line height of 20 with 3 lines gives lineHeight 30 and yoff 5 + 45
			// = 50, so baselines fall at y-20, y+10 and y+40.
			int yoff = ((lineHeight - r.height()) / 2)
					+ ((lineHeight * lines.length) / 2);
			y -= yoff;

			for (i = 0; i < lines.length; i++) {
				y += lineHeight;
				canvas.drawText(lines[i], x, y, paint);
			}
		} catch (Exception e) {

		}

	}

	protected static void setButtonColor(Button button, int color) {
		try {
			// Works only when the background is a GradientDrawable, such as one inflated from a
			// shape; other backgrounds fail the cast and stay unchanged.
			GradientDrawable bgShape = (GradientDrawable) button
					.getBackground();
			bgShape.setColor(color);
		} catch (Exception e) {

		}
	}

	/**
	 * Opens a video. YouTube links open in the YouTube app; if it is missing,
	 * its Google Play page opens instead.
	 */
	public static void openVideo(String videoPath, Activity a) {
		try {
			// Short links are resolved first, so a shortened YouTube link is recognised by the
			// youtube.com check below.
			videoPath = AppUtils.resolveShortUrl(videoPath);
			Uri uri = Uri.parse(videoPath);
			if (videoPath.contains("youtube.com")) {
				// The v query parameter becomes a vnd.youtube URI, which the YouTube app handles.
				String youtubeId = uri.getQueryParameter("v");
				uri = Uri.parse("vnd.youtube:" + youtubeId);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "video/*");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					AppUtils.startActivityWithAnimation(a, intent);
				} else {
					a.startActivity(intent);
				}
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					AppUtils.startActivityWithAnimation(a, intent);

				} else {
					a.startActivity(intent);
				}
			} catch (Exception e1) {
				try {
					// If launching the YouTube URI throws, a toast is posted and the store page
					// for the YouTube app opens instead.
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("market://details?id=com.google.android.youtube"));

					AppUtils.postToast("Please install the YouTube App", a);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						AppUtils.startActivityWithAnimation(a, intent);
					} else {
						a.startActivity(intent);
					}
				} catch (Exception e2) {
				}
			}
		} catch (Exception e) {
		}
	} // openVideo

	protected static final boolean isHoneycombOrLater() {
		boolean ret = false;
		try {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ret = true;
			}
		} catch (Exception ex) {
			ret = false;
		}
		return ret;
	}

	protected static float getScreenDensity(Activity a) {
		float ret = 0f;
		try {
			// If the metrics cannot be read, getDisplayMetrics returns null, reading density then
			// throws into the catch, and the result stays 0.
			DisplayMetrics metrics = getDisplayMetrics(a);
			ret = metrics.density;
		} catch (Exception e) {
		}
		return ret;
	}

	protected static boolean isPackageInstalled(String packagename, Activity a) {
		boolean ret = true;
		PackageManager pm = null;
		try {
			pm = a.getPackageManager();
			// Only NameNotFoundException counts as not installed; any other exception, such as one
			// from a null activity, reaches the caller.
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			ret = false;
		}
		return ret;
	}

	protected static String toUpperCaseLocale(String original) {
		String ret = original;
		try {
			// A null argument throws here and is returned as null.
			ret = original.toUpperCase(Locale.getDefault());
		} catch (Exception e) {
		}
		return ret;
	}

	protected static String removeLastChar(String s) {
		try {
			// An empty or null string makes this throw, and the argument comes back unchanged.
			s = s.substring(0, s.length() - 1);
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Opens a web page or video
	 */
	protected static void openUrl(Activity a, String url) {
		try {
			// Failures, such as no app handling the URL, are swallowed, and no transition
			// animation is applied.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			a.startActivity(intent);
		} catch (Exception e) {

		}

	}

	protected static final void removePreference(Context ctx, String key) {
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(
					"lady_prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.remove(key);
			// commit writes synchronously on the calling thread before returning.
			edit.commit();

		} catch (Exception ex) {

		}
	}

	public static boolean isNullOrEmpty(String s) {
		boolean ret = true;
		try {
			// Strings holding only whitespace count as not empty.
			if (s != null && !s.isEmpty()) {
				ret = false;
			}
		} catch (Exception e) {
		}
		return ret;
	}

	protected static final boolean equalsIgnoreCase(String str1, String str2) {
		boolean ret = false;
		try {
			// Lowercases with the default locale. If either argument is null, this throws and the
			// result stays false, even when both are null.
			if (str1.toLowerCase().equals((str2.toLowerCase()))) {
				ret = true;
			}
		} catch (Exception e) {
		}
		return ret;
	}

	protected static boolean isNetworkConnected(Activity a) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) a
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			// The result is false when there is no active network, when it is not connected, or
			// when the service lookup fails.
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;
			}
			return false;
		} catch (Exception e) {
		}
		return false;
	} // isNetworkConnected

	protected static int parseColor(String colorCode) {
		int color = 0;
		try {
			// Strings that Color.parseColor rejects leave 0, fully transparent black, so a bad
			// code cannot be told apart from transparent.
			color = Color.parseColor(colorCode);
		} catch (Exception ex) {
		}
		return color;
	}

	protected static DisplayMetrics getDisplayMetrics(Activity a) {
		DisplayMetrics ret = null;
		try {
			WindowManager wm = (WindowManager) a
					.getSystemService(Context.WINDOW_SERVICE);
			ret = new DisplayMetrics();
			// Fills the metrics from the default display; on failure the result is null, which
			// getScreenDensity turns into 0.
			wm.getDefaultDisplay().getMetrics(ret);
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	protected final static String getDeviceModel() {
		String ret = "";
		try {
			ret = android.os.Build.MODEL;
		} catch (Exception e) {
			ret = "";
		}
		return ret;
	}

	protected static final String getAndroidId(Activity a) {
		String idString = "";
		try {
			// Returns an empty string if the lookup fails.
			idString = Settings.Secure.getString(a.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			idString = "";
		}
		return idString;
	}

	protected static void setLocale(Context context, String language) {
		try {
			Locale locale = new Locale(language);
			// Changes both the process-wide default locale and this context's resource
			// configuration, so later string lookups use the new language.
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			Resources resources = context.getResources();
			resources.updateConfiguration(config,
					resources.getDisplayMetrics());
		} catch (Exception e) {

		}

	}

	protected static final void showCenteredToast(String message, Activity a) {
		try {
			// Shows a long toast in the centre of the screen; Toast needs a looper thread, which
			// postToast arranges.
			Toast toast = Toast.makeText(a, message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} catch (Exception e) {

		}

	}

	protected static String getColorCode() {
		String ret = null;
		try {
			ret = colorCode;
		} catch (Exception e) {
		}
		return ret;
	}

	protected static final String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Unlike the neighbouring getters, this has no catch; it joins manufacturer and model with
		// a hyphen.
		return manufacturer + "-" + model;
	}

	protected static void setColorCode(String color) {
		try {
			colorCode = color;
		} catch (Exception e) {
		}
	}

	protected static final String getSdkVersion() {
		String ret = "";
		try {
			ret = String.valueOf(android.os.Build.VERSION.SDK_INT);
		} catch (Exception e) {
			ret = "";
		}

		return ret;
	}

	protected static final void postToast(final String message,
			final Activity activity) {
		try {
			if (message == null || activity == null) {
				return;
			}
			// runOnUiThread runs the toast at once on the UI thread and posts it from any other
			// thread, so background code can call this; a null message or activity does nothing.
			activity.runOnUiThread(new ToastRunnable(message, activity));
		} catch (Exception e) {
			Log.d("SampleApp Util", "showToast ex=" + e);
		}
	}

	protected static void setFullscreen(Activity activity) {
		try {
			Window window = activity.getWindow();
			// requestFeature throws after setContentView; the catch then also skips the fullscreen
			// flag below.
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Throwable throwable) {
		}
	}

	protected static String formatDate(String epochString) {
		String ret = "";
		final String MY_DATE_FORMAT = "MMMM dd yyyy";
		try {
			// Treats the string as milliseconds since the epoch and formats month name, day and
			// year in the default locale; a non-numeric string gives an empty result.
			long ts = Long.parseLong(epochString);
			SimpleDateFormat sdf = new SimpleDateFormat(MY_DATE_FORMAT);
			sdf.toLocalizedPattern();
			ret = sdf.format(new Date(ts));

		} catch (Exception e) {
			ret = "";
		}
		return ret;
	}

	protected final static String generateRandomId() {
		String ret = "00000";
		try {
			String randomString = UUID.randomUUID().toString();
			randomString = randomString.replace("-", "");
			int maxRange = 10;
			// A UUID without dashes has 32 hex digits, and the first 10 are kept; the 00000
			// fallback is only 5 characters long.
			randomString = randomString.substring(0, maxRange);
			ret = randomString;
		} catch (Exception e) {
			ret = "00000";
		}
		return ret;
	}

	protected static void toggleKeyboard(Activity a) {
		try {
			InputMethodManager inputManager = (InputMethodManager) a
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// This toggles rather than shows or hides, so the result depends on whether the
			// keyboard is already shown.
			inputManager.toggleSoftInput(0, 0);
		} catch (Exception e) {
		}
	}

	protected static void playClickSound(Activity a) {
		try {
			AudioManager am = (AudioManager) a
					.getSystemService(Context.AUDIO_SERVICE);
			// Plays the navigation-up sound effect at half volume.
			am.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_UP, 0.5f);
		} catch (Exception e) {
		}
	}

}
