/*
 * Shows a full-screen PopupWindow listing a conversation with one nick. The constructor inflates
 * the layout, sets the nick rendered as HTML, attaches a ConversationAdapter to the bounce list
 * and shows the window. addMessages later loads posts into that adapter, and the done button
 * closes the window through DismissListener. The context must be an Activity, because the popup is
 * anchored to its window's decor view.
 */
package com.lanretia.ladychat;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;

public class ConversationPopup {
	protected final boolean showDate = false;
	protected final boolean showIcons = true;
	protected final boolean closeOnTap = true;

	protected Context context = null;
	protected BounceListView chatList = null;
	protected ListView listView = null;
	protected ConversationAdapter adapter = null;

	public ConversationPopup(Context context, String nick) {
		try {
			this.context = context;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int layoutId = ChatUtil.getResourceId("layout", "conversation");
			View popupView = inflater.inflate(layoutId, null);
			int listId = ChatUtil.getResourceId("id", "mylist");
			this.chatList = (BounceListView) popupView.findViewById(listId);

			int nickId = ChatUtil.getResourceId("id", "nick");
			TextView textView = (TextView) popupView.findViewById(nickId);
			if (textView != null && nick != null) {
				textView.setText(Html.fromHtml(nick));
			}

			setupAdapter(context);

			showPopup(popupView);
		} catch (Exception e) {

		}
	}

	protected void setupAdapter(Context context) {
		try {
			adapter = new ConversationAdapter(context);
			chatList.setAdapter(adapter);
			// scroll to the bottom
			chatList.scrollToBottom();
			chatList.setBounce(true);
		} catch (Exception e) {

		}
	}

	/**
	 * The window spans the full screen width and height and is focusable, so it takes input focus.
	 * A failure anywhere here, including an Error, is swallowed and leaves the popup unshown or
	 * without a working done button.
	 */
	protected void showPopup(View popupView) {
		try {
			int w = ChatUtil.getScreenWidth();
			int h = ChatUtil.getScreenHeight();
			boolean isFocusable = true;
			final PopupWindow popupWindow = new PopupWindow(popupView, w, h, isFocusable);
			int animId = ChatUtil.getResourceId("style", "animationPopup");
			popupWindow.setAnimationStyle(animId);
			ChatUtil.clearPopupBackground(popupWindow);

			// show the popup window over the screen that opened it (the popup's own view has no window yet)
			popupWindow.showAtLocation(((android.app.Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);

			// close the popup window on button click
			ChatUtil.playKeySound();
			int doneId = ChatUtil.getResourceId("id", "buttondone");
			ImageButton doneButton = (ImageButton) popupView.findViewById(doneId);
			DismissListener dismissListener = new DismissListener(this, popupWindow);
			doneButton.setOnClickListener(dismissListener);

		} catch (Exception e) {

		} catch (Throwable e) {

		}
	}

	/**
	 * Empty input leaves the list untouched. Otherwise the array goes to replacePosts, the list is
	 * redrawn, the notification sound plays and the list jumps to its bottom.
	 */
	protected void addMessages(JSONArray jsonArray) {
		try {
			if (jsonArray == null || jsonArray.length() == 0) return;
			if (adapter == null) {
				setupAdapter(context);
			}

			adapter.replacePosts(jsonArray);
			adapter.notifyDataSetChanged();
			ChatUtil.playNotificationSound();
			chatList.setSelection(0);
			chatList.scrollToBottom();
		} catch (Exception e) {

		}
	}
}
