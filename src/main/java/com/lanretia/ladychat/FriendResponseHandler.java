package com.lanretia.ladychat;

import a.a.a.a.m_2;

import com.a.a.a.n;

class FriendResponseHandler extends n
{
    final FriendActivity activity;
    final int mode;

    FriendResponseHandler(FriendActivity activity, int mode)
    {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void a(int statusCode, m_2[] headers, byte[] response)
    {
        String json = new String(response);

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
    public void b(int statusCode, m_2[] headers, byte[] errorResponse, Throwable e)
    {
    }
}
