/*
 * Click handler for a nickname dialog. A long-enough nick is saved to the "nick" preference, the
 * keyboard is hidden and the dialog is closed, and when startSearch is set a nick-ok broadcast
 * follows.
 */
package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class SearchNickClickListener implements View.OnClickListener {
    final EditText nickInput;
    final Dialog dialog;
    final boolean startSearch;
    SearchNickClickListener(final EditText nickInput, final Dialog dialog,
                            final boolean startSearch) {
        this.nickInput = nickInput;
        this.dialog = dialog;
        this.startSearch = startSearch;
    }
    @Override
    public void onClick(final View v) {
        final String nick = nickInput.getText().toString();
        // Length counts raw characters, spaces included: "ab" shows the min_search toast and keeps
        // the dialog open, while "a b" is accepted.
        if (nick.length() >= 3) {
            ChatUtil.savePref("nick", nick);
            ChatUtil.hideKeyboard(nickInput);
            dialog.dismiss();
            if (startSearch)
                ChatUtil.sendNickOkBroadcast();
        } else {
            ChatUtil.showShortToast(ChatUtil.getResourceId("string", "min_search"));
        }
    }
}
