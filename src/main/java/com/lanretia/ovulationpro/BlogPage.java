/*
 * Builds the pager view for one blog entry and fills it from JSON that comes either from
 * preferences or from an HTTP request. The constructor only inflates the layout. A later isOK call
 * runs loadContent, which tries loadFromCache first and otherwise fetchContent, whose
 * BlogResponseHandler calls back into parseContent or onFetchFailed. parseContent checks the entry
 * number and then fills the day header, video link, image, author link and text through
 * applyContent. For network data it also caches the JSON and passes a title and snippet to
 * indexingBranch. The needsFetch and loadedFromCache flags link these steps, and each method
 * swallows its own exceptions, so a bad field leaves the rest of the page unfilled.
 */
package com.lanretia.ovulationpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONArray;

public class BlogPage extends LinearLayout {

    protected String[] allowedUrls = new String[]{
            ".*"
    };
    protected String language = "en";
    protected Context context = null;
    protected LayoutInflater inflater = null;
    protected View rootView = null;
    protected TextView dayTitle = null;
    /**
     * Zero-based position of this entry in the pager. It is sent as the bnum query value and must
     * equal the id inside the JSON for parseContent to accept the data.
     */
    protected int blogNumber = 0;
    /**
     * Index of the final page; when blogNumber equals it, the next-day button is hidden.
     */
    protected int lastBlogNumber = 0;
    /**
     * True until parseContent has applied an entry; isOK clears it before loading, and
     * onFetchFailed sets it again so the next isOK call retries.
     */
    protected boolean needsFetch = true;
    /**
     * Set by loadFromCache before parsing, so that parseContent does not re-save cached data or
     * run indexing again.
     */
    protected boolean loadedFromCache = false;
    protected LinearLayout contentContainer = null;
    protected int titleColor = 0;
    /**
     * Built by applyContent; text is only ever appended to, and getBlogText cuts its snippet from
     * it.
     */
    protected String title = "";
    protected String text = "";


    /**
     * The context must be an Activity, because buildView and every later resource lookup cast it;
     * any failure here leaves the page constructed but empty.
     */
    public BlogPage(Context ocontext, String language, int blogNumber, int lastBlogNumber, int titleColor)
    {
        super(ocontext);
        try {
          this.context = ocontext;
          this.language = language;
          this.blogNumber = blogNumber;
          this.lastBlogNumber = lastBlogNumber;
          this.titleColor = titleColor;
          this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

          buildView();

        } catch (Exception ex) {
        }
    }

    /**
     * Null and the empty string both count as blank; a string of spaces does not.
     */
    protected static boolean isBlank(String data)
    {
        try {
            return (data == null || data.isEmpty());
        } catch (Exception ex) {
            return true;
        }
    }

    /**
     * Inflates the blogpage layout, found by name, keeps the content container and day-title
     * views, and hides the navigation buttons that would step outside 0..lastBlogNumber.
     */
    protected void buildView()
    {
        try {
            Activity activity = (Activity) this.context;
            int resId = AppUtils.getResourceId(activity, "layout", "blogpage");
            int tmpId;

            this.rootView = this.inflater.inflate(resId, null);

            tmpId = AppUtils.getResourceId(activity, "id", "quizcontainer");
            this.contentContainer = (LinearLayout)rootView.findViewById(tmpId);

            tmpId = AppUtils.getResourceId(activity, "id", "blogdaytitle");
            this.dayTitle = (TextView)rootView.findViewById(tmpId);

            // In a pager of one page both numbers are 0, so this branch and the next both hide
            // their buttons.
            if(blogNumber == lastBlogNumber) {
                tmpId = AppUtils.getResourceId(activity, "id", "blognextday");
                rootView.findViewById(tmpId).setVisibility(View.INVISIBLE);
            }
            if(blogNumber == 0) {
                tmpId = AppUtils.getResourceId(activity, "id", "blogprevday");
                rootView.findViewById(tmpId).setVisibility(View.INVISIBLE);
            }

            // The inflated layout becomes the only child of this LinearLayout, which is the object
            // the pager actually shows.
            addView(rootView);
        } catch(Exception ex) {
        }
    }

