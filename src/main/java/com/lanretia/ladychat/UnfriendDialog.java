/*
 * Shows a dialog for one user with a button that sends an unfriend request for that user, then
 * reports the outcome. A tap goes to onButtonClicked, which allows one request per dialog and
 * skips the network call when FlagCache already holds a persisted flag for the user id.
 * sendUnfriendRequest builds the query and sendRequest fires it with an UnfriendResponseHandler.
 * That handler's success path calls onUnfriended, which records the flag, shows a toast, closes
 * the dialog and broadcasts "unfriended"; its failure path calls onNoConnection.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.widget.ImageButton;
import android.widget.TextView;

public class UnfriendDialog {
    protected String userId = null;
    protected String nick = null;
    /**
     * Set on the first tap and never reset within this dialog, so only the first tap can send a
     * request.
     */
    protected boolean requested = false;
    protected Dialog dialog = null;
    // handles dialog to ask for unfriending
    public UnfriendDialog(final Activity activity, final String userid, final String nick) {
        try {
            this.userId = userid;
            this.nick = nick;
            this.requested = false;
            showDialog(activity, userid, nick);
        } catch (Exception e) { }
    }
    private void broadcastUnfriended( ) {
        try {
            final Intent intent = new Intent("unfriended");
            // LocalBroadcastManager keeps the "unfriended" intent inside this app.
            android.support.v4.content.LocalBroadcastManager.getInstance(ChatApp.currentChatActivity).sendBroadcast(intent);;
        } catch (final Exception e) { }
    }
    protected void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) { }
    }
    // displays dialog
    protected void showDialog(final Activity activity, final String userid, final String nick) {
        try {
            dialog = new Dialog(activity);
            ChatUtil.styleDialog(dialog);
            final int layout = ChatUtil.getResourceId("layout", "unfriend");
            dialog.setContentView(layout);
            final int nickId = ChatUtil.getResourceId("id", "unfriendnick");
            TextView title = (TextView)dialog.findViewById(nickId);
            // The nick is rendered with Html.fromHtml, so any markup or entities in it are
            // interpreted rather than shown literally.
            if (nick != null)
                title.setText(Html.fromHtml(nick));
            final int unfriendbuttonId = ChatUtil.getResourceId("id", "unfriendrequestbutton");
            ImageButton unfriendbutton = (ImageButton)dialog.findViewById(unfriendbuttonId);
            updateButtonIcon(unfriendbutton);
            unfriendbutton.setOnClickListener(new UnfriendButtonListener(this, unfriendbutton));
            dialog.show();
        } catch (final Exception e) { }
    }
    protected void updateButtonIcon(final ImageButton button) {
        try {
            // Only a user already flagged as persisted gets the "onblack" icon when the dialog
            // opens; otherwise the layout's icon stays.
            final boolean unfriended = FlagCache.isPersistedFlag(userId);
            if (unfriended) {
                button.setImageResource(ChatUtil.getResourceId("drawable", "onblack"));
            }
        } catch (final Exception e) { }
    }
    // sends request
    protected void sendRequest(final String urlString) {
        try {
            final com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
            client.get(urlString, new UnfriendResponseHandler(this));
        } catch (final Exception e) { }
    }
    // handles a successful unfriend response
    protected void onUnfriended( ) {
        try {
            // The persisted flag is recorded first, so a later dialog for this user shows the
            // onblack icon and sends no request until FlagCache.clearCaches drops the flag.
            FlagCache.setPersistedFlag(userId);
            ChatUtil.showShortToast(ChatUtil.getResourceId("string", "unfriended"));
            dismissDialog();
            broadcastUnfriended();
        } catch (final Exception e) { }
    }
    // handles button tap to request unfriending once
    protected void onButtonClicked(final ImageButton button) {
        try {
            if (!requested) {
                requested = true;
                final boolean unfriended = FlagCache.isPersistedFlag(userId);
                // The icon switches to "onblack" on the first tap whether or not a request is then
                // sent.
                button.setImageResource(ChatUtil.getResourceId("drawable", "onblack"));
                if (!unfriended)
                    sendUnfriendRequest();
            }
        } catch (final Exception e) { }
    }
    protected void onNoConnection( ) {
        try {
            ChatUtil.showShortToast(ChatUtil.getResourceId("string", "no_connection"));
            dismissDialog();
        } catch (final Exception e) { }
    }
    // sends unfriend request
    protected void sendUnfriendRequest() {
        try {
            // Uri.encode escapes each of the ruid, nic and rnick values, so a nick such as "a b"
            // is sent as "a%20b" and cannot break the query.
            String url = "https://app.example/chat/index.php?ac=28" + ChatUtil.getLangQuery();
            final String nic = "&nic=" + Uri.encode(ChatApp.resolveNickname());
            final String rnick = "&rnick=" + Uri.encode(nick);
            url += "&ruid=" + Uri.encode(userId) + nic + rnick;
            sendRequest(url);
        } catch (final Exception e) { }
    }
}
