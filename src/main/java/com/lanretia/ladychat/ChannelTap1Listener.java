/*
 * Click listener that reports a tap on channel "1" to the dialog's tapChannel.
 */
package com.lanretia.ladychat;

import android.view.View;

class ChannelTap1Listener implements View.OnClickListener {
    final ChannelDialog menu;

    ChannelTap1Listener(ChannelDialog dialog) {
        menu = dialog;
    }

    @Override
    public void onClick(View v) {
        menu.tapChannel("1");
    }
}
