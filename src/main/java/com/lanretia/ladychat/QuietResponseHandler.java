package com.lanretia.ladychat;

import a.a.a.a.m_2;

/**
 * Shows nothing to the user for either callback.
 */
final class QuietResponseHandler extends  com.a.a.a.n {
    @Override
    public void a(final int statusCode, final m_2[] headers, final byte[] responseBody) {
        String str = new String(responseBody);
    }
    @Override
    public void b(final int statusCode, final m_2[] headers, final byte[] responseBody, final Throwable error) {
        // b only logs the headers.
        ChatUtil.logHeaders(headers);
        if (responseBody != null)
            new String(responseBody);
    }
}
