/*
 * Click listener for the user-search dialog that runs searchUsers with the entered text, then
 * closes the dialog and hides the keyboard.
 */
package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class SearchClickListener implements View.OnClickListener {
    final ChatActivity activity;
    final EditText input;
    final Dialog dialog;

    SearchClickListener(ChatActivity activity, EditText input, Dialog dialog) {
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            String query = input.getText().toString();
            // A query shorter than 3 characters only shows the min_search toast; the dialog stays
            // open so the text can be edited.
            if (query.length() >= 3) {
                activity.searchUsers(query);
                dialog.dismiss();
                ChatUtil.hideKeyboard(input);
            } else {
                ChatUtil.showShortToast(ChatUtil.getResourceId("string", "min_search"));
            }
        } catch (Exception ex) {
        }
    }
}
