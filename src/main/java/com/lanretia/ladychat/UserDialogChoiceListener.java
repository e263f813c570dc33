/*
 * Click handler for a two-choice dialog on UserActivity that closes the dialog first. Choice 0
 * then reloads through refreshProfile and choice 1 finishes the activity; other values only close
 * the dialog.
 */
package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;

class UserDialogChoiceListener implements android.view.View.OnClickListener {
    final UserActivity activity;
    final Dialog dialog;
    final int choice;
    UserDialogChoiceListener(final UserActivity activity, final Dialog dialog, final int choice) {
        this.activity = activity;
        this.dialog = dialog;
        this.choice = choice;
    }
    @Override
    public void onClick(final View v) {
        try {
            dialog.dismiss();
            switch (choice) {
                case 0:
                    activity.refreshProfile();
                    break;
                case 1:
                    activity.finish();
                    break;
            }
        } catch (Exception e) { }
    }
}
