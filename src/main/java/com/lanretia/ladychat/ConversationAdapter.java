/*
 * Adapter for a conversation list that keeps each post as a JSONArray and caches one inflated row
 * view per position. Each row shows the message text on the sender or the receiver side, depending
 * on the post type. Tapping that text opens SendMessageActivity for the post's user through the
 * hosting MessageActivity. appendPosts keeps the views cache sized to the posts, so each cached
 * row lines up with its post.
 */
package com.lanretia.ladychat;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;

public class ConversationAdapter extends PostAdapter {

	protected final boolean useHtml = false;
	/**
	 * Null when the context is not a MessageActivity, since the failed cast is swallowed.
	 */
	protected MessageActivity messageActivity = null;

	public ConversationAdapter(Context context) {
		super(context);
		try {
			messageActivity = (MessageActivity) context;
		} catch (Exception e) {

		}
	}

	/**
	 * Prepending rebuilds the cache empty, because every position shifts. Appending keeps cached
	 * rows at their indices and leaves the new slots null for getView to fill. Example: three
	 * cached rows plus two appended posts give a five-slot cache with slots 3 and 4 empty.
	 */
	@Override
	protected void appendPosts(JSONArray array, boolean prepend) {
		try {
			if (array == null) return;

			ArrayList<JSONArray> allPosts = new ArrayList<JSONArray>(array.length());
			for (int i = 0; i < array.length(); ++i) {
				JSONArray post = array.getJSONArray(i);
				allPosts.add(post);
			}

			int count = allPosts.size();
			if (posts == null) {
				posts = allPosts;
				views = new View[count];
			} else if (prepend) {
				allPosts.addAll(posts);
				posts = allPosts;
				views = new View[allPosts.size()];
			} else {
				posts.addAll(allPosts);
				View[] allViews = new View[posts.size()];
				try {
					for (int i = 0; i < views.length; ++i) {
						allViews[i] = views[i];
					}
				} catch (Exception ee) {

				}

				views = allViews;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Post fields by index are 1 user id, 2 nick, 3 type, 4 message HTML and 5 time. Type "0"
	 * shows the sender view and hides the receiver view; any other type does the reverse. The
	 * position is stored as the tag that onClick parses back.
	 */
	@Override
	protected boolean bindPost(View view, int position) {
		try {
			JSONArray post = (JSONArray) posts.get(position);
			if (post == null) return false;

			String timeStr = "";
			TextView txtTime = (TextView) view.findViewById(ChatUtil.getResourceId("id", "time"));
			String type = post.getString(3);
			TextView leftText = (TextView) view.findViewById(ChatUtil.getResourceId("id", "sender"));
			TextView rightText = (TextView) view.findViewById(ChatUtil.getResourceId("id", "receiver"));
			timeStr = ChatUtil.getRelativeTime(post.getString(5));

			String popupText = post.getString(4);
			String nick = post.getString(2);
			txtTime.setText(timeStr);

			if ("0".equals(type)) {
				rightText.setVisibility(View.GONE);
				leftText.setText(Html.fromHtml(popupText));

				leftText.setTag(position);
				leftText.setOnClickListener(this);
			} else {
				leftText.setVisibility(View.GONE);
				rightText.setText(Html.fromHtml(popupText));

				rightText.setTag(position);
				rightText.setOnClickListener(this);
			}

			return true;
		} catch (Exception e) {

		}

		return true;
	}

	/**
	 * No row is selectable as a list item; taps are handled by the text views' own click
	 * listeners.
	 */
	@Override
	public boolean isEnabled(int pos) {
		return false;
	}

	protected void openConversation(int pos) {
		try {

			JSONArray post = (JSONArray) posts.get(pos);
			String uid = post.getString(1);
			String nick = post.getString(2);
			Intent intent = new Intent(messageActivity, SendMessageActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("nick", nick);
			messageActivity.startActivity(intent);
		} catch (Exception e) {

		}
	}

	@Override
	public int getCount() {
		int rv = 0;
		try {
			if (posts != null) {
				rv = posts.size();
			}
		} catch (Exception e) {

		}
		return rv;
	}

	/**
	 * Rows are built once and reused from the views cache, ignoring the recycled rowView. A
	 * position past the cache replaces it with an empty array of position + 10 slots, so every row
	 * is inflated again.
	 */
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		try {
			if (views == null || position >= views.length) {
				views = new View[position + 10];
			}

			View cacheView = views[position];
			if (cacheView == null) {
				int rowId = ChatUtil.getResourceId("layout", "conversationrow");
				cacheView = inflater.inflate(rowId, parent, false);
				bindPost(cacheView, position);
				views[position] = cacheView;
			}
			return cacheView;
		} catch (Exception e) {

		}
		return rowView;
	}

	/**
	 * Only taps on the sender or receiver text open a conversation; their tag holds the position
	 * set in bindPost.
	 */
	@Override
	public void onClick(View v) {
		try {
			Object tagObj = v.getTag();
			String tag = tagObj.toString();
			int pos = Integer.parseInt(tag);
			int viewId = v.getId();
			int leftId = ChatUtil.getResourceId("id", "sender");
			int rightId = ChatUtil.getResourceId("id", "receiver");
			if (viewId == leftId || viewId == rightId) {
				openConversation(pos);
			}
		} catch (Exception e) {

		}
	}
}
