/*
 * Runnable posted by ChatPoller.fetchLater. When the Handler runs it, it starts the stored fetcher
 * on the stored URL and ignores any exception.
 */
package com.lanretia.ladychat;

class DelayedFetch implements Runnable {
    final ChatPoller owner;
    final ChatFetcher fetcher;
    final String url;

    DelayedFetch(ChatPoller owner, ChatFetcher fetcher, String url) {
        this.owner = owner;
        this.fetcher = fetcher;
        this.url = url;
    }

    public void run() {
        try {
            fetcher.fetch(this.url);
        } catch (Exception e) {

        }
    }
}
