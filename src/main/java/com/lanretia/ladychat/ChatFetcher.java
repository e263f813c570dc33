/*
 * Starts one background FetchTask per request. When the task finishes, it announces the response
 * text as a local broadcast under the extra "jsondata", using the channel given at construction as
 * the action. A null response shows a no-connection toast instead of broadcasting.
 */
package com.lanretia.ladychat;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class ChatFetcher {
	protected static String debugLog = "";
	protected final boolean useHttps = false;
	protected final boolean allowCache = false;
	protected final boolean retryOnError = false;
	protected boolean autoRetry = true;
	protected final int maxBytes = 400000;
	protected final int maxReads = 250;
	protected final int readChunk = 2048;
	protected final int maxRetries = 10;
	protected final int retryDelayMs = 2000;
	protected final int timeoutMs = 15000;
	protected String channel = null;

	public ChatFetcher(String channel) {
		this.channel = channel;
	}

	/**
	 * Returns true in every case. The request runs later on the task's worker thread, and its
	 * result arrives through broadcastResult.
	 */
	protected boolean fetch(String url) {
		try {
			FetchTask task = new FetchTask(this);
			task.execute(new String[]{url});
		} catch (Exception e) {

		}
		return true;
	}

	final void broadcastResult(String jsonData) {
		try {
			if (jsonData == null) {
				ChatUtil.showShortToast(ChatUtil.getResourceId("string", "no_connection"));
				return;
			}

			jsonData.length();
			Intent intent = new Intent(channel);
			intent.putExtra("jsondata", jsonData);
			LocalBroadcastManager
					.getInstance(ChatApp.currentChatActivity).sendBroadcast(intent);
		} catch (Exception e) {

		}
	}
}
