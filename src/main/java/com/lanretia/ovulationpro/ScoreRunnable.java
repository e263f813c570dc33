/*
 * Deferred task that submit posts 300 ms later to show the score dialog.
 */
package com.lanretia.ovulationpro;

class ScoreRunnable implements Runnable {
    final QuizPage quiz;

    ScoreRunnable(QuizPage quiz){
        this.quiz = quiz;
    }

    @Override
    public void run() {
        quiz.showScore();
    }
}
