/*
 * Click handler that closes the given PopupWindow when the popup's done button is tapped,
 * swallowing any exception the dismissal throws.
 */
package com.lanretia.ladychat;

import android.view.View;
import android.widget.PopupWindow;

class DismissListener implements View.OnClickListener {
    final ConversationPopup owner;
    final PopupWindow popup;

    DismissListener(ConversationPopup owner, PopupWindow popup) {
        this.owner = owner;
        this.popup = popup;
    }

    public void onClick(View view) {
        try {
            popup.dismiss();
        } catch (Exception e) {

        }
    }
}
