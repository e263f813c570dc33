package com.lanretia.ladychat;

import a.a.a.a.m_2;

/**
 * Same as QuietResponseHandler: b logs headers and the user sees nothing.
 */
final class QuietResponseHandlerTwo extends  com.a.a.a.n {
    QuietResponseHandlerTwo() {
    }
    @Override
    public void a(final int statusCode, final m_2[] headers, final byte[] responseBody) {
        String str = new String(responseBody);
    }
    @Override
    public void b(final int statusCode, final m_2[] headers, final byte[] responseBody, final Throwable error) {
        ChatUtil.logHeaders(headers);
        if (responseBody != null)
            new String(responseBody);
    }
}
