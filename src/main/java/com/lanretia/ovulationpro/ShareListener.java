/*
 * Starts QuizPage.shareQuiz when the end page's share button is tapped.
 */
package com.lanretia.ovulationpro;

import android.view.View;

class ShareListener implements View.OnClickListener {
    final QuizPage quiz;

    ShareListener(QuizPage quiz){
        this.quiz = quiz;
    }

    @Override
    public void onClick(View v) {
        quiz.shareQuiz();
    }
}
