/*
 * Handles the OK tap in a quiz alert dialog built by QuizPage.showAlert by dismissing that dialog.
 */
package com.lanretia.ovulationpro;

import android.app.Dialog;
import android.view.View;

class AlertOkListener implements View.OnClickListener {
    final QuizPage quiz;
    final int alertType;
    final Dialog dialog;

    AlertOkListener(QuizPage quiz, int alertType, Dialog dialog) {
        this.quiz = quiz;
        this.alertType = alertType;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // Any exception from the dismiss is swallowed, so a tap never throws out of the
            // listener.
            dialog.dismiss();

            switch (alertType) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
            }
        } catch (Exception ex) {
        }
    }

}
