/*
 * Holds a picked image waiting to be used in ProfileActivity: the bitmap, its URI as a string, and
 * a name. A null name is replaced by ChatUtil.generateShortId, with nameGenerated set to true.
 */
package com.lanretia.ladychat;

import android.graphics.Bitmap;
import android.net.Uri;

class PendingImage {
    final ProfileActivity activity;
    protected Bitmap bitmap = null;
    protected String uri = null;
    protected String name = null;
    protected boolean nameGenerated = false;
    public PendingImage(final ProfileActivity activity, final Bitmap bitmap, final Uri uri, final String name) {
        this.activity = activity;
        this.bitmap = bitmap;
        // uri must not be null, since calling toString on it here would throw.
        this.uri = uri.toString();
        String n = name;
        if (n == null) {
            n = ChatUtil.generateShortId();
            nameGenerated = true;
        }
        this.name = n;
    }
}
