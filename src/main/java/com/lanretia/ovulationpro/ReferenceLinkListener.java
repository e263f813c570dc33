/*
 * Opens a question's reference, taken from column 10 of its row, through QuizPage.openLink when
 * its "more..." text is tapped.
 */
package com.lanretia.ovulationpro;

import android.view.View;

class ReferenceLinkListener implements View.OnClickListener {
    final QuizPage quiz;
    final String reference;

    ReferenceLinkListener(QuizPage quiz, String value) {
        this.quiz = quiz;
        this.reference = value;
    }

    @Override
    public void onClick(View v) {
        quiz.openLink(reference);
    }
}
