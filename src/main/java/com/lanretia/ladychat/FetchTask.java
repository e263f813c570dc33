/*
 * Downloads one URL as text on an AsyncTask worker thread and hands the result, or null on
 * failure, to the owning ChatFetcher on the UI thread. fetchUrl uses the chunked,
 * completeness-checking reader when the owner's autoRetry is set, and the single bounded reader
 * otherwise. onPostExecute passes the text to broadcastResult. Limits and timeouts come from the
 * owner's fields, and each request appends its content length and read sizes to the shared static
 * debugLog.
 */
package com.lanretia.ladychat;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

class FetchTask extends AsyncTask {
    final ChatFetcher owner;

    FetchTask(ChatFetcher owner) {
        this.owner = owner;
    }

    /**
     * Returns null if opening, connecting or reading throws, and the stream is closed either way.
     * Both connect and read time out after owner.timeoutMs (15000 ms).
     */
    private String fetchUrl(String urlString, boolean canRetry) {
        InputStream inputStream = null;
        String result = null;

        try {
            URL url = new URL(urlString);
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setReadTimeout(owner.timeoutMs);
            httpConnection.setConnectTimeout(owner.timeoutMs);
            httpConnection.setRequestMethod("GET");
            httpConnection.connect();
            int responseCode = httpConnection.getResponseCode();
            int contentLength = httpConnection.getContentLength();
            ChatFetcher.debugLog += " sz=" + contentLength;
            inputStream = httpConnection.getInputStream();
            long startTime = System.currentTimeMillis();
            result = canRetry ? readWithLimit(inputStream, contentLength) : readText(inputStream);
            long elapsed = System.currentTimeMillis() - startTime;

            if (result != null) {
                result.length();
            }
        } catch (Exception e) {

        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {

            }
        }

        return result;
    }

    /**
     * Reads at most owner.maxBytes characters; a longer body is cut at that limit without error.
     */
    protected String readText(InputStream inputStream) throws IOException {
        Reader reader = new InputStreamReader(inputStream, "UTF-8");
        char[] buffer = new char[owner.maxBytes];
        // the body may arrive in several chunks: read to its end or until the buffer is full
        int length = 0;
        int read;
        while (length < owner.maxBytes && (read = reader.read(buffer, length, owner.maxBytes - length)) >= 0) {
            length += read;
        }
        String text = new String(buffer, 0, length);
        return text;
    }

    /**
     * Reads in chunks of up to readChunk characters and checks for completeness only after a short
     * read. Example: a 5000-character body with content length 5000 reads 2048, then 2048, then
     * 904; the short read brings readCount to 5000, which matches the length, so the text is
     * returned. An incomplete body is retried every retryDelayMs up to maxRetries times, after
     * which null is returned.
     */
    protected String readWithLimit(InputStream inputStream, int contentLength) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), owner.maxBytes);
        char[] buffer = new char[owner.maxBytes];
        String result = null;

        int readCount = 0;
        int retries = 0;
        int attempts = 0;

        for (int i = 0; i < owner.maxReads; ++i) {
            ++attempts;
            int readLength = reader.read(buffer, readCount, Math.min(owner.readChunk, owner.maxBytes - readCount));
            ChatFetcher.debugLog += ":" + readLength;
            // end of stream adds nothing to the count
            if (readLength < 0) {
                readLength = 0;
            }
            readCount += readLength;
            if (readLength < owner.readChunk) {
                boolean isFull = (readCount == contentLength);

                result = new String(buffer, 0, readCount);
                if (!isFull) {
                    // When the length is unknown (-1) or does not match, a body that parses as a
                    // JSON array counts as complete.
                    isFull = isValidJson(result, readCount);
                }

                if (isFull) {
                    break;
                }

                // a full buffer takes no more
                if (retries >= owner.maxRetries || readCount == owner.maxBytes) {
                    int pos = readCount - 10;
                    if (pos < 0) pos = 0;
                    try {
                        result.substring(pos);
                    } catch (Exception e) {

                    }
                    result = null;
                    break;
                }
                ++retries;
                sleepMillis(owner.retryDelayMs);
            }
        }

        if (result != null) {
            result.length();
        }
        return result;
    }

    protected String runRequest(String... urls) {
        String url = urls[0];
        String result = null;

        result = fetchUrl(url, owner.autoRetry);

        return result;
    }

    protected void sleepMillis(int wait) {
        try {
            Thread.sleep(wait);
        } catch (InterruptedException e) {

            // Restores the interrupt flag so the interruption is not lost.
            Thread.currentThread().interrupt();
        }
    }

    protected void deliverResult(String result) {

        if (result != null) {
            try {
                result.length();
            } catch (Exception e) {

            }
        }

        owner.broadcastResult(result);
    }

    /**
     * Only a JSON array passes; a JSON object or partial text returns false.
     */
    protected boolean isValidJson(String text, int length) {
        try {
            JSONArray array = new JSONArray(text);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    @Override
    protected Object doInBackground(Object[] urls) {
        return runRequest((String[]) urls);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }
}
