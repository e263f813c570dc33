/*
 * Click handler that hands the stored author URL to its blog page's openLink, which opens it
 * through AppUtils.
 */
package com.lanretia.ovulationpro;

import android.view.View;

class AuthorLinkListener implements View.OnClickListener {

    final BlogPage blogPage;
    final String url;

    AuthorLinkListener(BlogPage bPage, String oUrl)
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
