/**
 * The start command's host, not a test (see README "Start"): starts the server stand-in, launches
 * Lanretia as the launcher would and writes target/start.png; with -Dcall=name [-Dargs=a,b] it
 * makes that bridge call as the page would, follows the activity that opens and writes
 * target/call.png. It prints the started activities and each value the page receives.
 */
package com.lanretia.ovulationpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Start.PageWebView.class)
public class Start
{
	/** Robolectric's web view runs no script: this prints what sendToBridge hands the page. */
	@Implements(WebView.class)
	public static class PageWebView extends ShadowWebView
	{
		@Implementation
		protected void evaluateJavascript(String script, ValueCallback<String> callback)
		{
			System.out.println("page received: " + script);
			super.evaluateJavascript(script, callback);
		}
	}

	@Test
	public void start() throws Exception
	{
		stub.server.AppServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lanretia.ovulationpro");
		Lanretia lanretia = Robolectric.buildActivity(Lanretia.class, launch).setup().visible().get();
		settle();
		System.out.println("started: " + lanretia.getLocalClassName());
		png(lanretia, "target/start.png");

		String call = System.getProperty("call", "");
		if (call.isEmpty())
		{
			return;
		}
		String[] args = System.getProperty("args", "").isEmpty() ? new String[0] : System.getProperty("args").split(",", -1);
		for (Method m : LanretiaBridge.class.getMethods())
		{
			// An empty -Dargs= is one empty argument for a call that takes one (openChat "").
			String[] given = args.length == 0 && m.getParameterCount() == 1 ? new String[]{""} : args;
			if (m.getName().equals(call) && m.getParameterCount() == given.length)
			{
				System.out.println("call: " + call + " " + String.join(",", given));
				m.invoke(shadowOf(lanretia.webView).getJavascriptInterface("Android"), (Object[]) given);
			}
		}
		settle();
		Activity shown = lanretia;
		Intent opened = shadowOf(lanretia).getNextStartedActivity();
		if (opened != null)
		{
			Intent inner = opened.getParcelableExtra(Intent.EXTRA_INTENT);
			System.out.println("opened: " + opened + (opened.getExtras() == null ? "" : " " + opened.getExtras()) + (inner == null ? "" : " " + inner.getExtras()));
			if (opened.getComponent() != null)
			{
				Class<? extends Activity> c = Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class);
				shown = Robolectric.buildActivity(c, opened).setup().visible().get();
				System.out.println("started: " + shown.getLocalClassName());
				settle();
			}
		}
		png(shown, "target/call.png");
	}

	/** Lets the main looper (with its clock, for delayed posts) and the network (loopj's threads post back to it) answer. */
	static void settle() throws Exception
	{
		for (int i = 0; i < 20; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
			Thread.sleep(150);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void png(Activity activity, String file) throws Exception
	{
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
