/*
 * Click listener for a dialog's cancel button: it dismisses the dialog, then hides the soft
 * keyboard for the input field, and swallows any exception from either step.
 */
package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class DialogCancelListener implements View.OnClickListener {
    final ChatActivity activity;
    final Dialog dialog;
    final EditText input;

    DialogCancelListener(ChatActivity activity, Dialog dialog, EditText input) {
        this.activity = activity;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
            ChatUtil.hideKeyboard(input);
        } catch (Exception ex) {
        }
    }
}
