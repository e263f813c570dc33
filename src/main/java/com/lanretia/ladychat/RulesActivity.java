/*
 * Shows the chat rules screen and records the user's answer. onCreate sets the layout and replaces
 * the title with the upper-case "chatrules" string when one is found. Accepting stores "yes" under
 * the "rules" pref and closes the screen. Declining closes the screen at once and runs
 * RuleDeclineBroadcaster one second later.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class RulesActivity extends Activity {

    protected final boolean debugFlag = false;
    protected LayoutInflater inflater = null;
    protected boolean asyncCheck = true;

    protected void loadRulesText()
    {
        try {

            TextView title = (TextView) findViewById(ChatUtil.getResourceId("id", "rulestitle"));
            String text = ChatUtil.getUpperStringByName("chatrules");

            if (text != null) {title.setText(text);}
        }
        catch (Exception e) {}
    }

    /**
     * The Handler is bound to the calling thread's looper, not to the activity, so the runnable
     * still runs after finish. It is given this activity.
     */
    protected void finishLater()
    {
        RuleDeclineBroadcaster broadcaster = new RuleDeclineBroadcaster(RulesActivity.this);
        Handler handler = new Handler();
        handler.postDelayed(broadcaster, 1000);
    }

    @Override
    public void finish()
    {
        super.finish();

        try {

            if (ChatApp.zoomTransitions) {ChatUtil.playZoomOutFastTransition(RulesActivity.this);}
            else {ChatUtil.slideBackTransition(RulesActivity.this, ChatApp.slideFromLeft);}
        }
        catch (Exception e) {}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (asyncCheck) {

            // Preload the AsyncTask class
            try {Class.forName("android.os.AsyncTask");}
            catch (Throwable e) {}
        }

        try {

            ChatUtil.initResources();
            int resId = ChatUtil.getResourceId("layout", "rules");
            ChatUtil.setFullscreen(RulesActivity.this);

            if (ChatApp.zoomTransitions) {ChatUtil.playZoomInFastTransition(RulesActivity.this);}
            else {ChatUtil.overrideSlideTransition(RulesActivity.this, ChatApp.slideFromLeft);}

            setContentView(resId);

            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            loadRulesText();
        }
        catch (Exception e) {}
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Only this path writes the "rules" pref in this class.
     */
    public void tapAccept(View myView)
    {
        try {

            ChatUtil.savePref("rules", "yes");
            finish();
        }
        catch (Exception e) {}
    }

    public void tapDecline(View myView)
    {
        try {

            // finishLater is scheduled before finish, so the broadcaster fires about 1000 ms after
            // the screen starts closing; the "rules" pref is left unchanged.
            finishLater();
            finish();
        }
        catch (Exception e) {}
    }
}
