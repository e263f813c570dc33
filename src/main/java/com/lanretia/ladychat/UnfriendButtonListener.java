/*
 * Click handler that forwards a tap to UnfriendDialog.onButtonClicked, passing the button it was
 * built with rather than the clicked view.
 */
package com.lanretia.ladychat;

import android.view.View;
import android.widget.ImageButton;

class UnfriendButtonListener implements android.view.View.OnClickListener {
    final ImageButton button;
    final UnfriendDialog owner;
    UnfriendButtonListener(final UnfriendDialog owner, final ImageButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    // handles button tap
    public void onClick(final View v) {
        owner.onButtonClicked(button);
    }
}
