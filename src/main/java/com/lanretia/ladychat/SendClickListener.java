/*
 * Click listener that closes the compose dialog and hides its keyboard, then sends the typed text
 * through sendMessage as the second argument, with null first and third arguments.
 */
package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class SendClickListener implements View.OnClickListener {
    final ChatActivity activity;
    final EditText input;
    final Dialog dialog;

    SendClickListener(ChatActivity activity, EditText input, Dialog dialog) {
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            String text = input.getText().toString();
            dialog.dismiss();
            ChatUtil.hideKeyboard(input);
            // The dialog closes even when the text is empty; only non-empty text is sent.
            if (text != null && text.length() > 0) {
                activity.sendMessage(null, text, null);
            }
        } catch (Exception ex) {
        }
    }
}
