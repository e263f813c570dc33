/*
 * Shows a title-less dialog listing four channels, with the current channel drawn in dark red, and
 * sends a local "channel" broadcast when one is chosen. Construction displays the dialog at once,
 * and each of the four labels gets its own tap listener holding this instance. tapChannel
 * broadcasts the chosen id and closes the dialog through the dialog field that showChannelDialog
 * sets. Every resource is looked up by name through ChatUtil.getResourceId and every failure is
 * swallowed, so a missing resource leaves no dialog rather than an error.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

public class ChannelDialog {

     // channel dialog
    protected Dialog dialog = null;

    /**
     * Any exception while showing is dropped here too, so creating a ChannelDialog does not throw
     * from the display step.
     */
    public ChannelDialog(final Activity activity, final int channelindex) {
        try {
            showChannelDialog(activity, channelindex);
        }
        catch (Exception e) {
        }
    }
    // displays popup
    protected void showChannelDialog(final Activity activity, final int channelindex) {
        try {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // must be invoked before anything else
            // transparent background for corners
            final int dialog_bgId = ChatUtil.getResourceId("color", "color_dark_translucent");
            final int dialog_bg = activity.getResources().getColor(dialog_bgId);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(dialog_bg));
            final int channelId = ChatUtil.getResourceId("layout", "channel");
            dialog.setContentView(channelId);
            final int tchanneltitleId = ChatUtil.getResourceId("id", "tchanneltitle");
            final TextView tchanneltitle = (TextView) dialog.findViewById(tchanneltitleId);
            final int tchannel0Id = ChatUtil.getResourceId("id", "tchannel0");
            final TextView tchannel0 = (TextView) dialog.findViewById(tchannel0Id);
            final int tchannel1Id = ChatUtil.getResourceId("id", "tchannel1");
            final TextView tchannel1 = (TextView) dialog.findViewById(tchannel1Id);
            final int tchannel2Id = ChatUtil.getResourceId("id", "tchannel2");
            final TextView tchannel2 = (TextView) dialog.findViewById(tchannel2Id);
            final int tchannel3Id = ChatUtil.getResourceId("id", "tchannel3");
            final TextView tchannel3 = (TextView) dialog.findViewById(tchannel3Id);
            // Each label keeps its layout text when ChatUtil.getUpperStringByName returns null for
            // that name.
            final String channel0 = ChatUtil.getUpperStringByName("channel0");
            if (channel0 != null) {
                tchannel0.setText(channel0);
            }
            final String channel1 = ChatUtil.getUpperStringByName("channel1");
            if (channel1 != null) {
                tchannel1.setText(channel1);
            }
            final String channel2 = ChatUtil.getUpperStringByName("channel2");
            if (channel2 != null) {
                tchannel2.setText(channel2);
            }
            final String channel3 = ChatUtil.getUpperStringByName("channel3");
            if (channel3 != null) {
                tchannel3.setText(channel3);
            }
            final String channel = ChatUtil.getUpperStringByName("channel");
            if (channel != null) {
                tchanneltitle.setText(channel);
            }
            final int colorId = ChatUtil.getResourceId("color", "color_dark_red");
            final int color = ChatApp.currentChatActivity.getResources().getColor(colorId);
            // Only indices 0 to 3 highlight a label; any other channelindex leaves all four in
            // their layout colour.
            switch (channelindex) {
                case 0:
                    tchannel0.setTextColor(color);
                    break;
                case 1:
                    tchannel1.setTextColor(color);
                    break;
                case 2:
                    tchannel2.setTextColor(color);
                    break;
                case 3:
                    tchannel3.setTextColor(color);
                    break;
            }
            tchannel0.setOnClickListener(new ChannelTap0Listener(this));
            tchannel1.setOnClickListener(new ChannelTap1Listener(this));
            tchannel2.setOnClickListener(new ChannelTap2Listener(this));
            tchannel3.setOnClickListener(new ChannelTap3Listener(this));
            dialog.show();
        }
        catch (Exception e) {
        }
    }

    // broadcasts the selected channel and closes the dialog
    protected void tapChannel(final String channelid) {
        try {
            // LocalBroadcastManager delivers the intent only to receivers registered in this app
            // for the "channel" action, with the id in the "channelid" extra.
            final Intent intent = new Intent("channel");
            intent.putExtra("channelid", channelid);
            android.support.v4.content.LocalBroadcastManager.getInstance(ChatApp.currentChatActivity).sendBroadcast(intent);
            // If showChannelDialog failed before creating the dialog, this dismiss throws and the
            // exception is swallowed after the broadcast has already gone out.
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
