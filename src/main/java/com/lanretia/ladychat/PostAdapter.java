/*
 * List adapter for chat posts; each post is a JSONArray whose fields are read by index (0 id, 1
 * nick, 2 tid, 3 topic, 4 text, 5 time, 6 uid, 7 photo flag). Posts arrive through replacePosts or
 * appendPosts, which drop flagged users and keep a parallel cache of inflated row views. getView
 * inflates and binds each row only once, then asks for more data when the last row is shown.
 * Thumbnails are looked up in a bitmap cache first, then in a per-uid queue that lets one download
 * serve every waiting ImageView, and only then fetched by a delayed HTTP request whose result
 * returns through ThumbnailCallback and cacheImage. Taps on a row open a profile or broadcast a
 * topic selection.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class PostAdapter extends ArrayAdapter implements View.OnClickListener {
    protected Activity activity;
    /**
     * Post list, one JSONArray per post. It stays null until the first load, and getCount reports
     * a null list as zero rows.
     */
    protected ArrayList posts;
    /**
     * Inflated row views indexed by position, used by getView in place of convertView. The array
     * is emptied when positions shift and copied when posts are appended at the end.
     */
    protected View[] views;
    protected LayoutInflater inflater;
    /**
     * Marks each uid whose thumbnail download is in flight. queueImage creates it on first use,
     * and the mark is removed on delivery or failure.
     */
    protected HashMap pendingLoads;
    /**
     * Lists, per uid, the ImageViews waiting for that thumbnail. queueImage adds to it and
     * deliverImage empties it.
     */
    protected HashMap imageViews;
    /**
     * Intent for the moredata broadcast, built on first use and resent unchanged afterwards.
     */
    protected Intent moreIntent;
    /**
     * When set to 1, onClick ignores every row tap.
     */
    protected int mode;
    protected final boolean selectable = false;
    /**
     * Content-type patterns handed to ThumbnailCallback's BinaryHttpResponseHandler; ".*" accepts
     * any type.
     */
    protected String[] filters;

    public PostAdapter(Context context) {
        super(context, ChatUtil.getResourceId("layout", "chatpost"));
        posts = null;
        views = null;
        activity = null;
        filters = new String[]{".*"};
        pendingLoads = null;
        imageViews = null;
        moreIntent = null;
        mode = 0;
        // The inflater is assigned before the Activity cast, so a non-Activity context still gets
        // an inflater but leaves activity null.
        try {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            activity = (Activity) context;
        } catch (Exception ex) {
        }
    }

    /**
     * Sends a local topicpost broadcast carrying topic, cid and tid through the current chat
     * activity's LocalBroadcastManager; TopicReceiver reads these three extras.
     */
    private void sendTopicBroadcast(String topic, String cid, String tid) {
        try {
            Intent i = new Intent("topicpost");
            i.putExtra("topictopic", topic);
            i.putExtra("topiccid", cid);
            i.putExtra("topictid", tid);
            android.support.v4.content.LocalBroadcastManager
                    .getInstance(ChatApp.currentChatActivity).sendBroadcast(i);
        } catch (Exception ex) {
        }
    }

    /**
     * Requests more posts by sending a local moredata broadcast.
     */
    private void sendMoreBroadcast() {
        try {
            if (moreIntent == null) {
                moreIntent = new Intent("moredata");
            }
            android.support.v4.content.LocalBroadcastManager
                    .getInstance(ChatApp.currentChatActivity).sendBroadcast(moreIntent);
        } catch (Exception ex) {
        }
    }

    protected String getFirstPostId() {
        return getPostField(0, 0);
    }

    /**
     * Returns field fieldIndex of the post at pos as a string. It returns null when there are no
     * posts, when the index is outside 0 to 8, when pos is out of range, or when the field is
     * missing.
     */
    protected String getPostField(int pos, int fieldIndex) {
        try {
            if (posts == null) {
                return null;
            }
            if (fieldIndex >= 0 && fieldIndex < 9) {
                JSONArray post = (JSONArray) posts.get(pos);
                return post.getString(fieldIndex);
            }
        } catch (Exception ex) {
        }
        return null;
    }

    public void setMode(int value) {
        mode = value;
    }

    /**
     * Fills a row's image for the post's uid in stages. A cached bitmap is shown at once.
     * Otherwise the view joins the uid's waiting list, and only the first waiter posts a thumbnail
     * GET 300 ms later on a Handler bound to the calling thread's looper.
     */
    protected void loadThumbnail(ImageView image, int pos) {
        try {
            String uid = getPostField(pos, 6);
            if (showCachedImage(uid, image)) {
                return;
            }
            if (queueImage(uid, image)) {
                return;
            }
            String url = "http://chat.example/ladychat/thumb/" + uid + ".jpg";
            com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
            ThumbnailCallback callback = new ThumbnailCallback(this, filters, image, uid);
            ImageRequestRunnable runnable = new ImageRequestRunnable(this, client, url, callback);
            new Handler().postDelayed(runnable, 300);
        } catch (Exception ex) {
        }
    }

    /**
     * Forgets the uid's waiting views and its pending mark after a failed download, so the next
     * bind of that uid starts a fresh request.
     */
    protected void removeImageRequest(String uid) {
        try {
            imageViews.remove(uid);
            pendingLoads.remove(uid);
        } catch (Exception ex) {
        }
    }

    /**
     * Sets the bitmap on every ImageView queued for the uid, then clears both maps for that uid. A
     * uid with no waiting list throws on size() and ends in the catch with nothing removed.
     */
    protected void deliverImage(String uid, Bitmap bitmap) {
        try {
            ArrayList views = (ArrayList) imageViews.get(uid);
            for (int i = 0; i < views.size(); i++) {
                ImageView v = (ImageView) views.get(i);
                if (v != null) {
                    v.setImageBitmap(bitmap);
                }
            }
            imageViews.remove(uid);
            pendingLoads.remove(uid);
        } catch (Exception ex) {
        }
    }

    /**
     * Starts UserActivity with uid, nick and photo extras; any failure, such as a null activity,
     * is swallowed.
     */
    protected void openUserProfile(String uid, String nick, String photo) {
        try {
            Intent intent = new Intent(activity, UserActivity.class);
            intent.putExtra("uid", uid);
            intent.putExtra("nick", nick);
            intent.putExtra("photo", photo);
            activity.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Discards the current list and loads newPosts as a fresh one. Because posts is null,
     * appendPosts takes its first branch and the prepend flag has no effect; a null newPosts
     * leaves the list empty.
     */
    protected void replacePosts(JSONArray newPosts) {
        try {
            posts = null;
            appendPosts(newPosts, true);
        } catch (Exception ex) {
        }
    }

    /**
     * Keeps only posts whose uid (field 6) FlagCache does not report as flagged, then merges them.
     * A first load takes them as they are, prepend places them before the old posts, and otherwise
     * they go after.
     */
    protected void appendPosts(JSONArray newPosts, boolean prepend) {
        if (newPosts == null) {
            return;
        }
        try {
            ArrayList combined = new ArrayList(newPosts.length());
            for (int i = 0; i < newPosts.length(); i++) {
                // A post that is not an array or lacks field 6 throws and aborts the whole batch
                // before posts is touched.
                JSONArray post = newPosts.getJSONArray(i);
                String postUid = post.getString(6);
                if (!FlagCache.isFlagged(postUid)) {
                    combined.add(post);
                }
            }
            int count = combined.size();
            if (posts == null) {
                posts = combined;
                views = new View[count];
            } else if (prepend) {
                combined.addAll(posts);
                posts = combined;
                views = new View[combined.size()];
            } else {
                // Appending keeps old positions valid, so existing row views are copied into a
                // larger array. Example: 10 posts plus 5 new gives 15 slots, with 0 to 9 kept and
                // 10 to 14 empty.
                posts.addAll(combined);
                View[] resized = new View[posts.size()];
                try {
                    for (int i = 0; i < views.length; i++) {
                        resized[i] = views[i];
                    }
                } catch (Exception ex) {
                }
                views = resized;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Fills a chatpost row from post fields 1, 3, 4, 5 and 7, tags the name, topic and image views
     * with the position, and routes their clicks to onClick.
     */
    protected boolean bindPost(View view, int pos) {
        try {
            JSONArray post = (JSONArray) posts.get(pos);
            if (post == null) {
                return false;
            }
            CircleImageView profileImage = (CircleImageView)
                    view.findViewById(ChatUtil.getResourceId("id", "profile_image"));
            TextView postText = (TextView)
                    view.findViewById(ChatUtil.getResourceId("id", "chat_post"));
            TextView nameText = (TextView)
                    view.findViewById(ChatUtil.getResourceId("id", "profile_name"));
            TextView timeText = (TextView)
                    view.findViewById(ChatUtil.getResourceId("id", "post_time"));
            TextView topicText = (TextView)
                    view.findViewById(ChatUtil.getResourceId("id", "post_topic"));
            String nick = post.getString(1);
            // The relative time is computed at bind time; because getView caches rows, it does not
            // change until the view cache is rebuilt.
            String timeAgo = ChatUtil.getRelativeTime(post.getString(5));
            String topic = post.getString(3);
            String text = post.getString(4);
            String photo = post.getString(7);
            // Only the photo flag "1" triggers a thumbnail load; for any other value this method
            // sets no image.
            if ("1".equals(photo)) {
                loadThumbnail(profileImage, pos);
            }
            nameText.setText(Html.fromHtml(nick));
            timeText.setText(timeAgo);
            topicText.setText(Html.fromHtml(topic));
            // Empty post text hides the body view instead of setting empty text.
            if (text.length() == 0) {
                ChatUtil.hideView(postText);
            } else {
                postText.setText(Html.fromHtml(text));
            }
            // onClick parses these position tags to find the post, so every view given this
            // listener needs one.
            nameText.setTag(Integer.valueOf(pos));
            profileImage.setTag(Integer.valueOf(pos));
            topicText.setTag(Integer.valueOf(pos));
            nameText.setOnClickListener(this);
            topicText.setOnClickListener(this);
            profileImage.setOnClickListener(this);
            return true;
        } catch (Exception ex) {
            return true;
        }
    }

    // Registers the view for the uid's image; returns true if a download for it is already pending.
    protected boolean queueImage(String uid, ImageView view) {
        // It starts as true, so only a missing pending mark makes this the first request. The
        // catch resets it to false so that a failure lets the caller start a download.
        boolean alreadyQueued = true;
        try {
            if (pendingLoads == null) {
                pendingLoads = new HashMap();
            }
            Boolean pending = (Boolean) pendingLoads.get(uid);
            if (pending == null) {
                alreadyQueued = false;
            }
            if (!alreadyQueued) {
                pendingLoads.put(uid, new Boolean(true));
            }
            if (imageViews == null) {
                imageViews = new HashMap();
            }
            ArrayList views = (ArrayList) imageViews.get(uid);
            if (views == null) {
                views = new ArrayList();
            }
            // The view is added even while a download is pending, so deliverImage later updates
            // every row that asked for this uid.
            views.add(view);
            imageViews.put(uid, views);
        } catch (Exception ex) {
            alreadyQueued = false;
        }
        return alreadyQueued;
    }

    /**
     * Returns the id (field 0) of the last post, or null when the list is null or empty. An empty
     * list gives position -1, which getPostField turns into null.
     */
    protected String getLastPostId() {
        String lastId = null;
        try {
            int lastPos = posts.size() - 1;
            lastId = getPostField(lastPos, 0);
        } catch (Exception ex) {
        }
        return lastId;
    }

    /**
     * Requests more posts only when the row shown is the last one and the list holds between 5 and
     * 299 posts. Example: with 20 posts, showing position 19 broadcasts moredata, but position 18
     * does not, and neither does any row of a 300-post list.
     */
    protected void maybeLoadMore(int pos) {
        try {
            int count = posts.size();
            boolean isNearEnd = pos + 1 == count;
            if (isNearEnd && count >= 5 && count < 300) {
                sendMoreBroadcast();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Stores the bitmap in FlagCache for later showCachedImage hits. After 1000 ms it passes the
     * bitmap to deliverImage through a Handler, so other views queued for the uid receive it too.
     */
    protected void cacheImage(String uid, Bitmap bitmap) {
        try {
            FlagCache.cacheBitmap(uid, bitmap);
            ImageCacheRunnable runnable = new ImageCacheRunnable(this, uid, bitmap);
            new Handler().postDelayed(runnable, 1000);
        } catch (Exception ex) {
        }
    }

    /**
     * Requests user info with the session query appended; UserInfoCallback then decides which
     * profile to open once the reply has set the selected nick.
     */
    protected void fetchUserInfo(String uid, String nick, String photo) {
        try {
            com.loopj.android.http.AsyncHttpClient loader = new com.loopj.android.http.AsyncHttpClient();
            String url = "https://chat.example/ladychat/index.php?ac=21" + ChatUtil.getSessionQuery();
            loader.get(url, new UserInfoCallback(this, uid, nick, photo));
        } catch (Exception ex) {
        }
    }

    /**
     * True only when nick is non-null and equals the nickname ChatApp resolves; any exception
     * counts as false.
     */
    protected boolean isCurrentUser(String nick) {
        try {
            if (nick != null && nick.equals(ChatApp.resolveNickname())) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Shows the FlagCache bitmap for the uid and returns true; returns false when nothing is
     * cached or the lookup throws.
     */
    protected boolean showCachedImage(String uid, ImageView view) {
        try {
            Bitmap cached = FlagCache.getCachedBitmap(uid);
            if (cached != null) {
                view.setImageBitmap(cached);
                return true;
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Starts ProfileActivity with no extras; any failure is swallowed.
     */
    public void openOwnProfile() {
        try {
            Intent intent = new Intent(activity, ProfileActivity.class);
            activity.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            if (posts != null) {
                count = posts.size();
            }
        } catch (Exception ex) {
        }
        return count;
    }

    /**
     * Every row reports itself disabled, so list item clicks are not delivered and interaction
     * goes only through the per-view listeners set in bindPost.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Returns the cached row view for pos, inflating and binding it on first request. convertView
     * is not reused, so each position keeps its own view.
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view;
        try {
            // If pos lies beyond the cache, a new array of pos + 10 slots replaces it and every
            // earlier cached row is dropped. Example: a cache of 8 asked for position 8 becomes 18
            // empty slots.
            if (views == null || pos >= views.length) {
                views = new View[pos + 10];
            }
            view = views[pos];
            if (view == null) {
                int layoutId = ChatUtil.getResourceId("layout", "chatpost");
                view = inflater.inflate(layoutId, parent, false);
                bindPost(view, pos);
                views[pos] = view;
            }
        } catch (Exception ex) {
            // On any error the convertView passed in is returned unchanged.
            return convertView;
        }
        try {
            // This runs on every call, cached or not, so each display of the last row may request
            // more posts.
            maybeLoadMore(pos);
        } catch (Exception ex) {
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        try {
            int pos = Integer.parseInt(v.getTag().toString());
            // In mode 1 the tap is ignored after the tag has been parsed.
            if (mode == 1) {
                return;
            }
            int id = v.getId();
            int thumbId = ChatUtil.getResourceId("id", "profile_image");
            int nameId = ChatUtil.getResourceId("id", "profile_name");
            int topicId = ChatUtil.getResourceId("id", "post_topic");
            // For name and thumbnail taps, a checkSelectedNick result of 2 opens that user's
            // profile and 1 opens the own profile. Otherwise a nick matching the current user
            // triggers a user-info fetch first, and any other nick opens the profile directly.
            if (id == thumbId || id == nameId) {
                String uid = getPostField(pos, 6);
                String nick = getPostField(pos, 1);
                String photo = getPostField(pos, 7);
                int matchResult = ChatUtil.checkSelectedNick(uid);
                if (matchResult == 2) {
                    openUserProfile(uid, nick, photo);
                } else if (matchResult == 1) {
                    openOwnProfile();
                } else {
                    if (isCurrentUser(nick)) {
                        fetchUserInfo(uid, nick, photo);
                    } else {
                        openUserProfile(uid, nick, photo);
                    }
                }
            } else if (id == topicId) {
                // Topic taps broadcast the post's topic, its id (field 0, sent as cid) and its tid
                // (field 2) for TopicReceiver.
                String topic = getPostField(pos, 3);
                String cid = getPostField(pos, 0);
                String tid = getPostField(pos, 2);
                sendTopicBroadcast(topic, cid, tid);
            }
        } catch (Exception ex) {
        }
    }
}
