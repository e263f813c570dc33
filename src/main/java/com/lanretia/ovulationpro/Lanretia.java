package com.lanretia.ovulationpro;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Timer;

import io.branch.referral.Branch;

/**
 * The launcher screen: a web view showing the page from the assets. The page calls the app through
 * LanretiaBridge; results come back to it through sendToBridge.
 */
public class Lanretia extends Activity
{
	WebView webView;
	Timer branchTimer;

	final DataReceiver dataReceiver = new DataReceiver(this);
	final ProductIdReceiver productIdReceiver = new ProductIdReceiver(this);
	final PurchaseReceiver purchaseReceiver = new PurchaseReceiver(this);
	final LanretiaResetReceiver resetReceiver = new LanretiaResetReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanretia);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new LanretiaBridge(this), "Android");
		webView.loadUrl("file:///android_asset/index.html");

		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		lbm.registerReceiver(dataReceiver, new IntentFilter("CyranexBillingInit"));
		lbm.registerReceiver(productIdReceiver, new IntentFilter("CyranexBilling"));
		lbm.registerReceiver(purchaseReceiver, new IntentFilter("CyranexBillingCancel"));
		lbm.registerReceiver(resetReceiver, new IntentFilter(ChildView.RESET));

		new AdManager().showBanner((ViewGroup) findViewById(R.id.adbanner), this);

		// The link init is tried on each tick until its callback calls stopBranch.
		branchTimer = new Timer(true);
		branchTimer.schedule(new ClockTickTask(this), 500, 2000);
	}

	@Override
	protected void onDestroy()
	{
		stopBranch();
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		lbm.unregisterReceiver(dataReceiver);
		lbm.unregisterReceiver(productIdReceiver);
		lbm.unregisterReceiver(purchaseReceiver);
		lbm.unregisterReceiver(resetReceiver);
		IapBilling.disposeHelper();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Purchase results go to the billing helper; a picker's result goes back to the page.
		if (!IapBilling.handleActivityResult(requestCode, resultCode, data) && resultCode == RESULT_OK && data != null && data.getStringExtra("data") != null)
		{
			runOnUiThread(new UpdateTextRunnable(this, data.getStringExtra("data")));
		}
	}

	/** Hands a value to the page's onBridge(key, value). */
	void sendToBridge(String key, String value)
	{
		try
		{
			String script = "onBridge(" + JSONObject.quote(key) + "," + JSONObject.quote(value) + ")";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				webView.evaluateJavascript(script, null);
			}
			else
			{
				webView.loadUrl("javascript:" + script);
			}
		}
		catch (Exception ex) {}
	}

	void showWebView()
	{
		webView.setVisibility(View.VISIBLE);
	}

	/** The page is hidden while the child page is open; its reset shows it again. */
	void openChild(String url, String title)
	{
		webView.setVisibility(View.INVISIBLE);
		Intent intent = new Intent(this, ChildView.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		AppUtils.startActivityWithAnimation(this, intent);
	}

	/** Opens one of the app's screens. */
	void openScreen(Class<?> screen)
	{
		AppUtils.startActivityWithAnimation(this, new Intent(this, screen));
	}

	/** Runs on the timer's thread; the link SDK is started on the UI thread. */
	void initBranch()
	{
		runOnUiThread(() -> {
			if (branchTimer != null)
			{
				Branch.getInstance(this).initSession(new BranchLinkCallback(this), getIntent().getData(), this);
			}
		});
	}

	void stopBranch()
	{
		if (branchTimer != null)
		{
			branchTimer.cancel();
			branchTimer = null;
		}
	}

	/** The app was opened with a shared link: its metadata names the screen it shares. */
	void handleDeepLink(HashMap map)
	{
		if (map == null)
		{
			return;
		}
		// QuizPage shares its links under "quiz", BlogPage under "blog".
		if (map.containsKey("quiz"))
		{
			openScreen(Quiz.class);
		}
		else if (map.containsKey("blog"))
		{
			// "en_3": the post's number follows the language; the blog opens on it.
			try
			{
				String post = String.valueOf(map.get("blog"));
				int number = Integer.parseInt(post.substring(post.lastIndexOf('_') + 1));
				openBlog(number + 1, AppUtils.getColorCode(), number);
			}
			catch (Exception ex) {}
		}
	}

	/** Opens the blog with count posts, titles in color (a colour code), on post page. */
	void openBlog(int count, String color, int page)
	{
		Intent intent = new Intent(this, Blog.class);
		intent.putExtra(Blog.COUNT, count);
		intent.putExtra(Blog.COLOR, color);
		intent.putExtra(Blog.PAGE, page);
		AppUtils.startActivityWithAnimation(this, intent);
	}
}
