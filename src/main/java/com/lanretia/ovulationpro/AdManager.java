package com.lanretia.ovulationpro;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Puts the ad banner at the bottom of a screen. The ad network is not part of the app, so the
 * banner is a plain placeholder view.
 */
class AdManager
{
	/** Posts the banner's creation to the group, so it runs once the group is laid out. */
	void showBanner(ViewGroup group, Activity activity)
	{
		group.post(new ViewRunnable(this, group, activity));
	}

	void createBanner(ViewGroup group, Activity activity)
	{
		TextView banner = new TextView(activity);
		banner.setText(R.string.ad_banner);
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(activity.getResources().getColor(R.color.ad_text));
		banner.setBackgroundColor(activity.getResources().getColor(R.color.ad_background));
		int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
		group.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}
}
