/*
 * Click handler that hands the stored video URL to its blog page's openLink, which opens it
 * through AppUtils.
 */
package com.lanretia.ovulationpro;

import android.view.View;

class VideoLinkListener implements View.OnClickListener {

    final BlogPage blogPage;
    final String url;

    VideoLinkListener(BlogPage bPage, String oUrl)
    {
        blogPage = bPage;
        url = oUrl;
    }

    @Override
    public void onClick(View v)
    {
        blogPage.openLink(url);
    }

}
