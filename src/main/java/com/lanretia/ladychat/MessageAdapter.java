/*
 * Keeps the inbox as one JSONArray of message arrays and builds each row view once, caching it by
 * position in views until the list changes. appendPosts merges a new page before or after the
 * current rows and drops the cache. applyPending drops the cache and tells the list to redraw. A
 * tap or long press reads the position back from the row's tag, so the tag has to match the
 * message index in messages.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;

/**
 * The inbox rows, newest first; each message is [id, uid, nick, type (0 received, 1 sent), text,
 * time, ...] as the server sends it. A tap opens the conversation with that user, a long press
 * offers to delete the message.
 */
public class MessageAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
	protected Activity activity = null;
	protected LayoutInflater inflater = null;
	protected JSONArray messages = new JSONArray();
	/**
	 * Row views by position; null, or a length that differs from messages, makes getView start a
	 * new cache.
	 */
	protected View[] views = null;

	public MessageAdapter(Activity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Returns null for a position out of range or for a row whose first field cannot be read.
	 */
	protected String getMessageId(int position) {
		try {
			return messages.getJSONArray(position).getString(0);
		} catch (Exception e) {
			return null;
		}
	}

	// the newest id, the first row
	protected String getLastMessageId() {
		return getMessageId(0);
	}

	/**
	 * With prepend true the new array goes before the current rows, otherwise after; e.g. current
	 * [b, c] with prepend [a] gives [a, b, c]. The merge builds a new array, so an exception part
	 * way leaves messages unchanged.
	 */
	protected void appendPosts(JSONArray array, boolean prepend) {
		try {
			JSONArray all = new JSONArray();
			JSONArray first = prepend ? array : messages;
			JSONArray second = prepend ? messages : array;
			for (int i = 0; i < first.length(); i++) all.put(first.get(i));
			for (int i = 0; i < second.length(); i++) all.put(second.get(i));
			messages = all;
			// After a prepend every old row moves down, so cached views and their position tags
			// would point at the wrong messages.
			views = null;
		} catch (Exception e) {
		}
	}

	// drops the built rows, so that they show the messages as they are now
	protected void applyPending() {
		views = null;
		notifyDataSetChanged();
	}

	protected void openConversation(int position) {
		try {
			JSONArray message = messages.getJSONArray(position);
			String uid = message.getString(1);

			// this user's messages, oldest first
			JSONArray conversation = new JSONArray();
			// Walking back from the last index reverses the newest-first order.
			for (int i = messages.length() - 1; i >= 0; i--) {
				if (uid.equals(messages.getJSONArray(i).getString(1))) conversation.put(messages.get(i));
			}
			ConversationPopup popup = new ConversationPopup(activity, message.getString(2));
			popup.addMessages(conversation);
		} catch (Exception e) {
		}
	}

	@Override
	public int getCount() {
		return messages.length();
	}

	@Override
	public Object getItem(int position) {
		return messages.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// convertView is not reused here; each position keeps the view built for it.
			if (views == null || views.length != messages.length()) views = new View[messages.length()];
			View view = views[position];
			if (view == null) {
				view = inflater.inflate(ChatUtil.getResourceId("layout", "messagerow"), parent, false);
				JSONArray message = messages.getJSONArray(position);
				TextView nick = (TextView) view.findViewById(ChatUtil.getResourceId("id", "nick"));
				TextView text = (TextView) view.findViewById(ChatUtil.getResourceId("id", "message"));
				TextView time = (TextView) view.findViewById(ChatUtil.getResourceId("id", "time"));
				nick.setText(Html.fromHtml(message.getString(2)));
				text.setText(Html.fromHtml(message.getString(4)));
				time.setText(ChatUtil.getRelativeTime(message.getString(5)));
				// onClick and onLongClick parse this tag to find the message.
				view.setTag(Integer.valueOf(position));
				view.setOnClickListener(this);
				view.setOnLongClickListener(this);
				views[position] = view;
			}
			return view;
		} catch (Exception e) {
			// A row that cannot be read returns the recycled view as it was passed in.
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		try {
			openConversation(Integer.parseInt(v.getTag().toString()));
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onLongClick(View v) {
		try {
			new DeleteDialog(activity, Integer.parseInt(v.getTag().toString()));
		} catch (Exception e) {
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
