/*
 * Static helper class for the chat app. It holds the session state, builds URL query fragments
 * from device, locale and session data, and stores string settings in the private "ladychat"
 * shared preferences file. It also loads, rotates and scales images for upload and wraps common UI
 * tasks such as toasts, dialogs, transitions and keyboard focus. Most methods catch their own
 * exceptions and return a fallback (null, "", 0, false or -1), so callers must check those values.
 * Resource ids are looked up by name through getResourceId, which fills appResources and
 * appPackageName through initResources on first use. The cached query strings and button labels
 * persist until setSessionId, clearSession, clearInfoQuery or resetButtonLabels clears them.
 */
package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;

@SuppressWarnings("ALL")
final public class ChatUtil {

	/**
	 * Screen size in pixels, filled on first read by getScreenWidth and getScreenHeight. A value
	 * of 0 means it has not been read yet, and nothing in this class resets it afterwards.
	 */
	protected static int cachedWidth = 0;
	protected static int cachedHeight = 0;
	/**
	 * Device and locale query fragment built by getInfoQuery. Null means it is rebuilt on the next
	 * call, and clearInfoQuery forces that.
	 */
	protected static String cachedInfoQuery = null;
	/**
	 * Current session id. It starts as "", so hasSession is false until setSessionId stores a
	 * longer value; clearSession sets it to null.
	 */
	protected static String sessionId = "";
	/**
	 * Cached "&sid=...&mobid=...&chatver=43" fragment. setSessionId and clearSession null it so
	 * that the next getSessionQuery embeds the current id.
	 */
	protected static String sessionQuery = null;
	/**
	 * Nick last picked. setSelectedNick only stores non-empty text, and checkSelectedNick compares
	 * against it.
	 */
	protected static String selectedNick = null;
	protected static  PopupWindow popup = null;
	/**
	 * Controls playKeySound and playNotificationSound; both stay silent while this is false.
	 */
	protected static boolean soundEnabled = false;
	protected static boolean debugEnabled = false;
	protected static int loadCounter = 0;
	protected static String lastMessage = null;
	protected static Resources appResources = null;
	protected static String appPackageName = null;
	/**
	 * Debug messages collected by addDebugLog. The array is created on first use, and
	 * flushDebugLog(true) returns it as text and discards it.
	 */
	protected static JSONArray debugLog = null;
	/**
	 * Upper-cased button labels cached by setSubmitLabel and setCancelLabel. resetButtonLabels
	 * nulls them so they are reloaded from the current resources, for example after setLocale.
	 */
	protected static String submitLabel = null;
	protected static String cancelLabel = null;

	/**
	 * True only when the session id has at least two characters. Both the initial "" and the null
	 * left by clearSession give false.
	 */
	protected static boolean hasSession() {
		boolean hasSession = false;
		try {

			// Check if user is already logged in
			String sessionId = getSessionId();
			hasSession = (sessionId != null) && (sessionId.length() > 1);

		} catch (Exception e) {
		}

		return hasSession;
	}

	/**
	 * Resolves the "loginerror" string by name and shows it as a short toast.
	 */
	protected static void showLoginError() {

		try {
			// Show login error toast message
			showShortToast(getResourceId("string", "loginerror"));
		} catch (Exception e) {

		}
	}

	protected static void resetButtonLabels() {
		try
		{

			// reset button labels
			submitLabel = null;
			cancelLabel = null;
		}
		catch(Exception  e)
		{

		}
	}

	/**
	 * Sends a local "nickok" broadcast through the support LocalBroadcastManager on the
	 * application context, so only receivers registered in this app get it.
	 */
	protected static void sendNickOkBroadcast() {
		try
		{

			// Create nickok broadcast
			Intent intent = new Intent("nickok");

			// Send broadcast
			android.support.v4.content.LocalBroadcastManager.getInstance(ChatApp.context).sendBroadcast(intent);
		}
		catch(Exception  e)
		{

		}
	}

	/**
	 * Reads the stored post count from "pref_numposts". A missing pref gives 0, and non-numeric
	 * text makes parseInt throw, which also gives 0.
	 */
	protected static final int getNumPosts() {
		try
		{
			int numPosts = 0;
			String info = ChatUtil.getPref("pref_numposts");
			if (info != null) numPosts = Integer.parseInt(info);
			return numPosts;
		}
		catch(Exception  e)
		{
			return 0;
		}
	}

	/**
	 * Rotates by the given degrees if they are positive, then fixes the width. Wider than 640 is
	 * scaled down keeping the aspect ratio: 1280x960 gives factor 2.0 and 640x480. Narrower than
	 * 320 is doubled once: 200x150 becomes 400x300, but a 100-wide image only reaches 200. A null
	 * or failing bitmap returns null.
	 */
	protected static Bitmap prepareBitmapForUpload(Bitmap bitmap, int degrees) {
		try
		{
			int bitmapSize = getBitmapSize(bitmap);
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// The rotation uses the pre-rotation size as its source rectangle. Width and height
			// are read again afterwards because 90 or 270 degrees swaps them.
			if (degrees > 0) bitmap = rotateBitmap(bitmap, degrees, width, height);
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			double sizeFactor = 1;
			int maxWidth = 640;
			if (width > maxWidth) {
				sizeFactor = (double) width / maxWidth;
				height = (int) Math.round(height / sizeFactor);
				width = maxWidth;
			}
			int minWidth = 320;
			if (width < minWidth) {
				width *= 2;
				height *= 2;
				sizeFactor = 2;
			}
			// sizeFactor stays 1 for widths from 320 to 640, so those bitmaps are returned without
			// rescaling.
			if (sizeFactor > 1) bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			bitmapSize = getBitmapSize(bitmap);
			return bitmap;
		}
		catch(Exception  e)
		{
			return null;
		}
	}

	/**
	 * Copies the w x h region from the top-left corner through a rotation matrix with filtering.
	 * If this fails, the input bitmap is returned unchanged.
	 */
	protected static Bitmap rotateBitmap(Bitmap bitmap, int degrees, int w, int h)
	{
		try
		{
			// Create matrix
			Matrix mtx = new Matrix();

			// Set rotation
			mtx.postRotate(degrees);

			// Create new bitmap
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
		}
		catch(Exception  e)
		{
		}
		return bitmap;
	}

