/*
 * Polls the chat server for one channel and feeds the replies into the bounce list's PostAdapter.
 * poll reschedules itself on a Handler through pollRunnable, calling refresh only when a session
 * exists and the screen is on. refresh and fetchOldData build request URLs from the newest or
 * oldest post id and hand them to ChatFetcher instances, whose results come back as local
 * broadcasts. DataReadyReceiver and OldDataReceiver route those broadcasts to handleData. The
 * constructor registers the receivers and starts polling; onPause stops both, and onResume
 * restores them.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import org.json.JSONArray;

public class ChatPoller {
	protected Context context = null;
	protected final boolean showTimestamps = false;
	protected final boolean showAvatars = false;
	protected final boolean autoScroll = true;
	protected final boolean useBounce = true;
	protected ChatFetcher dataReadyFetcher = null;
	protected ChatFetcher oldDataFetcher = null;

	protected BounceListView bounceList = null;
	protected ListView listView = null;
	protected PostAdapter adapter = null;
	protected int retryCount = 0;
	protected Handler handler = null;
	protected long lastOldFetchTime = 0;
	protected int rowCounter = 0;
	protected int refreshInterval = 0;
	protected static boolean verboseLogging = false;
	protected static boolean demoMode = false;
	protected static boolean debugMode = false;
	protected boolean isScheduled = false;
	protected boolean firstLoad = true;
	protected boolean useDelayedFetch = true;
	protected String chanId = null;

	/**
	 * Static, so the 3-second refresh throttle is shared by every ChatPoller in the process rather
	 * than kept per channel.
	 */
	protected static long lastRefreshTime = 0;

	/**
	 * The adapter is built before the first poll because refresh reads its newest post id.
	 * Receivers are registered before the first request goes out, so its broadcast has a listener.
	 * In debug mode the stored nick prefs are cleared first.
	 */
	public ChatPoller(Context context, ListView listView, String chanId) {
		try {
			this.context = context;
			this.chanId = chanId;
			this.bounceList = (BounceListView) listView;
			if (debugMode) {
				ChatUtil.removePref("nick");
				ChatUtil.removePref("autonick");
			}

			dataReadyFetcher = new ChatFetcher("dataready");
			setupAdapter(context);
			registerReceivers();
			computeInterval();
			startPolling();
		} catch (Exception e) {

		}
	}

	protected void refresh() {
		try {

			if (demoMode) {
				addDemoRows();
			} else {
				long now = System.currentTimeMillis();
				// A call within 3000 ms of the last sent refresh does nothing. The timestamp
				// advances only when a session exists and a request is built.
				if (now - lastRefreshTime >= 3000) {
					if (ChatUtil.hasSession()) {
						lastRefreshTime = now;
						String lang = ChatApp.getLanguage();
						String topCid = null;

						if (adapter == null) {
							topCid = null;
						} else {
							topCid = adapter.getFirstPostId();
						}

						// With no adapter or no posts, topCid "0" asks for the channel from the
						// start and selects the first-load path below.
						if (topCid == null) {
							topCid = "0";
						}

						String url = "https://chatserver.example/chat/index.php?ac=0&topcid=" +
								Uri.encode(topCid) + "&chan=" + chanId;
						// Without a language only the lang query is appended; with one, the
						// session query plus an explicit lang parameter is used instead.
						String urlWithSession = url + ChatUtil.getLangQuery();
						if (lang != null) {
							urlWithSession = url + ChatUtil.getSessionQuery() + "&lang=" + lang;
						}

						if ("0".equals(topCid)) {
							// we do this the first time only
							if (firstLoad) {
								ChatUtil.showConnectionCheck(true);
							}

							// By default the initial request waits 1 s through fetchLater instead
							// of going out at once.
							if (useDelayedFetch) {
								fetchLater(dataReadyFetcher, urlWithSession);
							} else {
								dataReadyFetcher.fetch(urlWithSession);
							}
						} else {

							dataReadyFetcher.fetch(urlWithSession);
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

	protected void setupAdapter(Context context) {
		try {
			adapter = new PostAdapter(context);
			bounceList.setAdapter(adapter);
			// scroll to the bottom
			bounceList.scrollToBottom();
			bounceList.setBounce(true);
		} catch (Exception e) {

		}
	}

	/**
	 * Null or empty text and an empty JSON array both end the first load without touching the
	 * list, showing the English-chat notice only on the very first reply. A parse failure is
	 * swallowed and leaves firstLoad unchanged. Otherwise the posts go to the adapter, which is
	 * created here if missing.
	 */
	protected void handleData(String jsonData, boolean canPlaySound) {
		try {
			if (jsonData == null || jsonData.length() == 0) {
				if (firstLoad) {
					showEnglishNotice();
				}
				firstLoad = false;
				return;
			}

			jsonData.length();
			JSONArray array = new JSONArray(jsonData);
			if (array == null || array.length() == 0) {
				if (firstLoad) {
					showEnglishNotice();
				}
				firstLoad = false;
				return;
			}

			if (adapter == null) {
				setupAdapter(context);
			}

			adapter.appendPosts(array, canPlaySound);
			adapter.notifyDataSetChanged();
			// Sound plays only for replies that arrive with canPlaySound set; OldDataReceiver
			// passes false.
			if (canPlaySound) ChatUtil.playNotificationSound();

			// scroll to the bottom
			if (firstLoad) {
				bounceList.scrollToBottom();
			}
			firstLoad = false;

		} catch (Exception e) {

		}
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
	 * one, such as the UI thread. The fetch starts 1000 ms later.
	 */
	protected void fetchLater(ChatFetcher fetcher, String url) {
		Runnable runner = new DelayedFetch(this, fetcher, url);
		Handler h = new Handler();
		h.postDelayed(runner, 1000);
	}

	/**
	 * A single Runnable instance, so that stopPolling's removeCallbacks can cancel the pending
	 * poll.
	 */
	final Runnable pollRunnable = new PollTask(this);

	/**
	 * Each call schedules the next one: a successful poll waits refreshInterval, and a missed one
	 * (no session or screen off) retries in 1.5 s. Example: misses one through five raise
	 * retryCount from 0 to 5, each 1.5 s apart. The sixth and every later miss shows the login
	 * error and waits refreshInterval, until a successful poll resets the count.
	 */
	protected void poll() {

		try {
			int interval = 0;
			if (ChatUtil.hasSession() && ChatUtil.isScreenOn()) {
				refresh();
				// the login error counts missed polls in a row
				retryCount = 0;
			} else {
				interval = 1500;
			}

			if (handler == null) {
				handler = new Handler();
			}

			if (interval > 0) {
				if (retryCount < 5) {
					++retryCount;
				} else {
					ChatUtil.showLoginError();
					interval = refreshInterval;
				}
			} else {
				interval = refreshInterval;
			}

			handler.postDelayed(pollRunnable, interval);
		} catch (Exception e) {

		}
	}

	/**
	 * The isScheduled guard keeps a second call from starting a parallel poll chain, since each
	 * poll reposts itself.
	 */
	protected void startPolling() {
		if (!isScheduled) {
			poll();
		}
		isScheduled = true;
	}

	/**
	 * Cancels the pending poll so the chain ends; startPolling can then begin a new one.
	 */
	protected void stopPolling() {
		try {
			handler.removeCallbacks(pollRunnable);
			isScheduled = false;
		} catch (Exception e) {

		}
	}

	/**
	 * Spanish and Portuguese poll every 20 s, and English, German, French, Russian and Turkish
	 * every 30 s. Any other language, including null, polls every 40 s.
	 */
	protected void computeInterval() {
		try {
			refreshInterval = 30 * 1000;

			String lang = ChatApp.getLanguage();
			if ("en".equals(lang)) {
				refreshInterval = 30 * 1000;
			} else if ("es".equals(lang)) {
				refreshInterval = 20 * 1000;
			} else if ("de".equals(lang)) {
				refreshInterval = 30 * 1000;
			} else if ("fr".equals(lang)) {
				refreshInterval = 30 * 1000;
			} else if ("ru".equals(lang)) {
				refreshInterval = 30 * 1000;
			} else if ("pt".equals(lang)) {
				refreshInterval = 20 * 1000;
			} else if ("tr".equals(lang)) {
				refreshInterval = 30 * 1000;
			} else {
				refreshInterval = 40 * 1000;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Requests posts older than the adapter's last post id, at most once per 6000 ms per poller;
	 * replies come back on "olddataready". Nothing is sent while there is no last post id, yet the
	 * throttle timestamp still advances.
	 */
	protected void fetchOldData() {
		try {
			if (oldDataFetcher == null) {
				oldDataFetcher = new ChatFetcher("olddataready");
			}

			long now = System.currentTimeMillis();
			if (now - lastOldFetchTime >= 6000) {
				lastOldFetchTime = now;
				String lang = ChatApp.getLanguage();
				String botCid = null;
				if (adapter == null) {
					botCid = null;
				} else {
					botCid = adapter.getLastPostId();
				}

				if (botCid != null) {

					String url = "https://chatserver.example/chat/index.php?ac=11&botcid=" +
							Uri.encode(botCid) + "&chan=" + chanId;
					String urlWithSession = url + ChatUtil.getLangQuery();
					if (lang != null) {
						urlWithSession = url + ChatUtil.getSessionQuery() + "&lang=" + lang;
					}

					oldDataFetcher.fetch(urlWithSession);
				}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Created once and kept for the poller's life, so unregisterReceivers removes the same objects
	 * that were registered.
	 */
	private BroadcastReceiver dataReadyReceiver = new DataReadyReceiver(this);
	private BroadcastReceiver oldDataReceiver = new OldDataReceiver(this);
	private BroadcastReceiver moreDataReceiver = new PollerMoreDataReceiver(this);

	protected void onPause() {
		try {
			stopPolling();
			unregisterReceivers();
		} catch (Exception e) {

		}
	}

	/**
	 * Unregistering first means a resume without a prior pause does not leave the receivers
	 * registered twice.
	 */
	protected void onResume() {
		try {
			unregisterReceivers();
			registerReceivers();
			startPolling();
		} catch (Exception e) {

		}
	}

	/**
	 * Feeds two fake rows through handleData instead of the network. The first call builds row0
	 * and row1 and leaves rowCounter at 2.
	 */
	protected void addDemoRows() {
		String msg = "row" + (rowCounter);
		rowCounter++;
		String nextMsg = "row" + (rowCounter);
		rowCounter++;
		String jsonData = "[[row1,f2,f3,f4," + msg + "],[row2,f2,f3,f4," + nextMsg + "]]";
		handleData(jsonData, true);
	}

	/**
	 * The notice appears only for channel id "0".
	 */
	protected void showEnglishNotice() {
		try {
			boolean isMainChannel = ("0".equals(chanId));
			if (isMainChannel) {
				ChatUtil.showShortToast(ChatUtil.getResourceId("string", "english_chat"));
			}
		} catch (Exception e) {

		}
	}

	protected void registerReceivers() {
		try {
			LocalBroadcastManager
					.getInstance(context).registerReceiver(dataReadyReceiver, new IntentFilter("dataready"));
			LocalBroadcastManager
					.getInstance(context).registerReceiver(oldDataReceiver, new IntentFilter("olddataready"));

			LocalBroadcastManager
					.getInstance(context).registerReceiver(moreDataReceiver, new IntentFilter("moredata"));
		} catch (Exception e) {

		}
	}

	protected void unregisterReceivers() {
		try {
			LocalBroadcastManager
					.getInstance(context)
					.unregisterReceiver(dataReadyReceiver);
			LocalBroadcastManager
					.getInstance(context)
					.unregisterReceiver(oldDataReceiver);
			LocalBroadcastManager
					.getInstance(context)
					.unregisterReceiver(moreDataReceiver);

		} catch (Exception e) {

		}
	}

}
