/*
 * Click listener for an alert's OK button on a BlogPage; it holds the page, a code and the dialog
 * to close.
 */
package com.lanretia.ovulationpro;

import android.app.Dialog;
import android.view.View;

class BlogAlertOkListener implements View.OnClickListener {

    final BlogPage blogPage;
    final int code;
    final Dialog dialog;

    BlogAlertOkListener(BlogPage bPage, int oCode, Dialog oDialog)
    {
        blogPage = bPage;
        code = oCode;
        dialog = oDialog;
    }

    @Override
    public void onClick(android.view.View v)
    {
        try {
            // Dismissed before the switch, so every code closes the dialog; any failure is
            // swallowed.
            dialog.dismiss();

            switch(code) {

                case 0:
                    break;

            }
        } catch(Exception ex) {}
    }
}
