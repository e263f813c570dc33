/*
 * Posted by ChatListController.scheduleRefresh; each run calls scheduleRefresh again, which
 * fetches and reposts this runnable.
 */
package com.lanretia.ladychat;

class ChatListRefreshRunnable implements Runnable
{
    final ChatListController controller;

    ChatListRefreshRunnable(ChatListController controller)
    {
        this.controller = controller;
    }

    @Override
    public void run()
    {
        controller.scheduleRefresh();
    }
}
