/*
 * Runnable that calls FriendActivity.showAlert(2) when run and swallows any exception it throws.
 */
package com.lanretia.ladychat;

class FriendMoreLoader implements Runnable
{
    final FriendActivity activity;

    FriendMoreLoader(FriendActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        try
        {
            activity.showAlert(2);
        }
        catch (Exception e)
        {
        }
    }
}
