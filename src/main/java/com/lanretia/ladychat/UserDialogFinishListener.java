/*
 * Click handler that closes the dialog and ends the UserActivity; a failure in dismiss skips
 * finish, since both share one try block.
 */
package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;

class UserDialogFinishListener implements android.view.View.OnClickListener {
    final UserActivity activity;
    final Dialog dialog;
    UserDialogFinishListener(final UserActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(final View v) {
        try {
            dialog.dismiss();
            activity.finish();
        } catch (Exception e) { }
    }
}