	/**
	 * Encodes the whole bitmap as JPEG at quality 100 into memory and wraps the bytes in a
	 * readable stream. A null bitmap gives null.
	 */
	protected static ByteArrayInputStream bitmapToJpegStream(Bitmap bm) {
		try
		{


			// Convert bitmap to byte array then to input stream
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			ByteArrayInputStream isBm = new ByteArrayInputStream(stream.toByteArray());
			return isBm;
		}
		catch(Exception  e)
		{
			return null;
		}
	}

	/**
	 * 130 random bits printed in base 32 give at most 26 characters, since 32^26 equals 2^130.
	 * Leading zero bits can make the string shorter.
	 */
	protected static final String generateRandomString() {
		try
		{
			// Create random string
			SecureRandom random = new SecureRandom();
			return new BigInteger(130, random).toString(32);
		}
		catch(Exception  e)
		{
			return null;
		}
	}

	/**
	 * Queries the email rows for the contact id and returns the first address, or "" when there is
	 * none or the query fails. The finally block closes the cursor on every path, including the
	 * early return.
	 */
	@SuppressWarnings("deprecation")
	protected static String getContactEmail(Activity activity, String id)
	{
		Cursor emails = null;
		String email = "";
		try
		{


			// Get all e-mails for contact
			emails = activity.getContentResolver().query
					(
							ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
							new String[]{ id },
							null
					);

			// If no emails found
			if (emails.getCount() <= 0)
			{

				// Return empty
				return "";
			}

			// Get first e-mail address
			emails.moveToFirst();
			email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

			// If no e-mail was found return nothing
			if (email == null)
			{
				email = "";
			}
		}
		catch(Exception  e)
		{
		}
		finally
		{
			try
			{

				// Close cursor
				emails.close();
			}
			catch(Exception  e)
			{
				e.printStackTrace();
			}
		}
		return email;
	}

	/**
	 * Resolves the contact in the intent's data uri. It returns the contact's phone number when
	 * HAS_PHONE_NUMBER is "1" and otherwise its email address. It returns null when the cursor is
	 * empty or anything throws, and "" when the chosen lookup finds nothing.
	 */
	protected static String getContactInfo(Intent intent, Activity activity)
	{
		try
		{
			String info = null;
			Uri contactData = intent.getData();
			String name="";

			// Contact details
			Cursor c =  activity.getContentResolver().query(contactData, null, null, null, null);
			if (c.moveToFirst()) {

				// Get contact id and look for corresponding phone number
				String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
				String hasnumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				if (hasnumber.equalsIgnoreCase("1")) {

					// Get phone number
					info = getContactPhone(activity, id);

				} else {

					// No phone number, get e-mail address
					info = getContactEmail(activity, id);
				}
			}
			c.close();
			return info;

		}
		catch(Exception  e)
		{
			return null;
		}
	}

