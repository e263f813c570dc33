/*
 * Calls QuizPage.submit when the end page's submit button is tapped.
 */
package com.lanretia.ovulationpro;

import android.view.View;

class SubmitListener implements View.OnClickListener {
    final QuizPage quiz;

    SubmitListener(QuizPage quiz){
        this.quiz = quiz;
    }

    @Override
    public void onClick(View v) {
        quiz.submit();
    }
}
