/*
 * Runnable that calls FriendActivity.showAlert(0) when run and swallows any exception it throws.
 */
package com.lanretia.ladychat;

class FriendInitialLoader implements Runnable
{
    final FriendActivity activity;

    FriendInitialLoader(FriendActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        try
        {
            activity.showAlert(0);
        }
        catch (Exception e)
        {
        }
    }
}
