/*
 * Runnable that makes one ChatFetcher.fetch call for the stored query and drops any exception that
 * call throws.
 */
package com.lanretia.ladychat;

class SearchRunnable implements Runnable {
    final SearchActivity activity;
    final ChatFetcher callback;
    final String query;
    SearchRunnable(final SearchActivity activity, final ChatFetcher callback, final String query) {
        this.activity = activity;
        this.callback = callback;
        this.query = query;
    }
    @Override
    public void run() {
        try {
            callback.fetch(query);
        } catch (Exception e) { }
    }
}