	/**
	 * Reads the MediaStore DATA column for a content uri. It returns null when the row is missing
	 * or the query fails, and loadBitmap treats null as "no file path" and decodes from a stream
	 * instead.
	 */
	protected static String getRealPathFromUri(Uri contentUri) {
		try
		{

			// Get file path from uri
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = ChatApp.context.getContentResolver().query(contentUri,
					proj, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(proj[0]);
			String path = cursor.getString(columnIndex);
			cursor.close();
			return path;

		}
		catch(Exception  e)
		{
			return null;
		}
	}

	/**
	 * Builds the three-item entry [nick, "1"/"0", "1"/"0"] stored in the "dislikes" pref.
	 * getDislikeStates reads index 1 as dislike and index 2 as ban-past.
	 */
	protected static JSONArray buildDislikeEntry(String nick, boolean dislikes, boolean banpast)
	{
		try
		{

			// Add to dislike
			JSONArray dislikeEntry = new JSONArray();

			// Added nick, dislike, ban past
			dislikeEntry.put(nick);
			dislikeEntry.put(dislikes ? "1" : "0");
			dislikeEntry.put(banpast ? "1" : "0");
			return dislikeEntry;
		}
		catch(Exception  e)
		{
			return null;
		}
	}

	/**
	 * Resolves the string id and delegates to showToast. An id of 0, such as getResourceId returns
	 * for an unknown name, makes getString throw, and then no toast appears.
	 */
	protected static final void showShortToast(int messageResId) {
		try
		{
			// Get current application context to get resources
			android.content.res.Resources res = ChatApp.context.getResources();

			// Get string from ressources
			String message = res.getString(messageResId);

			// Show toast message
			showToast(message, false);

		}
		catch(Exception  e)
		{
		}
	}

	/**
	 * requestFeature must be called before the activity's content view is set, otherwise Android
	 * throws. Because Throwable is caught, a late call just leaves the window as it was.
	 */
	protected static void setFullscreen(Activity activity)
	{
		// Fullscreen mode without title
		try
		{
			Window w = activity.getWindow();
			w.requestFeature(Window.FEATURE_NO_TITLE);
			w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}
		catch(Throwable  e)
		{
		}
	}

	/**
	 * Uses "hold" as the exit animation and picks the entering slide: backwards slides in from the
	 * left, forwards from the right. Android only applies this right after startActivity or
	 * finish.
	 */
	protected static void overrideSlideTransition(Activity activity, boolean backwards)
	{
		try
		{

			// Sliding transition
			int hold = getResourceId("anim", "hold");
			if (backwards) activity.overridePendingTransition(getResourceId("anim", "slideinleft"), hold); else activity.overridePendingTransition(getResourceId("anim", "slideinright"), hold);

		}
		catch(Exception  e)
		{
		}
	}

	/**
	 * Removes the dialog title and gives it a translucent dark background from the
	 * "color_dark_translucent" resource. The title must be removed before setContentView, which is
	 * the order showNickPopup follows.
	 */
	@SuppressLint("NewApi")
	protected static void styleDialog(Dialog dialog) {
		try
		{
			// Set style for dialog
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			int colorDarkTranslucent = getResourceId("color", "color_dark_translucent");
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ChatApp.context.getResources().getColor(colorDarkTranslucent)));

		}
		catch(Exception  e)
		{
		}
	}

	protected static void showView(View view)
	{
		try
		{
			view.setVisibility(View.VISIBLE);

		}
		catch(Exception  e)
		{
		}
	}

	/**
	 * Moves the view horizontally only. fillAfter keeps it drawn at toXDelta once the animation
	 * ends, although its layout position does not change.
	 */
	protected static void slideView(View view, float fromXDelta, float toXDelta, int duration)
	{
		try
		{

		  // Slide animation
		  TranslateAnimation  animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		  animation.setDuration(duration);
		  animation.setRepeatCount(0);
		  animation.setRepeatMode(Animation.RESTART);
		  animation.setFillAfter(true);
		  view.startAnimation(animation);
		}
		catch(Exception  e)
		{
		}
	}

	/**
	 * Loads the "submit" string once, upper-cases it and caches it in submitLabel. Later calls
	 * reuse the cached text until resetButtonLabels runs. If loading fails, the label stays null
	 * and the button keeps its text.
	 */
	protected static void setSubmitLabel(final Button button) {

		try
		{
		  // Set submit label
			 if (submitLabel == null)
			 {
				 submitLabel = ChatApp.context.getResources().getString(getResourceId("string", "submit"));
				 submitLabel = submitLabel.toUpperCase();
			 }

			 if (submitLabel != null)
			 {
				 button.setText(submitLabel);
			 }


		}
		catch(Exception  e)
		{
		}
	}

	/**
	 * Same caching scheme as setSubmitLabel, using the "cancel" string and cancelLabel.
	 */
	protected static void setCancelLabel(final Button button) {

		try
		{
		  // Set cancel label
			 if (cancelLabel == null)
			 {
				 cancelLabel = ChatApp.context.getResources().getString(getResourceId("string", "cancel"));
				 cancelLabel = cancelLabel.toUpperCase();
			 }

			 if (cancelLabel != null)
			 {
				 button.setText(cancelLabel);
			 }


		}
		catch(Exception  e)
		{
		}

	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
	 * one, such as the UI thread. showNickPopup calls this before dialog.show(), and the 100 ms
	 * delay lets the dialog be shown before ShowKeyboardRunnable runs.
	 */
	protected static void focusEditTextDelayed(final EditText editText) {

		// Focus entry after a short delay
		try
		{
			Handler handler = new Handler();
			Runnable r = new ShowKeyboardRunnable(editText);
			handler.postDelayed(r, 100);

		}
		catch(Exception  e)
		{
		}
	}

	/**
	 * Hides the soft keyboard for the window the EditText is attached to. A null input does
	 * nothing.
	 */
	protected static void hideKeyboard(EditText input) {
		try
		{
			InputMethodManager imm = (InputMethodManager) ChatApp.context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (input != null)
			{
				try
				{
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				}
				catch(Throwable  e)
				{
				}
			}
		}
		catch(Exception  e)
		{
		}
	}

	/**
	 * Replaces the popup's background with an empty BitmapDrawable. A null popup is ignored.
	 */
	protected static void clearPopupBackground(PopupWindow popup) {

		// Clear window background of popup
		if (popup != null)
		{
			popup.setBackgroundDrawable(new BitmapDrawable());
		}
	}

	/**
	 * Stores the uid under "pref_uid", where getUid looks for it.
	 */
	protected static final void saveUid(String uid)
	{
		try
		{
			// Save UID to preferences
			savePref("pref_uid", uid);

		}
		catch(Exception  e)
		{
		}
	}

	/**
	 * Posts the bitmap as a multipart JPEG field "photo" with file name "photo.jpg" to the given
	 * URL. The call returns at once, and QuietUploadResponseHandler receives the response.
	 */
	protected static void uploadPhoto(String query, Bitmap bm)
	{
		try
		{

			com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

			// Convert bitmap to input stream
			ByteArrayInputStream isBm = bitmapToJpegStream(bm);

			// Create params
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

			// Add params
			params.put("photo", isBm, "photo.jpg");

			// Post params
			client.post(query, params, new QuietUploadResponseHandler());

		}
		catch(Exception  e)
		{
		}
	}

	/**
	 * Looks up the color by resource name and applies it. An unknown name gives id 0, getColor
	 * throws, and the background stays as it was.
	 */
	protected static void setBackgroundColorByName(String color, View view) {

		try
		{
		  // Get color Id
		  int colorId = getResourceId("color", color);
		  view.setBackgroundColor(ChatApp.context.getResources().getColor(colorId));


		}
		catch(Exception  e)
		{
		}
	}

	/**
	 * commit writes synchronously, so the value is saved when this returns. Every pref lives in
	 * the same private "ladychat" file that getPref and removePref use.
	 */
	protected static final void savePref(String prefName, String prefValue)
	{
		try
		{

			// Save pref to application preferences
			SharedPreferences.Editor editor = null;
			SharedPreferences pref = null;
			pref = ChatApp.context.getSharedPreferences("ladychat", Context.MODE_PRIVATE);
			editor = pref.edit();
			editor.putString(prefName, prefValue);
			editor.commit();
		}
		catch(Exception  e)
		{
		}
	}

	/**
	 * Builds the toast on the application context, centers it and pads it 10 px. The recoloring
	 * from "color_toast" has its own catch, so a failure there still shows the toast with its
	 * default style.
	 */
	protected static final void showToast(String message, boolean longLength) {
		try
		{

			// Show toast message
			int length = longLength ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(ChatApp.context, message, length);

			// Set padding
			toast.getView().setPadding(10, 10, 10, 10);

			toast.setGravity(Gravity.CENTER, 0, 0);

			// Set style of toast
			try
			{
				int colorToast = getResourceId("color", "color_toast");
				toast.getView().setBackgroundDrawable(new ColorDrawable(ChatApp.context.getResources().getColor(colorToast)));
			}
			catch(Exception  e)
			{
			}
			// Show toast
			toast.show();

		}
		catch(Exception  e)
		{
		}
	}

	/**
	 * With repeat false, NoConnectionRunnable is scheduled once after one second. Passing true
	 * shows the message without scheduling anything.
	 */
	protected static void showConnectionCheck(boolean repeat)
	{
		try
		{

			// Check your connection message
			showShortToast(getResourceId("string", "check_connection"));

			// Check again in 1 second if internet is back
			if (!repeat)
			{
				Handler handler = new Handler();
				Runnable r = new NoConnectionRunnable();
				handler.postDelayed(r, 1000);
			}
		}
		catch(Exception  e)
		{
		}
	}

	/**
	 * Logs each header as "name : value" at info level under the tag "Ladychat:util". A null array
	 * logs nothing.
	 */
	protected static void logHeaders(Header[] headers) {
		// Log headers
		if (headers != null)
		{
			try
			{
				StringBuilder sb = new StringBuilder();
				for (Header head : headers)
				{
					String mess = String.format(Locale.US, "%s : %s", head.getName(), head.getValue());
					Log.i("Ladychat:util", "debugHeaders:" + mess);
				}
			}
			catch(Exception  e)
			{
			}
		}
	}

	/**
	 * Relies on getPackageInfo throwing NameNotFoundException for an unknown package. Only that
	 * exception is caught, so other exceptions propagate to the caller.
	 */
	protected static boolean isPackageInstalled(String packageName, Activity activity) {
		try
		{

		  // Check if package is installed
		  PackageManager packManager = activity.getPackageManager();
		  PackageInfo packInfo = packManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		  return true;

		}
		catch(PackageManager.NameNotFoundException  e)
		{
		 return false;
		}
	}

	/**
	 * Before API 12 getByteCount does not exist, so the size is row bytes times rows. For example,
	 * 640x480 in ARGB_8888 is 2560 * 480 = 1,228,800 bytes. Returns 0 on failure.
	 */
	protected static int getBitmapSize(Bitmap bitmap)
	{
		try
		{
			 int bitmapByteCount = 0;
			 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1)
			 {
				 bitmapByteCount = bitmap.getRowBytes() * bitmap.getHeight();
			 }
			 else
			 {
				 bitmapByteCount = bitmap.getByteCount();
			 }
			 return bitmapByteCount;

		}
		catch(Exception  e)
		{
			return 0;
		}
	}

	/**
	 * Reads the MediaStore ORIENTATION column in degrees and returns -1 unless exactly one row
	 * comes back. prepareBitmapForUpload only rotates for positive degrees, so -1 means no
	 * rotation.
	 */
	@SuppressWarnings("deprecation")
	public static int getImageOrientation(Uri selectedImage)
	{
		try
		{

			// Get orientation of bitmap
			String[] filePathColumn = { MediaStore.Images.Media.ORIENTATION };
			Cursor cursor = ChatApp.context.getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			if (cursor.getCount() != 1)
			{
				cursor.close();
				return -1;
			}
			cursor.moveToFirst();
			int orientation = -1;
			orientation = cursor.getInt(0);
			cursor.close();
			return orientation;
		}
		catch(Exception  e)
		{
			return -1;
		}
	}

	/**
	 * Looks up a resource by type and name in the app's own package. getIdentifier returns 0 when
	 * nothing matches, and errors also give 0; overridePendingTransition treats 0 as no animation.
	 */
	protected static int getResourceId(String type, String name) {
		try
		{

		  // Init resources if needed
			if (appResources == null) initResources();

			// Retrieve identifier
			int resId = appResources.getIdentifier(name, type, appPackageName);

			return resId;
		}
		catch(Exception  e)
		{
			return 0;
		}
	}

  /**
   * Takes the first 10 hex digits of a random UUID after removing its dashes. "00000" is returned
   * only if generation throws.
   */
  protected static final String generateShortId()
  {
	  String shortUid = "00000";
	  try
	  {
		  // Generate uid
		  UUID uidGen = UUID.randomUUID();
		  String uid = uidGen.toString();

		  // Remove dashes from UID
		  uid = uid.replace("-", "");

		  // Shorten UID to 10 characters
		  shortUid = uid.substring(0, 10);
	  }
	  catch(Exception  e)
	  {
	  }
	  return shortUid;
  }

  /**
   * Same flow as getContactEmail, applied to the Phone rows: it returns the contact's first
   * number, or "" when there is none or the query fails.
   */
  @SuppressWarnings("deprecation")
  protected static String getContactPhone(Activity activity, String id)
  {
		Cursor phones = null;
		String info = "";
		try
		{



			// Get all phone numbers for selected contact
			phones = activity.getContentResolver().query
			(
				Phone.CONTENT_URI,
				null,
				Phone.CONTACT_ID + " = ?",
				new String[]{ id },
				null
			);

			// If contact does not have any phone numbers
			if (phones.getCount() <= 0)
			{

				// Return nothing
				return "";
			}

			// Select first phone number
			phones.moveToFirst();
			info = phones.getString(phones.getColumnIndex(Phone.NUMBER));

			// Return nothing if no number was found
			if (info == null) {
				info = "";
			}
	  }
	  catch(Exception  e)
	  {
	  }
	  finally
	  {
			try
			{

				// Close cursor
				phones.close();
			}
			catch(Exception  e)
			{
             e.printStackTrace();
			}
	  }
	  return info;
  }

  /**
   * join=true returns the whole log as JSON array text and resets it, so the same messages are not
   * returned again: ["a","b"] yields ["a","b"]. join=false returns each message followed by a
   * newline ("a\nb\n") and keeps the log. An empty or null log gives "" in both modes.
   */
  protected static String flushDebugLog(boolean join) {
		try
		{

			// Return combination of debug log lines
			int updateCount = debugLog != null ? debugLog.length() : 0;
			if (join)
			{

				String debugStrings = "";

				if (updateCount > 0)
				{
					debugStrings = debugLog.toString();
				}

				// Clear/reset debug log
				debugLog = null;

				return debugStrings;
			}
			else
			{

				String debugLines = "";

				for (int i = 0; i < updateCount; i++)
				{
					debugLines += debugLog.getString(i);
					debugLines += "\n";
				}
				return debugLines;
			}
		}
		catch(Exception  e)
		{
			return "";
		}
  }

  protected static final void showLongToast(int messageResId) {
		try
		{
			// Show long duration toast
			showToast(ChatApp.context.getResources().getString(messageResId), true);

		}
		catch(Exception  e)
		{
		}
  }

  /**
   * zoomin animates the entering activity while hold keeps the leaving one in place.
   */
  protected static void playZoomInTransition(Activity activity)
  {
	try
	{

      // Zoom in transition
      activity.overridePendingTransition(getResourceId("anim", "zoomin"), getResourceId("anim", "hold"));

	}
	catch(Exception  e)
	{
	}
  }

  /**
   * Reverses overrideSlideTransition: the incoming activity holds while the leaving one slides.
   * slideRight picks slideinleft for the outgoing activity.
   */
  protected static void slideBackTransition(Activity activity, boolean slideRight)
  {
	try
	{

		// Slide back transition
		activity.overridePendingTransition(getResourceId("anim", "hold"), slideRight ? getResourceId("anim", "slideinleft") : getResourceId("anim", "slideinright"));

	}
	catch(Exception  e)
	{
	}
  }

  /**
   * Any failure, such as no current chat activity, is ignored.
   */
  protected static void hideLoader()
  {
	  try
	  {
		  ChatApp.currentChatActivity.hideLoading();
	  }
	  catch(Exception  e)
	  {
	  }
  }

  protected static void hideView(View view)
  {
	try
	{
		view.setVisibility(View.GONE);

	}
	catch(Exception  e)
	{
	}
  }

  /**
   * Null or empty text is ignored, so the previous selection stays.
   */
  protected static final void setSelectedNick(String info)
  {
	try
	{
		if ( info != null )
		{
			if ( info.length() > 0 )
			{
				selectedNick = info;

			}
		}
	}
	catch( Exception  e )
	{
	}
  }

  /**
   * Loads the "dislikes" pref as a JSON array of entries. An entry with the exact same nick is
   * replaced in place; otherwise the new entry is appended. The result is saved back, and then
   * FlagCache.loadRemoteFlags runs. Malformed stored JSON makes the parse throw, and nothing is
   * saved.
   */
  protected static void saveDislike( String nick, boolean dislike, boolean banpast )
  {
	// Save dislike
	try
	{

		// Build dislike entry
		JSONArray dislikeEntry = buildDislikeEntry(nick, dislike, banpast);

		boolean matchFound = false;
		String dislikeJs = getPref("dislikes");
		JSONArray dislikes = null;
		if (dislikeJs == null) dislikes = new JSONArray();
		else dislikes = new JSONArray(dislikeJs);

		for (int i = 0; i < dislikes.length(); i++ )
		{
			JSONArray entry = dislikes.getJSONArray(i);
			String savedNick = entry.getString(0);
			if (savedNick.equals(nick))
			{
				matchFound = true;
				dislikes.put(i, dislikeEntry);
				break;
			}
		}
		if (!matchFound) dislikes.put(dislikeEntry);
		savePref("dislikes", dislikes.toString());
		FlagCache.loadRemoteFlags();
	}
	catch( Exception  e )
	{
	}
  }

  /**
   * Returns 0 when no nick is selected, 1 when the nick matches exactly, and 2 otherwise.
   */
  protected static final int checkSelectedNick( String nick )
  {
	try

	{
		if ( selectedNick == null )
		{
			return 0;
		}
		if ( selectedNick.equals( nick ) )
		{
			return 1;
		}
		return 2;

	}
	catch( Exception  e )
	{

	}
	return 2;
  }

  /**
   * inSampleSize 2 halves both sides while decoding: 4000x3000 decodes to 2000x1500, and
   * prepareBitmapForUpload then turns it into 640x480 (factor 3.125). A failed decode gives null,
   * which prepareBitmapForUpload also returns as null.
   */
  protected static Bitmap loadBitmapFromStream(Uri selectedImage) {
		try
		{
			// Read bitmap from input stream
			InputStream imageStream = ChatApp.context.getContentResolver().openInputStream(selectedImage);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
			imageStream.close();

			// Rotate if needed
			int rotation = getImageOrientation(selectedImage);

			// Throwable is caught here, so an error during rotation or scaling returns the
			// decoded, unscaled bitmap instead.
			try
			{
				// Scale and rotate image bitmap
				bitmap = prepareBitmapForUpload(bitmap, rotation);

			}
			catch(Throwable  e)
			{
			}
			return bitmap;
		}
		catch(Exception  e)
		{
			return null;
		}
  }

  /**
   * Returns the stored "pref_uid". If it is missing or empty, it builds a random UUID, removes its
   * dashes, keeps the first 20 characters and saves the result, so later calls get the same value.
   * generateRandomString is the fallback when the UUID is blank. Each step is written to the debug
   * log.
   */
  protected static final String getUid() {
	  String uid = null;
	  try
	  {
		  // Read stored UID
		  uid = getPref("pref_uid");
		  boolean missing = isBlank(uid);
		  addDebugLog("getUid uid=" + uid);

		  if (missing)
		  {
			  // Generate a new UID
			  try
			  {
				  uid = UUID.randomUUID().toString();
			  }
			  catch(Exception  e)
			  {
			  }
			  boolean uuidMissing = isBlank(uid);
			  addDebugLog("getUid UUID=" + uid);

			  // Fall back to a random string
			  if (uuidMissing) uid = generateRandomString();

			  uid = uid.replace("-", "");
			  uid = uid.substring(0, 20);
			  saveUid(uid);
		  }
	  }
	  catch(Exception  e)
	  {
	  }
	  return uid;
  }

  protected static void playZoomOutTransition(Activity activity)
  {
	try
	{

		// Zoom out transition
		int zoomOutResId = getResourceId("anim", "zoomout");
		activity.overridePendingTransition(getResourceId("anim", "hold"), zoomOutResId);

	}
	catch(Exception  e)
	{
	}
  }

  /**
   * Builds the nick dialog from the "nickpopup" layout; styleDialog runs before setContentView
   * because the title feature must be requested first. SearchNickClickListener handles the submit
   * button with the entry, the dialog and submitFlag. The key sound and the delayed keyboard focus
   * are queued before the dialog is shown.
   */
  protected static void showNickPopup(Activity activity, boolean submitFlag)
  {
	try
	{

		// Create nick entry dialog
		Dialog dialog = new Dialog(activity);
		styleDialog(dialog);
		dialog.setContentView(getResourceId("layout", "nickpopup"));
		EditText nickEntry = (EditText) dialog.findViewById(getResourceId("id", "nickentry"));
		nickEntry.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		// Set up submit button
		Button submitButton = (Button) dialog.findViewById(getResourceId("id", "nicksubmit"));
		setSubmitLabel(submitButton);
		submitButton.setOnClickListener(new SearchNickClickListener(nickEntry, dialog, submitFlag));

		playKeySound();
		focusEditTextDelayed(nickEntry);
		dialog.show();
	}
	catch(Exception  e)
	{
	}
  }

  /**
   * A null text or part makes contains throw, and that gives false.
   */
  protected static final boolean containsText(String text, String part)
  {
	try
	{
		if (text.contains(part))
		{
			return true;
		}
	}
	catch(Exception  e)
	{
	}
	return false;
  }

  /**
   * Decodes from the MediaStore file path when one exists and falls back to loadBitmapFromStream
   * otherwise. Both paths halve the image with inSampleSize 2 and pass it to
   * prepareBitmapForUpload with the MediaStore orientation.
   */
  @SuppressWarnings("deprecation")
  protected static Bitmap loadBitmap(Uri selectedImage) {

    try
    {


      // First try to locate file path from photo
      BitmapFactory.Options options;
      String filePath = getRealPathFromUri(selectedImage);

      if (filePath == null) {

    	  // Load bitmap from stream
		  return loadBitmapFromStream(selectedImage);

      } else {

          // Get orientation
          int rotation = getImageOrientation(selectedImage);

      	  Bitmap bitmap = null;

		  // Throwable is caught so that a failed decode or resize returns whatever bitmap was
		  // reached, possibly null.
		  try
		  {
			  options = new BitmapFactory.Options();
			  options.inSampleSize = 2;
			  bitmap = BitmapFactory.decodeFile(filePath, options);

			  bitmap = prepareBitmapForUpload(bitmap, rotation);
		  }
		  catch(Throwable  e)
		  {
		  }

          return bitmap;
      }
    }
    catch(Exception  e)
    {
      return null;
    }
  }

  protected static final String getSessionId() {

		// Return session id
		return sessionId;
  }

  protected static void playZoomInFastTransition(Activity activity) {
	try
	{

		// Zoom in fast transition
		activity.overridePendingTransition(getResourceId("anim", "zoominfast"), getResourceId("anim", "hold"));

	}
	catch(Exception  e)
	{
	}
  }

  /**
   * The cached session query embeds the old id, so it must be cleared along with the id.
   */
  protected static final void setSessionId(String newSessionId) {

		// Set session id
		sessionId = newSessionId;

		// Reset the session query
		sessionQuery = null;
  }

  /**
   * Returns null when the pref is missing or reading fails. Every pref here is stored as a string.
   */
  protected static final String getPref(String prefName)
  {
	  String prefValue = null;
	  try
	  {
		SharedPreferences sharedPreferences = ChatApp.context.getSharedPreferences("ladychat", Context.MODE_PRIVATE);
		prefValue = sharedPreferences.getString(prefName, null);
	  }
	  catch(Exception  e)
	  {
	  }
	  return prefValue;
  }

  /**
   * Uses null rather than "", which hasSession also treats as having no session.
   */
  protected static final void clearSession()
  {
	  sessionId = null;
	  sessionQuery = null;
  }

  protected static void playZoomOutFastTransition(Activity activity)
  {
	try
	{

		// Zoom out fast transition
		int zoomOutResId = getResourceId("anim", "zoomoutfast");
		activity.overridePendingTransition(getResourceId("anim", "hold"), zoomOutResId);

	}
	catch(Exception  e)
	{
	}
  }

  /**
   * Builds "&sid=<id>&mobid=<encoded mobile id>&chatver=43", for example
   * "&sid=abc&mobid=...&chatver=43". The session id itself is not URL-encoded. The result is
   * cached only when sessionId is not null, so after clearSession every call rebuilds it.
   */
  protected static final String getSessionQuery() {
		try {
			String q = "";

			if (sessionQuery == null)
			{
				String mobileId = getMobileId();
				q = "&sid="+ sessionId + "&mobid=" + Uri.encode(mobileId) + "&chatver=43";

				// Only cache if sessionId is already known
				// At the beginning it's likely that there is no id yet
				if ( sessionId != null ) sessionQuery = q;
			}
			else
			{
				q = sessionQuery;
			}

			return q;
		} catch (Exception e) {
			return "";
		}
  }

  /**
   * Deletes the key from the "ladychat" file synchronously. Missing keys are a no-op.
   */
  protected static final void removePref(String prefName)
  {
	  try
	  {
		// Remove preference from application settings
		SharedPreferences pref = ChatApp.context.getSharedPreferences("ladychat", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(prefName);
		editor.commit();

       }
	  catch(Exception  e)
	  {
      }
  }

  /**
   * Returns ANDROID_ID, unless it equals the fixed value in the check below. In that case a random
   * UUID is created once, saved under "pref_mobid" and reused afterwards. If anything throws, the
   * raw value read before the failure is returned, which can be null.
   */
  protected static final String getMobileId() {

		String mobileId = null;
		// Raw android id, returned if the check below fails
		String rawAndroidId=null;

		try
		{

		  mobileId = Settings.Secure.getString(ChatApp.context.getContentResolver(), Settings.Secure.ANDROID_ID);
		  rawAndroidId=mobileId;

		  // Some devices all return the same android id 9774d56d682e549c
          if (mobileId.equals("9774d56d682e549c"))
		  {
             // Use a random id
          	 String storedId = getPref("pref_mobid");
          	 if (storedId == null)
          	 {
          		UUID uuid = UUID.randomUUID();
          		mobileId = uuid.toString();
          		savePref("pref_mobid",mobileId);
          	 }
          	 else
          	 {
          		mobileId = storedId;
          	 }
		  }



		  return mobileId;
		}
		catch(Exception e)
		{
			return rawAndroidId;

        }
  }


  /**
   * Starts LogSenderTask only when isOnline is true. Requests made while offline are skipped, not
   * queued.
   */
  protected static void executeRequest(String logUrl) {
		try
		{

		  // Send request
		  if (isOnline()) new LogSenderTask().execute(logUrl);

		}
		catch(Exception  e)
		{
		}
  }

  /**
   * Expects a timestamp in seconds. It is converted to milliseconds and shifted back one second,
   * so "120" becomes 119000 ms. A minimum resolution of 0 allows spans in seconds, with
   * abbreviated units. Non-numeric input gives "".
   */
  protected static String getRelativeTime(String timeStamp)
  {
          try
          {
        	  String relativeDate = "";
        	  long dateLong = Long.parseLong(timeStamp) * 1000;
        	  // Shift time stamp one second back
        	  dateLong -= 1000;
        	  relativeDate = DateUtils.getRelativeTimeSpanString(
        			  dateLong, System.currentTimeMillis(),
                  0L, DateUtils.FORMAT_ABBREV_ALL).toString();

				return relativeDate;
          }
          catch(Exception  e)
          {
			return "";
          }

  }

  /**
   * True only when an active network exists and reports itself connected. Any exception gives
   * false.
   */
  protected static boolean isOnline()
  {
          try
          {
                  boolean hasInternet = false;

                  ConnectivityManager cm =
                                  (ConnectivityManager)ChatApp.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                  NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                  if(activeNetwork!=null)
                  {
                          if(activeNetwork.isConnected())
                          {
                        	  hasInternet = true;
                          }
                  }

                  return hasInternet;
          }
          catch(Exception  e)
          {
                  return false;
          }

  }

 /**
  * Built once as "&mobid=..&lang=..&pac=..&locale=..&os=<SDK>&ver=43&pid=1&dname=<maker-model>",
  * with every text value URL-encoded. The language comes from ChatApp.getLanguage and falls back
  * to the system language. The result stays cached until clearInfoQuery, so later language changes
  * need that call.
  */
 protected static final String getInfoQuery() {

		try
		{

			String info = null;

			if (cachedInfoQuery == null)
			{

				// Use caching
				int buildVersion = Build.VERSION.SDK_INT;
				String dname = Build.MANUFACTURER + "-" + Build.MODEL;

				String localeName=null;

				String lang=null;

				localeName = getLocaleName();
				lang = ChatApp.getLanguage();
				if (lang == null) lang = getSystemLanguage();

				String mobileId = getMobileId();

				String langParam = "&lang=" + Uri.encode(lang);
				String packageParam = "&pac=" + Uri.encode(ChatApp.context.getPackageName());
				String localeParam="&locale="+Uri.encode(localeName);

                cachedInfoQuery = "&mobid=" + Uri.encode(mobileId) + langParam + packageParam + localeParam + "&os="+ buildVersion + "&ver=43&pid=1&dname=" + Uri.encode(dname);

			}

			info = (cachedInfoQuery == null) ? "" : cachedInfoQuery;

				return info;
		}
		catch(Exception  e)
		{
			return "";
		}
  }

  /**
   * A GET request that is not awaited. QuietResponseHandler receives the response.
   */
  protected static void sendGetRequest(String query) {
		try {
			com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
			client.get(query, new QuietResponseHandler());
		} catch (Exception e) {
		}
  }

  /**
   * The chooser is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK. The
   * title "Share" is a fixed, untranslated string.
   */
  protected static void shareText(String messageText) {

		// Create sharing intent/share text
	  try
	  {
	      Intent sendIntent = new Intent();
	      sendIntent.setAction(Intent.ACTION_SEND);
	      sendIntent.setType("text/plain");
	      sendIntent.putExtra(Intent.EXTRA_TEXT, messageText);
	      String shareTitle = "Share";
	      ChatApp.context.startActivity(Intent.createChooser(sendIntent, shareTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

	  }
	  catch(Exception  e)
	  {
	  }
  }

  /**
   * Joins the session id and chat version with the cached info query, which supplies mobid. Unlike
   * getSessionQuery, this result itself is never cached.
   */
  protected static final String getSessionInfo()
  {
	  	String sessionInfo = "&sid="+ sessionId + "&chatver=43";
	    String infoQuery = getInfoQuery();
	    sessionInfo = sessionInfo +  infoQuery;
	    return sessionInfo;

  }


  /**
   * Adds an encoded "&lang=" parameter to the session query, preferring ChatApp.getLanguage over
   * the system language.
   */
  protected static final String getLangQuery() {

	// Get session query with language addition
	String language = ChatApp.getLanguage();
	return getSessionQuery() + "&lang=" + Uri.encode(language == null ? getSystemLanguage() : language);
  }

  /**
   * Locale.setDefault also changes what getSystemLanguage returns. The cached info query and button
   * labels keep their old text until cleared.
   */
  protected static void setLocale(String lang) {
	try
	{
		// The Locale is built from a language code alone, with no country. updateConfiguration
		// applies it to the app's resources, so later getString calls use the new language.
		Locale newLocale = new Locale(lang);
		Locale.setDefault(newLocale);
		Configuration config = new Configuration();
		config.locale = newLocale;
		android.content.res.Resources res = ChatApp.context.getResources();
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
	catch(Exception  e)
	{
	}
  }

  /**
   * The next getInfoQuery rebuilds the fragment and picks up the current language, locale and
   * device data.
   */
  protected static final void clearInfoQuery() {

	cachedInfoQuery = null;
  }

  /**
   * Returns {dislike, banpast}. Both stay false unless FlagCache.isFlagged reports the nick and an
   * entry with that exact nick exists in the "dislikes" pref. Malformed stored JSON gives null.
   */
  protected static boolean[] getDislikeStates(String nick) {

         try
		{
			boolean hasDislike = FlagCache.isFlagged(nick);

			boolean[] states = new boolean[]{false, false};

			// Only use existing dislike
			if (hasDislike)
			{
	             // Get dislikes
				 String dislikeJs = getPref("dislikes");
				 JSONArray dislikes = null;

				 if (dislikeJs == null) dislikes = new JSONArray(); else dislikes = new JSONArray(dislikeJs);

			  for (int i = 0; i < dislikes.length(); i++)
				{
					JSONArray dislikeEntry = dislikes.getJSONArray(i);
					String savedNick = dislikeEntry.getString(0);

					if (savedNick.equals(nick))
					{
					String checkDislike = dislikeEntry.getString(1);
					String checkBan = dislikeEntry.getString(2);
					states[0] = "1".equals(checkDislike);
					states[1] = "1".equals(checkBan);
					break;
					}
				}
			}

			return states;
		}

       catch(Exception  e)
		 {
		 return null;
		 }
  }

  /**
   * getUid may create and save a new uid on its first call.
   */
  protected static final String getUidQuery() {

	  try
	  {
		  // Add UID query part
		  String uid = getUid();
		  return "&uid=" + Uri.encode(uid);
	  }

	  catch(Exception  e)
	  {
		  return null;
	  }
  }

  /**
   * Nothing caps the log's length; only flushDebugLog(true) empties it.
   */
  protected static void addDebugLog(String message) {
		try
		{

			// Add message to debug log
			if (debugLog == null) debugLog = new JSONArray();
			debugLog.put(message);
		}
		catch(Exception  e)
		{
		}
  }

  /**
   * Follows Locale.getDefault, which setLocale changes. If reading it throws, "en" is returned.
   */
  protected static final String getSystemLanguage() {

		String lang = "en";
		try
		{
			lang = Locale.getDefault().getLanguage();

			// Map the legacy Indonesian code "in" to "id"
			if ("in".equals(lang)) lang = "id";
		}
		catch(Exception  e)
		{
		}
		return lang;
  }

  /**
   * An empty string makes substring(0, -1) throw, so "" is returned unchanged; a null input
   * returns null.
   */
  protected static String removeLastChar(String info)
  {
  	     // Remove last character of given string
		try
		{

		  info = info.substring(0, info.length() - 1);
		}
		catch(Exception e)
		{
		}
		return info;
  }

  /**
   * Returns null when the name has no string resource, because getString throws for id 0.
   */
  protected static String getUpperStringByName(String name)
  {
	try
	{

		int resId = getResourceId("string", name);
		String result = ChatApp.context.getResources().getString(resId).toUpperCase();

		return result;
	}
	catch(Exception e)
	{
		return null;
	}
  }

  /**
   * The info query and the JSON-encoded debug log form the request URL. flushDebugLog(true) clears
   * the log before executeRequest checks the connection, so while offline the flushed messages are
   * not sent and not kept.
   */
  protected static final void sendLogs() {

		try
		{
			String info = "http://chat-server.example/ladychat/log.php?" + ChatUtil.getInfoQuery();
			String debugLines = ChatUtil.flushDebugLog(true);
			info = info + "&logs=" + Uri.encode(debugLines);
			executeRequest(info);
		}
		catch(Exception  e)
		{
		}
  }

  /**
   * Metrics of the default display from the window manager. Returns null on failure, and the
   * screen-size getters then fall back to 0 through their own catches.
   */
  @SuppressLint("NewApi")
  protected static DisplayMetrics getDisplayMetrics()
  {
        try
        {

        	// Get windows manager for display object
        	WindowManager wm = (WindowManager) ChatApp.context.getSystemService(Context.WINDOW_SERVICE);
        	DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);

            return metrics;
        }
        catch (Exception e)
        {
			return null;
        }
  }

  protected static boolean isBlank(String test)
  {
	  try
	  {
		return (test==null) || test.isEmpty();
	  }
	  catch(Exception  e)
	  {
	      return true;
	  }
  }

  protected static boolean isScreenOn()
  {
      try
      {

          PowerManager powerManager = (PowerManager) ChatApp.context.getSystemService(Context.POWER_SERVICE);

          return powerManager.isScreenOn();
      }
      catch( Exception e )
      {
      }
		return false;
  }
  
  /**
   * Only a positive width is cached, so a failed read returns 0 and is retried on the next call.
   */
  protected static int getScreenWidth()
  {
	  int screenWidth=0;
      try
      {

    	  if ( cachedWidth > 0 )
    	  {
    		  screenWidth = cachedWidth;
    	  }
    	  else
    	  {
    		  // get display metrics and retrieve width property
    		  cachedWidth = getDisplayMetrics().widthPixels;
    		  screenWidth = cachedWidth;
    	  }
      }
      catch( Exception e )
      {
      }
	  return screenWidth;
  }

  /**
   * Converts pixels to dp: 1080 px at density 2.625 gives about 411.4 dp.
   */
  protected static float getScreenWidthDp()
  {
     try
     {
    	 int width = getScreenWidth();
    	 float density = getDensity();
    	 return width / density;
     }
     catch(Exception  e)
     {
     }
     return (float) 0.0;
  }
  
  /**
   * Same caching as getScreenWidth, using heightPixels and cachedHeight.
   */
  protected static int getScreenHeight()
  {
	  int screenHeight=0;
      try
      {
    	  if ( cachedHeight > 0 )
    	  {
       	      screenHeight = cachedHeight;
        	 }
    	  else
    	  {
    		  cachedHeight = getDisplayMetrics().heightPixels;
    	      screenHeight = cachedHeight;
    	  }
      }
      catch( Exception e )
      {
      }
	  return screenHeight;
  }

  /**
   * Returns 0 when the display metrics cannot be read.
   */
  protected static float getDensity()
  {
	  try
	  {

		  // Return density value
          return getDisplayMetrics().density;
	  }
	  catch(Exception e)
	  {
		  return 0.0F;
	  }
  }
  
  /**
   * Plays the system focus-navigation-up effect at half volume, only while soundEnabled is true.
   */
  protected static void playKeySound()
  {
      try
      {

    	  // Play sound effect
    	  if ( soundEnabled )
    	  {
           	    AudioManager  am = (AudioManager) ChatApp.context.getSystemService(Context.AUDIO_SERVICE);
           	    am.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_UP, 0.5f);
    	  }

      }
      catch( Exception e )
      {
      }
  }

  /**
   * Plays the device's default notification ringtone when sound is enabled. Any failure is
   * ignored.
   */
  protected static void playNotificationSound() {
	  // Play notification sound
	  try
	  {
		  if (soundEnabled) {
			  Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			  Ringtone r = RingtoneManager.getRingtone(ChatApp.context, notification);
			  r.play();
		  }
	  }
	  catch( Exception e )
	  {
	  }
   }

  /**
   * Returns the display name of the resources' locale, written in the default locale's language,
   * for example "English (United States)". "en-US" is returned only on error.
   */
  protected static final String getLocaleName() {
    String locale = "en-US";
     try
     {


     // get system locale information (Language + country)
    	Locale systemLocale = null;
  		systemLocale = ChatApp.context.getResources().getConfiguration().locale;
  		locale = systemLocale.getDisplayName();
         return locale;
     }
     catch(Exception e)
     {
        return locale;
     }
    
  } 
  
  /**
   * Must run after ChatApp.context is set. If it fails, appResources stays null and getResourceId
   * tries again on its next call.
   */
  protected static void initResources()
  {
	  
	  try
	  {
		  // Initialize resources
		  appPackageName = ChatApp.context.getPackageName();
		  appResources = ChatApp.context.getResources();
		  
	  }
	  catch(Exception e)
	  {
	  }
  }

  /**
   * Parses the "dislikes" pref. It returns an empty array when the pref is unset and null when the
   * stored text is not a valid JSON array.
   */
  protected static JSONArray getDislikes()
  {
	  try
	  {

		  // Get dislikes
		  String dislikeJs = getPref("dislikes");
		  JSONArray dislikes = null;

		  if (dislikeJs == null) dislikes = new JSONArray(); else dislikes = new JSONArray(dislikeJs);

		  return dislikes;
	  }
	  catch (Exception e)
	  {
		  return null;
	  }
  }
}
