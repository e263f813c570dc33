/*
 * Records a tap on the second answer, answer 1, of question index through QuizPage.selectAnswer;
 * addQuestion attaches one per question.
 */
package com.lanretia.ovulationpro;

import android.view.View;

class SecondAnswerListener implements View.OnClickListener {
    final QuizPage quiz;
    final int index;

    SecondAnswerListener(QuizPage quiz, int index) {
        this.quiz = quiz;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        quiz.selectAnswer(index, 1);
    }
}
