/*
 * Ties the chat's main screen to timers and callbacks. onCreate sets up the layout and receivers,
 * sends the first session request and posts ChatLoadRunnable a second later. The ChatPoller made
 * by loadMessages lives across onResume and onPause, which also start and stop the minute timer,
 * and reloadChat pauses the old poller before making a new one. The local broadcasts ruledecline,
 * channel, topicpost, nickok and morecode reach this screen through receivers registered in
 * onCreate and removed in onDestroy. ChatApp.currentChatActivity points at this instance while it
 * exists.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The chat's main screen: the current channel's posts, channel switch, new post, user search,
 * send-message dialog and the more menu.
 */
public class ChatActivity extends Activity {

    protected int unreadCount = 0;
    protected String lastUid = null;
    protected String lastNick = null;
    protected String lastPhoto = null;
    /**
     * Cast in onCreate from the chatlist view, so the layout must use a BounceListView there.
     */
    protected BounceListView chatList = null;
    /**
     * Null until loadMessages runs, so the lifecycle methods check for null.
     */
    protected ChatPoller poller = null;
    /**
     * The open more menu, or null; dismissMenu closes it and clears this field.
     */
    protected PopupWindow moreMenu = null;
    /**
     * One timer for the activity's whole life.
     */
    protected final UpdateTimer updateTimer = new UpdateTimer();

    /**
     * Each receiver is made with the activity and registered in registerReceivers; onDestroy
     * passes these same instances to unregisterReceiver.
     */
    protected BroadcastReceiver backReceiver = new BackReceiver(this);
    protected BroadcastReceiver channelReceiver = new ChannelReceiver(this);
    protected BroadcastReceiver topicReceiver = new TopicReceiver(this);
    protected BroadcastReceiver nickOkReceiver = new RefreshReceiver(this);
    protected BroadcastReceiver moreCodeReceiver = new MoreCodeReceiver(this);

    /**
     * Re-sends the session request once a minute while the screen is shown, so the unread count
     * stays current.
     */
    protected class UpdateTimer {
        /**
         * Created with the activity on the main thread, so the ticks run there.
         */
        protected final Handler handler = new Handler();
        protected final Runnable runnable = new ChatTimerRunnable(ChatActivity.this);

        protected void start() {
            // Removing first keeps at most one tick pending, however often start is called.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 60 * 1000);
        }

        protected void stop() {
            handler.removeCallbacks(runnable);
        }

        /**
         * Sends a session request and schedules the next tick a minute later.
         */
        protected void tick() {
            startSession();
            start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before anything else, so the static field points here even when the setup below
        // throws.
        ChatApp.currentChatActivity = this;

        try {

            // Resources are looked up by name, so ChatUtil must be ready before the first
            // getResourceId.
            ChatUtil.initResources();
            int resId = ChatUtil.getResourceId("layout", "chat");
            ChatUtil.setFullscreen(ChatActivity.this);

            // The entry transition follows ChatApp's settings; finish plays the matching exit.
            if (ChatApp.zoomTransitions) {ChatUtil.playZoomInFastTransition(ChatActivity.this);}
            else {ChatUtil.overrideSlideTransition(ChatActivity.this, ChatApp.slideFromLeft);}

            setContentView(resId);

            chatList = (BounceListView) findViewById(ChatUtil.getResourceId("id", "chatlist"));
            findViewById(ChatUtil.getResourceId("id", "chatentry")).setOnTouchListener(new ChatTouchListener(this));
            // Registered before the rules screen can be started, so broadcasts sent while it
            // covers this one still arrive.
            registerReceivers();

            // Any value of the rules pref other than "yes", including none, opens the rules screen
            // on top.
            if (!"yes".equals(ChatUtil.getPref("rules"))) {startActivity(new Intent(this, RulesActivity.class));}

            // The session request goes out at once, and ChatLoadRunnable follows only after a
            // one-second delay.
            startSession();
            new Handler().postDelayed(new ChatLoadRunnable(this), 1000);

            ViewGroup bannerGroup = (ViewGroup) findViewById(ChatUtil.getResourceId("id", "chatbanner"));
            // Posting runs this after the current message, once the content view set above is in
            // place.
            bannerGroup.post(new ActivityLoadRunnable(this, new AdBanner(bannerGroup), this));

            // the page may open the chat on the more menu, the messages or the online users
            if (getIntent().getStringExtra("morecode") != null) {moreCodeReceiver.onReceive(this, getIntent());}
        }
        catch (Exception e) {}
    }

