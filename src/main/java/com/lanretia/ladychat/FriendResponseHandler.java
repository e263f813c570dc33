/*
 * Handles FriendActivity server replies. Mode 0 reads counts and picks the next step, mode 1
 * passes the body to loadThumbs, and other modes and failures do nothing.
 */
package com.lanretia.ladychat;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;

class FriendResponseHandler extends AsyncHttpResponseHandler
{
    final FriendActivity activity;
    final int mode;

    FriendResponseHandler(FriendActivity activity, int mode)
    {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response)
    {
        // Decoded with the platform default charset.
        String json = new String(response);

            // The body is "online,add": for example, "3,2" sets the add-friend count to 2 and
            // calls loadOnline, while "0,0" schedules a friends refresh. Parsing keeps whatever it
            // read before a failure, so a body that cannot be read at all acts like zero online.
            if (mode == 0)
            {
                int onlineCount = 0;
                int addCount = 0;

                try
                {
                    String[] parts = json.split(",");
                    onlineCount = Integer.parseInt(parts[0]);
                    addCount = Integer.parseInt(parts[1]);
                }
                catch (Exception e)
                {
                }

                if (addCount > 0)
                    activity.setAddFriendCount(addCount);

                if (onlineCount <= 0)
                {
                    activity.scheduleFriendsRefresh();
                }
                else
                {
                    activity.loadOnline();
                }
            }
            else if (mode == 1)
            {
                activity.loadThumbs(json);
            }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
    {
    }
}
