/*
 * Click handler for a dialog button in FriendActivity. It always dismisses the dialog first, then
 * calls shareGroup for option 0; any other option value only closes the dialog. Errors are
 * ignored.
 */
package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener
{
    final FriendActivity activity;
    final Dialog dialog;
    final int option;

    DialogDismissListener(FriendActivity activity, Dialog dialog, int option)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.option = option;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            dialog.dismiss();

            switch (option)
            {
                case 0:
                    activity.shareGroup();
                    break;
            }
        }
        catch (Exception e)
        {
        }
    }
}
