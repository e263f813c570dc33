/*
 * Click handler that hides the soft keyboard for the given text field and then closes the dialog,
 * dropping any exception; if hiding throws, the dialog stays open.
 */
package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class ClearTextDismissListener implements android.view.View.OnClickListener {
    final ChatActivity activity;
    final EditText input;
    final Dialog dialog;
    ClearTextDismissListener(final ChatActivity activity, final EditText input, final Dialog dialog) {
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
    }
    @Override
    public void onClick(final View v) {
        try {
            ChatUtil.hideKeyboard(input);
            dialog.dismiss();
        } catch (Exception e) { }
    }
}
