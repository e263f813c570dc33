package com.lanretia.ovulationpro;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the alert. No alert type triggers any further action after the dismiss.
 */
class AlertOkListener implements View.OnClickListener {
    final QuizPage quiz;
    final int index;
    final Dialog dialog;

    AlertOkListener(QuizPage quiz, int index, Dialog dialog) {
        this.quiz = quiz;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();

            switch (index) {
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
