/*
 * Runnable that shows the no_connection string resource as a short toast through ChatUtil.
 */
package com.lanretia.ladychat;

final class NoConnectionRunnable implements Runnable {
    // noconnection
    @Override
    public void run() {
        ChatUtil.showShortToast(ChatUtil.getResourceId("string", "no_connection"));
    }
}
