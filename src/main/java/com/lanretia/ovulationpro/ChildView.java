package com.lanretia.ovulationpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A web page opened from the page (extras "url" and "title"). Its web view sits in a container
 * that shows the error text instead when the page fails to load. Closing it sends the reset that
 * shows Lanretia's page again.
 */
public class ChildView extends Activity
{
	static final String RESET = "LanretiaReset";

	Context context;
	boolean debug = false;
	int errorTextId = R.string.child_error;
	ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	int backgroundColor;
	FrameLayout container;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		backgroundColor = getResources().getColor(R.color.child_background);
		container = new FrameLayout(this);
		webView = new WebView(this);
		webView.setWebViewClient(new ChildWebViewClient(this));
		webView.setWebChromeClient(new ProgressTitleChromeClient(this, this, getIntent().getStringExtra("title")));
		container.addView(webView, layoutParams);
		setContentView(container);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	void playVideo(String url)
	{
		AppUtils.openVideo(url, this);
	}

	@Override
	public void finish()
	{
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(RESET));
		super.finish();
	}
}
