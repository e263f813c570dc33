/*
 * Click listener that reports a tap on channel "2" to the dialog's tapChannel.
 */
package com.lanretia.ladychat;

import android.view.View;

class ChannelTap2Listener implements View.OnClickListener {
    final ChannelDialog menu;

    ChannelTap2Listener(ChannelDialog dialog) {
        menu = dialog;
    }

    @Override
    public void onClick(View v) {
        menu.tapChannel("2");
    }
}
