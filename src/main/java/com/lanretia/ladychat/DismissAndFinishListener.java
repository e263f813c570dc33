/*
 * Click handler that closes the given dialog and then ends the ProfileActivity; if dismissing
 * throws, finish is skipped because both sit in one try block.
 */
package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;

class DismissAndFinishListener implements android.view.View.OnClickListener {
    final ProfileActivity activity;
    final Dialog dialog;
    DismissAndFinishListener(final ProfileActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    // dismisses dialog and finishes activity
    public void onClick(final View v) {
        try {
            dialog.dismiss();
            activity.finish();
        } catch (Exception e) { }
    }
}
