package com.lanretia.ladychat;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the log request given to execute off the main thread; the answer is not read.
 */
class LogSenderTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL((String) urls[0]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
        }
        return null;
    }
}
