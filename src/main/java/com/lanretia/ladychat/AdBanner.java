package com.lanretia.ladychat;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The chat screen's ad banner. The ad network is not part of the app, so the banner is a plain
 * placeholder view.
 */
class AdBanner {
    final ViewGroup group;

    AdBanner(ViewGroup group) {
        this.group = group;
    }

    void loadBanner(Activity activity) {
        try {
            TextView banner = new TextView(activity);
            banner.setText(ChatUtil.getResourceId("string", "chat_ad"));
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(activity.getResources().getColor(ChatUtil.getResourceId("color", "color_ad_text")));
            ChatUtil.setBackgroundColorByName("color_ad", banner);
            int height = (int) (50 * ChatUtil.getDensity());
            group.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } catch (Exception e) {
        }
    }
}
