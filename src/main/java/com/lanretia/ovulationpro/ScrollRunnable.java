/*
 * Task posted by QuizPage.scrollToAnswer that smooth-scrolls the given ScrollView vertically to
 * targetY, keeping x at 0.
 */
package com.lanretia.ovulationpro;

import android.widget.ScrollView;

class ScrollRunnable implements Runnable {
    final QuizPage quiz;
    final ScrollView scrollView;
    final int targetY;

    ScrollRunnable(QuizPage quiz, ScrollView view, int y) {
        this.quiz = quiz;
        this.scrollView = view;
        this.targetY = y;
    }

    @Override
    public void run() {
        scrollView.smoothScrollTo(0, targetY);
    }
}
