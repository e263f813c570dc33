/*
 * Click listener that reports a tap on channel "3" to the dialog's tapChannel.
 */
package com.lanretia.ladychat;

import android.view.View;

class ChannelTap3Listener implements View.OnClickListener {
    final ChannelDialog menu;

    ChannelTap3Listener(ChannelDialog dialog) {
        menu = dialog;
    }

    @Override
    public void onClick(View v) {
        menu.tapChannel("3");
    }
}
