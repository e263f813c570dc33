/*
 * Passes the quiz service's HTTP reply back to QuizPage: on success the body text goes to
 * parseQuiz, otherwise to onFetchFailed.
 */
package com.lanretia.ovulationpro;

import cz.msebera.android.httpclient.Header;

class QuizResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final QuizPage quiz;

    QuizResponseHandler(QuizPage view){
        this.quiz = view;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

        // Decodes with the platform default charset.
        String result = new String(binaryData);
        quiz.parseQuiz(result);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
        // error handling
        String result = "";

        // A failure may arrive without a body, so an empty string is passed instead of null.
        if (binaryData != null) {
            result = new String(binaryData);
        }
        quiz.onFetchFailed(result);
    }
}