    protected void registerReceivers()
    {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.registerReceiver(backReceiver, new IntentFilter("ruledecline"));
        manager.registerReceiver(channelReceiver, new IntentFilter("channel"));
        manager.registerReceiver(topicReceiver, new IntentFilter("topicpost"));
        manager.registerReceiver(nickOkReceiver, new IntentFilter("nickok"));
        manager.registerReceiver(moreCodeReceiver, new IntentFilter("morecode"));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        try {

            // Each receiver leaves the same manager it joined; a failure here is ignored, so the
            // lines below still run.
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
            manager.unregisterReceiver(backReceiver);
            manager.unregisterReceiver(channelReceiver);
            manager.unregisterReceiver(topicReceiver);
            manager.unregisterReceiver(nickOkReceiver);
            manager.unregisterReceiver(moreCodeReceiver);
        }
        catch (Exception e) {}

        // Clears the static field only when it still points here, so a newer ChatActivity that was
        // created before this one is destroyed keeps its place.
        if (ChatApp.currentChatActivity == this) {ChatApp.currentChatActivity = null;}
        // the lines logged while the chat was open go to the server when it closes
        ChatUtil.sendLogs();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // poller is null until the delayed load has run, so the first resume skips it.
        if (poller != null) {poller.onResume();}
        // onPause stops the timer, so no session request goes out while the screen is hidden.
        updateTimer.start();
        // after a new post, the chat shows it without waiting for the next poll
        new Handler().postDelayed(new ChatRefreshRunnable(this), 3000);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (poller != null) {poller.onPause();}
        updateTimer.stop();
        // Closes the more menu so the popup does not stay on a paused screen.
        dismissMenu();
    }

    @Override
    public void finish()
    {
        super.finish();

        try {

            // The exit transition mirrors the one chosen in onCreate.
            if (ChatApp.zoomTransitions) {ChatUtil.playZoomOutFastTransition(ChatActivity.this);}
            else {ChatUtil.slideBackTransition(ChatActivity.this, ChatApp.slideFromLeft);}
        }
        catch (Exception e) {}
    }

    /**
     * The answer, "sid,uid,unread", is read by ChatMessageCallback.
     */
    protected void startSession()
    {
        try {

            // The uid and device-info queries are appended; the request runs asynchronously, so
            // the caller goes on without waiting.
            String url = "https://chatserver.example/chat/index.php?ac=2" + ChatUtil.getUidQuery() + ChatUtil.getInfoQuery();
            new com.loopj.android.http.AsyncHttpClient().get(url, new ChatMessageCallback(this));
        }
        catch (Exception e) {}
    }

    protected String getChannel()
    {
        String channel = ChatUtil.getPref("channel");
        // Channel "0" is used when none has been saved.
        return (channel == null) ? "0" : channel;
    }

    protected void loadMessages()
    {
        try {

            // the first request must not wait out the last chat's or channel's refresh
            ChatPoller.lastRefreshTime = 0;
            // Uses the channel saved now; reloadChat pauses any earlier poller before calling
            // this.
            poller = new ChatPoller(this, chatList, getChannel());
        }
        catch (Exception e) {}
    }

    /**
     * Asks for the posts above the newest one shown, with the loading line showing until
     * ChatDataCallback hands them to parseMessages. Before the first posts are shown, the poller's
     * own first request is still to come.
     */
    protected void refreshMessages()
    {
        try {

            String topCid = poller.adapter.getFirstPostId();

            // With no posts shown nothing is requested, and the loading line stays as it was.
            if (topCid == null) {return;}

            ChatUtil.showView(findViewById(ChatUtil.getResourceId("id", "chatloading")));
            // topCid is URL-encoded; chanId is appended as the poller holds it.
            String url = "https://chatserver.example/chat/index.php?ac=0&topcid=" + Uri.encode(topCid) +
                            "&chan=" + poller.chanId + ChatUtil.getLangQuery();
            new com.loopj.android.http.AsyncHttpClient().get(url, new ChatDataCallback(this));
        }
        catch (Exception e) {}
    }

    protected void parseMessages(String response)
    {
        // Every refresh result goes to the poller with the flag true; exceptions are swallowed.
        try {poller.handleData(response, true);}
        catch (Exception e) {}
    }

    protected void hideLoading()
    {
        ChatUtil.hideView(findViewById(ChatUtil.getResourceId("id", "chatloading")));
    }

    protected void showUnread(int count)
    {
        try {

            TextView unread = (TextView) findViewById(ChatUtil.getResourceId("id", "chatunread"));
            // The count is shown even when it is 0; nothing here hides the badge again.
            unread.setText(String.valueOf(count));
            ChatUtil.showView(unread);
        }
        catch (Exception e) {}
    }

    protected void switchChannel(String channelId)
    {
        // Only saves the choice; getChannel reads it when reloadChat makes the next poller.
        ChatUtil.savePref("channel", channelId);
    }

    protected void reloadChat()
    {
        try {

            if (poller != null) {poller.onPause();}

            loadMessages();
        }
        catch (Exception e) {}
    }

    /**
     * Both a tapped topic and the entry line open a new post.
     */
    protected void handleTopic(String[] topic)
    {
        // The topic is not passed on: PostActivity starts with no extras.
        try {startActivity(new Intent(this, PostActivity.class));}
        catch (Exception e) {}
    }

