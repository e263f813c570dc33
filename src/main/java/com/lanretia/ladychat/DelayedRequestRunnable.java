/*
 * Carries a loader and a URL so that ChatListController.scheduleFetch can call loader.fetch(url)
 * after a Handler delay. Any exception from the fetch is swallowed inside run.
 */
package com.lanretia.ladychat;

class DelayedRequestRunnable implements Runnable
{
    final ChatListController listController;
    final ChatFetcher loader;
    final String url;

    DelayedRequestRunnable(ChatListController listController, ChatFetcher loader, String url)
    {
        this.listController = listController;
        this.loader = loader;
        this.url = url;
    }

    @Override
    public void run()
    {
        try
        {
            loader.fetch(url);
        }
        catch (Exception e)
        {
        }
    }
}
