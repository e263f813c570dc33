/*
 * Shows a dialog for deleting the message at a list position. Tapping its "deleterequest" view
 * sends a local "messagedelete" broadcast carrying that position, then dismisses the dialog. The
 * dialog itself performs no deletion.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

public class DeleteDialog {
    protected Dialog dialog = null;

    /**
     * The dialog is shown as soon as the object is built. If building fails, dialog may stay null,
     * and dismiss then does nothing.
     */
    public DeleteDialog(Activity activity, int position) {
        try {
            showDialog(activity, position);
        } catch (Exception e) {

        }
    }

    protected void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * The position travels as a decimal string under "messagepos", so position 7 is sent as "7".
     */
    final void sendDeleteBroadcast(int position) {
        try {
            Intent intent = new Intent("messagedelete");
            intent.putExtra("messagepos", String.valueOf(position));
            LocalBroadcastManager
                    .getInstance(ChatApp.currentChatActivity).sendBroadcast(intent);
        } catch (Exception e) {

        }
    }

    protected void showDialog(Activity activity, int pos) {
        try {
            dialog = new Dialog(activity);
            ChatUtil.styleDialog(dialog);

            int layoutId = ChatUtil.getResourceId("layout", "deletemessage");
            dialog.setContentView(layoutId);

            int idDeleteRequest = ChatUtil.getResourceId("id", "deleterequest");
            TextView txtDeleteRequest = (TextView) dialog.findViewById(idDeleteRequest);

            txtDeleteRequest.setOnClickListener(new DeleteClickListener(this, pos));

            dialog.show();
        } catch (Exception e) {

        }
    }
}