    protected Dialog createEntryDialog(String layoutName)
    {
        // Shared by the search and send dialogs, so both layouts must contain entrysubmit and
        // entrycancel buttons.
        Dialog dialog = new Dialog(this);
        ChatUtil.styleDialog(dialog);
        dialog.setContentView(ChatUtil.getResourceId("layout", layoutName));
        ChatUtil.setSubmitLabel((Button) dialog.findViewById(ChatUtil.getResourceId("id", "entrysubmit")));
        ChatUtil.setCancelLabel((Button) dialog.findViewById(ChatUtil.getResourceId("id", "entrycancel")));
        return dialog;
    }

    public void tapSearch(View myView)
    {
        try {

            Dialog dialog = createEntryDialog("searchpopup");
            EditText input = (EditText) dialog.findViewById(ChatUtil.getResourceId("id", "entrytext"));
            dialog.findViewById(ChatUtil.getResourceId("id", "entrysubmit")).setOnClickListener(new SearchClickListener(this, input, dialog));
            dialog.findViewById(ChatUtil.getResourceId("id", "entrycancel")).setOnClickListener(new SearchCancelListener(this, dialog, input));
            // Focus is requested before show, and the delay lets the dialog appear first.
            ChatUtil.focusEditTextDelayed(input);
            dialog.show();
        }
        catch (Exception e) {}
    }

    protected void searchUsers(String query)
    {
        try {

            Intent intent = new Intent(this, SearchActivity.class);
            // The query goes on unchanged, under the extra name query.
            intent.putExtra("query", query);
            startActivity(intent);
        }
        catch (Exception e) {}
    }

    public void tapSend(View myView)
    {
        try {

            Dialog dialog = createEntryDialog("sendpopup");
            EditText input = (EditText) dialog.findViewById(ChatUtil.getResourceId("id", "entrytext"));
            dialog.findViewById(ChatUtil.getResourceId("id", "entrysubmit")).setOnClickListener(new SendClickListener(this, input, dialog));
            dialog.findViewById(ChatUtil.getResourceId("id", "entrycancel")).setOnClickListener(new DialogCancelListener(this, dialog, input));
            // Unlike the search dialog, this one also wires an entryclose button.
            dialog.findViewById(ChatUtil.getResourceId("id", "entryclose")).setOnClickListener(new ClearTextDismissListener(this, input, dialog));
            ChatUtil.focusEditTextDelayed(input);
            dialog.show();
        }
        catch (Exception e) {}
    }

    /**
     * Keeps the receiver so the nick popup's "nickok" (RefreshReceiver) can go on with it.
     */
    protected void sendMessage(String uid, String nick, String photo)
    {
        lastUid = uid;
        lastNick = nick;
        lastPhoto = photo;

        // Without a saved nick, the nick popup opens instead of the message screen.
        if (ChatUtil.getPref("nick") == null) {ChatUtil.showNickPopup(this, true);}
        else {

            Intent intent = new Intent(this, SendMessageActivity.class);
            // The photo is stored above but is not passed to SendMessageActivity.
            intent.putExtra("uid", uid);
            intent.putExtra("nick", nick);
            startActivity(intent);
        }
    }

    public void tapChannel(View myView)
    {
        int index = 0;

        // Example: saved channel "3" preselects index 3; a non-numeric value leaves index 0.
        try {index = Integer.parseInt(getChannel());}
        catch (Exception e) {}

        // ChannelDialog is built only for what its constructor does; no reference to it is kept.
        new ChannelDialog(this, index);
    }

    public void tapMore(View myView)
    {
        showMore();
    }

    protected void showMore()
    {
        try {

            // Any menu already open is closed first, so at most one exists.
            dismissMenu();
            View menu = getLayoutInflater().inflate(ChatUtil.getResourceId("layout", "chatmore"), null);
            menu.setOnTouchListener(new ChatTouchHideListener(this));
            moreMenu = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ChatUtil.clearPopupBackground(moreMenu);
            // chatList supplies only the window to show over; the popup fills the screen.
            moreMenu.showAtLocation(chatList, Gravity.CENTER, 0, 0);
        }
        catch (Exception e) {}
    }

    protected void dismissMenu()
    {
        try {

            if (moreMenu != null) {moreMenu.dismiss();}
            moreMenu = null;
        }
        catch (Exception e) {}
    }

    public void tapMessages(View myView)
    {
        // Each menu entry closes the menu before leaving, so it is not showing when the user comes
        // back.
        dismissMenu();
        startActivity(new Intent(this, MessageActivity.class));
    }

    public void tapOnline(View myView)
    {
        dismissMenu();

        try {startActivity(new Intent(this, OnlineActivity.class));}
        catch (Exception e) {}
    }

    public void tapFriends(View myView)
    {
        dismissMenu();

        try {startActivity(new Intent(this, FriendActivity.class));}
        catch (Exception e) {}
    }

    public void tapBack(View myView)
    {
        // Goes through the overridden finish, so the exit transition plays.
        try {finish();}
        catch (Exception e) {}
    }
}
