/*
 * Click listener that reports a tap on channel "0" to the dialog's tapChannel.
 */
package com.lanretia.ladychat;

import android.view.View;

class ChannelTap0Listener implements View.OnClickListener {
    final ChannelDialog menu;

    ChannelTap0Listener(ChannelDialog dialog) {
        menu = dialog;
    }

    @Override
    public void onClick(View v) {
        menu.tapChannel("0");
    }
}
