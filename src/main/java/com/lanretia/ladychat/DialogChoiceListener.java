/*
 * Click handler for a two-button dialog on ProfileActivity that closes the dialog first. Choice 0
 * then calls saveIfChanged and choice 1 finishes the activity; any other choice value only closes
 * the dialog.
 */
package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;

class DialogChoiceListener implements android.view.View.OnClickListener {
    final ProfileActivity activity;
    final Dialog dialog;
    final int choice;
    DialogChoiceListener(final ProfileActivity activity, final Dialog dialog, final int choice) {
        this.activity = activity;
        this.dialog = dialog;
        this.choice = choice;
    }
    @Override
    // handles 2 choices in dialog
    public void onClick(final View v) {
        try {
            dialog.dismiss();
            switch (choice) {
                case 0:
                    activity.saveIfChanged();
                    break;
                case 1:
                    activity.finish();
                    break;
            }
        } catch (Exception e) { }
    }
}
