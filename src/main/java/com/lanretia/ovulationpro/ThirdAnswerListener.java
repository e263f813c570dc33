/*
 * Records a tap on the third answer, answer 2, of question index through QuizPage.selectAnswer;
 * addQuestion attaches one per question.
 */
package com.lanretia.ovulationpro;

import android.view.View;

class ThirdAnswerListener implements View.OnClickListener {
    final QuizPage quiz;
    final int index;

    ThirdAnswerListener(QuizPage quiz, int index) {
        this.quiz = quiz;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        quiz.selectAnswer(index, 2);
    }
}