    /**
     * Shows a translucent alert with no title, whose text is chosen by type: 1 uses the
     * err_internet string and 2 uses the err_data string. Its OK button gets a BlogAlertOkListener
     * that holds this page, the type and the dialog.
     */
    protected void showErrorDialog(int type, String msg)
    {
        try {
            Activity activity = (Activity)this.context;
            final Dialog dialog = new Dialog(activity);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int resId = AppUtils.getResourceId(activity, "color", "color_dark_translucent");
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(resId)));
            resId = AppUtils.getResourceId(activity, "layout", "quizalert");
            dialog.setContentView(resId);

            TextView txt = (TextView)dialog.findViewById(AppUtils.getResourceId(activity, "id", "quizalerttext"));
            String idname = "";
            switch(type) {

                case 1://warn connection
                    idname = "err_internet";
                    break;

                case 2://err data
                    idname = "err_data";
                    break;

            }
            resId = AppUtils.getResourceId(activity, "string", idname);
            txt.setText(super.getResources().getString(resId));

            Button btn = (Button)dialog.findViewById(AppUtils.getResourceId(activity, "id", "quizalertok"));
            btn.setOnClickListener(new BlogAlertOkListener(this, type, dialog));
            dialog.show();
        } catch(Exception ex) {
        }
    }

    /**
     * Wraps the whole string in one UnderlineSpan, which replaces any text already set on the
     * view.
     */
    protected void setUnderlinedText(TextView tview, String txt)
    {
        try {
            SpannableString content = new SpannableString(txt);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            tview.setText(content);
        } catch(Exception ex) {
        }
    }

    /**
     * Shared by AuthorLinkListener and VideoLinkListener; the URL goes to AppUtils.openUrl, with
     * the context cast to an Activity.
     */
    protected void openLink(String url)
    {
        try {
            Activity activity = (Activity)context;
            AppUtils.openUrl(activity, url);
        } catch(Exception ex) {}
    }

    /**
     * Makes the WebView visible and loads the URL with zoom controls, a wide viewport and overview
     * mode, so an image fits the view width; BlogWebViewClient lets the view handle any navigation
     * itself.
     */
    protected void loadWebPage(String url, WebView webView)
    {
        try {
            webView.setVisibility(VISIBLE);
            webView.setWebViewClient(new BlogWebViewClient(this));

            WebSettings webSettings = webView.getSettings();
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            webView.loadUrl(url);
        } catch(Exception ex) {}
    }

    /**
     * Works cache first: the entry is requested from the server, with the language and blogNumber
     * as query values, only when loadFromCache reports that nothing is stored.
     */
    protected void loadContent()
    {
        try {
            boolean res = loadFromCache();
            if(!res) {
                String url = "https://cyclewise.example/blog/blog.php?&lang=" + language + "&bnum=" + blogNumber;
                // The response arrives asynchronously in BlogResponseHandler, so this method
                // returns before any content is shown.
                fetchContent(url);
            }
        } catch (Exception ex) {}
    }

    /**
     * Saves the raw JSON under the same preference key that loadFromCache reads, for example
     * blog_en_3 for English entry 3.
     */
    protected void cacheContent(String data)
    {
        try {
            if (data.length() == 0) {
                return; // never save empty
            }
            String name = "blog_" + String.valueOf(language) + "_" + String.valueOf(blogNumber);
            Activity activity = (Activity) context;
            AppUtils.savePreference(activity, name, data);
        } catch(Exception ex) {}
    }

    /**
     * Expects a JSON array whose first element is itself an array of [id, day, videoLink,
     * imageUrl, authorLink, authorName, textMarkup]. Each failed check returns early, and a
     * missing index makes getString throw. Either way, views set before that point keep their new
     * state and later ones stay as inflated.
     */
    protected void parseContent(String data)
    {
        try {

            String videoLink = "", imgUrl = "", authorLink = "";
            JSONArray jsonArray = null;

            if(data == null || data.length() == 0)
            {
                return;
            }

            jsonArray = new JSONArray(data);
            if(jsonArray == null || jsonArray.length() == 0) {
                return;
            }

            JSONArray firstItem = jsonArray.getJSONArray(0);
            String rawId = firstItem.getString(0);
            // Data for another entry is rejected, for example a reply with id "4" on page 3; a
            // non-numeric id throws, and the exception is swallowed.
            if(isBlank(rawId) || Integer.parseInt(rawId) != blogNumber) {
                return;
            }

            String rawTimeStamp = firstItem.getString(1);
            if(isBlank(rawTimeStamp)) {
                return;
            }

            // The second field is a day count, which setDay turns into the header date.
            setDay(rawTimeStamp);

            Activity activity = (Activity)context;
            String tmpVideoLink = firstItem.getString(2);
            boolean isVideoLinkMissing = isBlank(tmpVideoLink);
            int tmpId  = AppUtils.getResourceId(activity, "id", "blogvideo");
            TextView videoTextView = (TextView)rootView.findViewById(tmpId);
            // A blank link hides the video label. Otherwise the label shows the localized
            // PLAY_VIDEO string, underlined, and opens the link when clicked.
            if(isVideoLinkMissing) {
                videoTextView.setVisibility(GONE);
            }
            else {
                tmpId = AppUtils.getResourceId(activity, "string", "PLAY_VIDEO");
                String play_video = super.getResources().getString(tmpId);
                videoLink = tmpVideoLink;
                videoTextView.setVisibility(VISIBLE);
                videoTextView.setText(play_video);
                // This overwrites the plain text set on the line above with the same words
                // underlined.
                setUnderlinedText(videoTextView, play_video);
                videoTextView.setOnClickListener(new VideoLinkListener(this, videoLink));
            }

            String tmpImgUrl = firstItem.getString(3);
            boolean isImgMissing = isBlank(tmpImgUrl);
            tmpId = AppUtils.getResourceId(activity, "id", "blogimage");
            WebView imgView = (WebView)rootView.findViewById(tmpId);
            if(isImgMissing) {
              imgView.setVisibility(GONE);
            }
            else {
                // A random query suffix gives each load a distinct URL, so pic.jpg becomes
                // pic.jpg?<generated id>.
                imgUrl = tmpImgUrl + "?" + AppUtils.generateRandomId();
                loadWebPage(imgUrl, imgView);
            }

            String tmpAuthorLink = firstItem.getString(4);
            boolean isAuthorLinkMissing = isBlank(tmpAuthorLink);
            tmpId = AppUtils.getResourceId(activity, "id", "blogauthor");
            TextView authorTextView = (TextView)rootView.findViewById(tmpId);
            // The author label is shown only when both the link and the name are non-blank; if
            // there is a link but the name is blank, the label keeps whatever visibility the
            // layout gave it.
            if(isAuthorLinkMissing) {
                authorTextView.setVisibility(GONE);
            } else {
                String tmpAuthorName = firstItem.getString(5);
                if(!isBlank(tmpAuthorName)) {
                    authorLink = tmpAuthorLink;
                    authorTextView.setVisibility(VISIBLE);
                    authorTextView.setText(tmpAuthorName);
                    setUnderlinedText(authorTextView, tmpAuthorName);
                    authorTextView.setOnClickListener(new AuthorLinkListener(this, authorLink));
                }
            }

            String tmpTextHtml = firstItem.getString(6);
            applyContent(tmpTextHtml);

            // Reached only when every field above was read without an early return or an
            // exception.
            needsFetch = false;
            // Network data is cached and indexed here; data that came from the cache skips both
            // steps, so a cached page is never saved again.
            if(!loadedFromCache) {
                cacheContent(data);
                indexingBranch();

            }

        } catch(Exception ex) {}
    }

    /**
     * Resets loadedFromCache, then parses any string stored for this language and entry. It
     * returns true whenever stored data exists, even if parseContent rejects that data, so
     * loadContent then skips the network request.
     */
    protected boolean loadFromCache()
    {
        loadedFromCache = false;
        try {
            String name = "blog_" + String.valueOf(language) + "_" + String.valueOf(blogNumber);
            Activity activity = (Activity)context;
            String data = AppUtils.getPreference(activity, name);
            if(data != null && data.length() != 0) {
                loadedFromCache = true;
                parseContent(data);
            }
        } catch(Exception ex) {}
        return loadedFromCache;
    }

    /**
     * Splits the markup on "|" and turns each "<n>" into a newline. A segment containing "<h>"
     * replaces the title; a segment containing "<b>" goes through toUpperCaseLocale and is
     * appended; any other segment is appended as is, with no separator. For "<h>Day
     * one|Hi<n>there|<b>note", the title is toUpperCaseLocale("Day one") and the text is
     * "Hi\nthere" followed by toUpperCaseLocale("note"). Both views are hidden if either the title
     * or the text ends up blank.
     */
    protected void applyContent(String content)
    {
        try {
            Activity activity = (Activity)context;
            String[] items = content.split("\\|");
            int tmpId;
            int i, length = items.length;
            String data = "";
            for(i = 0; i < length; i++) {
                data = items[i].replace("<n>", "\n");

                if(data.contains("<h>")) {
                    title = AppUtils.toUpperCaseLocale(data.replace("<h>", ""));
                }
                else if(data.contains("<b>")) {
                    data = AppUtils.toUpperCaseLocale(data.replace("<b>", ""));
                    text += data;
                }
                else {
                    text += data;

                }
            }

            boolean isTitleMissing = isBlank(title);
            boolean isTextMissing = isBlank(text);

            tmpId = AppUtils.getResourceId(activity, "id", "blogtitle");
            TextView titleView = (TextView)rootView.findViewById(tmpId);
            tmpId = AppUtils.getResourceId(activity, "id", "blogtext");
            TextView textView = (TextView)rootView.findViewById(tmpId);

            if(isTitleMissing || isTextMissing) {
                titleView.setVisibility(GONE);
                textView.setVisibility(GONE);
            }
            else {
                titleView.setTextColor(titleColor);
                titleView.setText(title);
                textView.setText(text);
                titleView.setVisibility(VISIBLE);
                textView.setVisibility(VISIBLE);
            }

        } catch(Exception ex) {}
    }

    /**
     * Starts an asynchronous GET with a new AsyncHttpClient; BlogResponseHandler later calls
     * parseContent on success or onFetchFailed on failure.
     */
    protected void fetchContent(String url)
    {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(url, new BlogResponseHandler(this));
        } catch (Exception ex) {}
    }

    /**
     * Marks the page for another fetch on the next isOK call and shows the connection error dialog
     * (type 1).
     */
    protected void onFetchFailed(String data)
    {
        try {
            needsFetch = true;
            showErrorDialog(1, null);
        } catch(Exception ex) {}
    }

    protected int getBlogNumber() {
        return blogNumber;
    }

    /**
     * Builds a snippet from at most the first 30 space-separated pieces of text. Each piece is
     * trimmed, inner newlines become spaces, and empty pieces are skipped but still count toward
     * the 30. Each kept piece gets a leading space, so "a  b" (two spaces) splits into "a", "" and
     * "b" and yields " a b".
     */
    protected String getBlogText() {
        String retVal = "";
        try {
            String[] arr = text.split(" ");
            int wordCount = arr.length;
            int maxWords = 30;
            if (maxWords > wordCount) {
                maxWords = wordCount;
            }
            for (int i = 0; i < maxWords; i++) {
                String fragment = arr[i].trim();
                fragment = fragment.replace("\n", " ");
                if (fragment.length() > 0) {
                    retVal += " " + fragment;
                }
            }
        } catch (Exception ex) {
            retVal = "";
        }
        return retVal;
    }

    protected String getTitle() {
        return title;
    }

    /**
     * Passes the title, the snippet and an id such as en_3 to BranchUtil.createDeepLink; unlike
     * the rest of the class, this method logs its exception instead of dropping it.
     */
    public void indexingBranch()
    {
        try {
            Activity activity = (Activity)context;
            String title = getTitle();
            String text = getBlogText();
            int blogNo = getBlogNumber();
            BranchUtil.createDeepLink(activity, "blog", language + "_" + blogNo, title, text, "http://cyclewise.example/blog/", false);
        } catch (Exception ex) {
            Log.d("Cyclewise BlogPage", " indexingBranch ex=" + ex);
        }
    }

    /**
     * The first call clears needsFetch and runs loadContent. A cache hit finishes synchronously,
     * but a network fetch returns at once, so the call reports true. A later onFetchFailed sets
     * needsFetch again, and the next call retries.
     */
    public boolean isOK()
    {
        if (needsFetch) {
            needsFetch = false;
            loadContent();
        }
        return needsFetch == false;
    }

    /**
     * The day count is multiplied by 86400 to get seconds, so "2" becomes 172800, which
     * AppUtils.formatDateTime formats for the header; a non-numeric value throws and leaves the
     * header unchanged.
     */
    protected void setDay(String data)
    {
        try {
            String time = null;
            long serverTime = Integer.parseInt(data) * 24 * 60 * 60;
            time = AppUtils.formatDateTime(context, serverTime);
            if (time != null) {
                dayTitle.setText(AppUtils.toUpperCaseLocale(time));
            }
        } catch(Exception ex){}
    }

}
