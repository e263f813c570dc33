package com.lanretia.ovulationpro;

import b.a.a.a.e_2;

class QuizResponseHandler extends com.c.a.a.g {
    final QuizPage quiz;

    QuizResponseHandler(QuizPage view){
        this.quiz = view;
    }

    @Override
    public void a(int statusCode, e_2[] headers, byte[] binaryData) {

        // Decoded with the platform default charset, then parsed as the quiz JSON.
        String result = new String(binaryData);
        quiz.parseQuiz(result);
    }

    @Override
    public void a(int statusCode, e_2[] headers, byte[] binaryData, Throwable error) {
        // error handling
        String result = "";

        // A null body becomes an empty string. onFetchFailed shows the network alert whatever this
        // contains.
        if (binaryData != null) {
            result = new String(binaryData);
        }
        quiz.onFetchFailed(result);
    }
}
