/*
 * Binds chat post rows from the JSON arrays held by the PostAdapter base and loads any attached
 * photos. bindPost reads fixed indexes of each post array: 1 name, 3 topic, 4 text, 5 time, 6 the
 * id used in the photo URL, 7 the avatar flag and 8 the photo name. It fills the row's views and
 * tags them with the position so the inherited click handler can find the post. Photo downloads
 * wait 300 ms on a Handler and then finish in PhotoLoadCallback.
 */
package com.lanretia.ladychat;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONArray;

public class ChatListAdapter extends PostAdapter
{    
	protected final boolean	showAvatars = false;
	
	public ChatListAdapter(Context context)
	{
		super(context);
	}

	/**
	 * Builds the URL from cid and photo; for example, cid "42" and photo "a" give
	 * ".../chatphotos/42_a.jpg". Each call uses its own client, and any setup error is ignored.
	 */
	protected void loadPhoto(String cid, ImageView imageView, String photo)
	{
		try
		{
			String url = "http://chatserver.example/app/chatphotos/" + cid + "_" + photo + ".jpg";
			
			AsyncHttpClient client = new AsyncHttpClient();
			
			PhotoLoadCallback handler = new PhotoLoadCallback(this, filters, imageView);			
			PhotoFetchRunnable runnable = new PhotoFetchRunnable(this, client, url, handler);
			
			// The Handler binds to the calling thread's looper, so this needs a thread that has
			// one, such as the UI thread.
			Handler delayHandler = new Handler();
			delayHandler.postDelayed(runnable, 300);
		}
		catch (Exception e) { }
	}
	
	@Override
	protected boolean bindPost(View row, int pos)
	{
		try
		{
			JSONArray jsonArray = (JSONArray) posts.get(pos);
			
			if (jsonArray == null)
				return false;
			
			int profileImageId = ChatUtil.getResourceId("id", "profile_image");
			
			CircleImageView circleImage = (CircleImageView) row.findViewById(profileImageId);
			
			int chatPostId = ChatUtil.getResourceId("id", "chat_post");
			
			TextView chatPost = (TextView) row.findViewById(chatPostId);
			
			int profileNameId = ChatUtil.getResourceId("id", "profile_name");
			
			TextView profileName = (TextView) row.findViewById(profileNameId);
			
			int postTimeId = ChatUtil.getResourceId("id", "post_time");
			
			TextView postTime = (TextView) row.findViewById(postTimeId);

			int postTopicId = ChatUtil.getResourceId("id", "post_topic");
			
			TextView postTopic = (TextView) row.findViewById(postTopicId);			

			String name = jsonArray.getString(1);			
			String time = ChatUtil.getRelativeTime(jsonArray.getString(5));
						
			String topic = jsonArray.getString(3);			
						
			String text = jsonArray.getString(4);		
			String avFlag = jsonArray.getString(7);	
			
			String photo = jsonArray.getString(8);
						
			if ("1".equals(avFlag))
			{
				loadThumbnail(circleImage, pos);				
			}

			if (photo != null)
			{
				if (photo.length() > 0)
				{
					int imageId = ChatUtil.getResourceId("id", "chat_post_image");					
					ImageView chatPostImage = (ImageView) row.findViewById(imageId);					
					String iCid = jsonArray.getString(6);					
					loadPhoto(iCid, chatPostImage, photo);
				}
			}
            
			profileName.setText(Html.fromHtml(name));
			postTime.setText(time);
			postTopic.setText(Html.fromHtml(topic));

			// An empty text hides the body view instead of showing an empty one.
			if (text.length() == 0)
				ChatUtil.hideView(chatPost);
			else                
				chatPost.setText(Html.fromHtml(text));
			
			profileName.setTag(pos);
			circleImage.setTag(pos);
			postTopic.setTag(pos);
			
			profileName.setOnClickListener(this);
			postTopic.setOnClickListener(this);
			circleImage.setOnClickListener(this);
		}
		catch (Exception e)
		{
		}

		// Returns true even when a missing field stopped binding part way; it returns false only
		// when the post at pos is null.
		return true;
	}
}
