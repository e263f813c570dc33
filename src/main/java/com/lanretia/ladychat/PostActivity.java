/*
 * Lets the user write a chat post and attach at most one picture through tapAddPhoto, then sends
 * the post and uploads the picture. The picker result reaches onActivityResult, which passes the
 * URI to addAttachment. That method decodes the image, adds a preview row to the attachments
 * layout and appends the bitmap to photos. On submit, submitPost reserves one generated id per
 * bitmap and sends the text with those ids in one GET request. uploadPhotos then posts each bitmap
 * under its id, so photos, photoCount and the id list must stay in the same order. Network calls
 * run through AsyncHttpClient with callback objects, and any exception inside a method is caught
 * and ignored.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class PostActivity extends Activity {

    protected ImageButton pickPhotoButton = null;
    protected LayoutInflater inflater = null;
    protected boolean asyncCheck = true;
    /**
     * Bitmaps picked for the post, in the order their rows were added; uploadPhotos pairs the
     * bitmap at index i with the i-th id.
     */
    protected ArrayList photos = null;
    protected LinearLayout attachments = null;
    /**
     * Snapshot of photos.size() taken in submitPost; uploadPhotos loops over this count rather
     * than the live list size.
     */
    protected int photoCount = 0;
    protected int photoIndex = 0;
    /**
     * Time in milliseconds of the last accepted submit tap, read by tapSubmitPost to ignore taps
     * that come within one second.
     */
    protected long lastSubmitTime = 0;

    /**
     * Joins photoCount freshly generated short ids with commas and no trailing comma. For 3, the
     * loop adds "a," and "b," and the last call adds "c", giving "a,b,c". A count of 0 or less
     * still yields one id, and if generation throws, the ids built so far are returned.
     */
    protected String buildPhotoIds(int photoCount)
    {
        String photoIds = "";

        try {

            for (int index = 0; index < photoCount - 1; index ++) {
                photoIds += ChatUtil.generateShortId() + ",";
            }

            photoIds += ChatUtil.generateShortId();
        }
        catch (Exception e) {}

        return photoIds;
    }

    protected void showPhotoLimitError()
    {
        int limitResId = ChatUtil.getResourceId("string", "limit");
        // The 1 is written into the message text and must match the limit checked in tapAddPhoto.
        String limitStr = getResources().getString(limitResId) + " 1 ";
        int photosResId = ChatUtil.getResourceId("string", "photos");
        String photosStr = getResources().getString(photosResId);

        ChatUtil.showToast(limitStr + photosStr, false);
    }

    /**
     * Only an image that decodes gets a preview row in attachments and an entry in photos; the
     * same row and bitmap are both handed to RemovePhotoListener for the delete button.
     */
    protected void addAttachment(Uri imageUri)
    {
        try {

            Bitmap bitmap = ChatUtil.loadBitmap(imageUri);
            int imageRowId = ChatUtil.getResourceId("layout", "imagerow");
            // Inflated without a parent, so the row is attached only by the addView call below.
            LinearLayout imageRow = (LinearLayout) inflater.inflate(imageRowId, null);
            int photoId = ChatUtil.getResourceId("id", "imagerowphoto");
            ImageView photo = (ImageView) imageRow.findViewById(photoId);

            // An image that cannot be decoded could not be uploaded, so it is refused with the
            // error toast and neither a row nor a photo is added.
            if (bitmap == null) {showErrorMessage(); return;}
            else {photo.setImageBitmap(bitmap);}

            int deleteId = ChatUtil.getResourceId("id", "imagerowdelete");
            ImageView deleteImage = (ImageView) imageRow.findViewById(deleteId);

            deleteImage.setOnClickListener(new RemovePhotoListener(this, imageRow, bitmap));
            attachments.addView(imageRow);
            photos.add(bitmap);
        }
        catch (Exception e) {}
    }

    /**
     * Splits the comma list from buildPhotoIds and starts one upload per bitmap, pairing
     * photos.get(i) with the i-th id. With ids "a,b", the first bitmap goes to an ac=17 request
     * carrying photos=a and the second to one carrying photos=b.
     */
    protected void uploadPhotos(String photoIds)
    {
        try {

            String photoIdsArray[] = photoIds.split(",");

            for (int index = 0; index < photoCount; index ++) {

                Bitmap bitmap = (Bitmap) photos.get(index);
                String photoID = photoIdsArray[index];
                String url = "https://chat.example/ladychat/index.php?ac=17&photos=" + photoID + ChatUtil.getLangQuery();
                uploadPhoto(url, bitmap);
            }
        }
        catch (Exception e) {}
    }

    /**
     * Encodes the bitmap as JPEG and posts it as the multipart field "photo" with file name
     * photo.jpg. The call returns at once, and the outcome goes to PostUploadCallback.
     */
    protected void uploadPhoto(String url, Bitmap bitmap)
    {
        try {

            com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

            ByteArrayInputStream bais= ChatUtil.bitmapToJpegStream(bitmap);

            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("photo", bais, "photo.jpg");

            client.post(url, params, new PostUploadCallback(PostActivity.this));

        }
        catch (Exception e) {}
    }

    /**
     * Shown when the picker returns no URI or the picked image cannot be decoded.
     */
    protected void showErrorMessage()
    {
        int errorResId = ChatUtil.getResourceId("string", "error");
        String errorStr = getResources().getString(errorResId);
        int photosResId = ChatUtil.getResourceId("string", "photos");
        String photosStr = getResources().getString(photosResId);
        ChatUtil.showToast(errorStr + " " + photosStr, false);
    }

    /**
     * Sends the post as an asynchronous GET, and PostRequestCallback receives this activity to
     * handle the reply.
     */
    protected void sendRequest(String url)
    {
        try {

            com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
            client.get(url, new PostRequestCallback(this));

        }
        catch(Exception e) {}
    }

    /**
     * Without a saved nick, only the nick popup is shown and nothing is sent. Otherwise nick and
     * text are URI-encoded, and "&pho=1" is added when a profile photo URI is saved.
     */
    protected void submitPost()
    {
        try {

            EditText postingEditText = (EditText) findViewById(ChatUtil.getResourceId("id", "postingentry"));

            String postText = postingEditText.getText().toString().trim();
            String nick = ChatUtil.getPref("nick");

            if (nick == null) {

                ChatUtil.showNickPopup(PostActivity.this, false);
            }
            else {

                String photoTag = "";

                if (ChatUtil.getPref("photo") != null) {photoTag = "&pho=1";}

                String encodedNick = Uri.encode(nick);
                String encodedPostText = Uri.encode(postText);
                String photoIdParams = "";
                String photoIds = "";
                // Refreshed here so that uploadPhotos loops over the same count the ids were built
                // from.
                photoCount = photos.size();

                if (photoCount > 0) {

                    photoIds = buildPhotoIds(photoCount);
                    photoIdParams = "&photos=" + photoIds;
                }

                String url = "https://chat.example/ladychat/index.php?ac=16" + ChatUtil.getLangQuery() +
                                "&pos=" + encodedPostText + photoTag + photoIdParams + "&nic=" + encodedNick;
                // The post request and the uploads are both asynchronous and start back to back,
                // with no set completion order. The same photoIds string goes into both and links
                // the post to its pictures.
                sendRequest(url);

                if (photoCount > 0) {uploadPhotos(photoIds);}
            }
        }
        catch (Exception e) {}
    }

    /**
     * Shows the saved profile photo as the composer's avatar; with no saved URI or an image that
     * does not decode, the layout's default icon stays.
     */
    protected void loadSavedPhoto()
    {
        try {

            String savedPhotoUrl = ChatUtil.getPref("photo");

            if (savedPhotoUrl != null) {

                Uri photoUri = Uri.parse(savedPhotoUrl);
                Bitmap bitmap = ChatUtil.loadBitmap(photoUri);

                if (bitmap != null) {

                    int avatarId = ChatUtil.getResourceId("id", "postingwriteicon");
                    ImageView avatar = (ImageView) findViewById(avatarId);

                    avatar.setImageBitmap(bitmap);
                }
            }
        }
        catch (Exception e) {}
    }

    @Override
    public void finish()
    {
        // Exit animation follows the same ChatApp.zoomTransitions choice as onCreate, so entry and
        // exit animations match.
        super.finish();

        try {

            if (ChatApp.zoomTransitions) {ChatUtil.playZoomOutFastTransition(PostActivity.this);}
            else {ChatUtil.slideBackTransition(PostActivity.this, ChatApp.slideFromLeft);}
        }
        catch (Exception e) {}
    }

    /**
     * Only request code 1, used by tapAddPhoto, is handled, and cancelled picks are ignored. A
     * null data intent throws here and is swallowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try {

            if (resultCode == Activity.RESULT_OK) {

                if (requestCode == 1) {

                    Uri imageUri = data.getData();

                    if (imageUri == null) {showErrorMessage();}
                    else {addAttachment(imageUri);}
                }
            }
        }
        catch (Exception e) {}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (asyncCheck) {

            // Preload the AsyncTask class
            try {Class.forName("android.os.AsyncTask");}
            catch (Throwable e) {}
        }

        try {

            // The transition is set before setContentView. The inflater, photos and attachments
            // are all ready before any picker result can reach addAttachment.
            ChatUtil.initResources();
            int resId = ChatUtil.getResourceId("layout", "posting");
            ChatUtil.setFullscreen(PostActivity.this);

            if (ChatApp.zoomTransitions) {ChatUtil.playZoomInFastTransition(PostActivity.this);}
            else {ChatUtil.overrideSlideTransition(PostActivity.this, ChatApp.slideFromLeft);}

            setContentView(resId);

            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            // Capacity 1 matches the one-picture limit in tapAddPhoto.
            photos = new ArrayList(1);

            int attachmentsId = ChatUtil.getResourceId("id", "postingattachments");
            attachments = (LinearLayout) findViewById(attachmentsId);

            loadSavedPhoto();

            photoCount = 0;
            photoIndex = 0;
        }
        catch (Exception e) {}
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    public void tapAddPhoto(View myView)
    {
        try {

            // The limit is one picture. The chooser uses request code 1, the only code
            // onActivityResult accepts.
            if (photos.size() >= 1) {showPhotoLimitError();}

            else {

                Intent photoPickerIntent = new Intent();
                int pickPhotoResId = ChatUtil.getResourceId("string", "pickphoto");
                String pickPhotoStr = getResources().getString(pickPhotoResId);
                photoPickerIntent.setType("image/*");
                photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(photoPickerIntent, pickPhotoStr), 1);
            }
        }
        catch (Exception e) {}
    }

    public void tapBack(View myView)
    {
        try {finish();}
        catch (Exception e) {}
    }

    public void tapSubmitPost(View myView)
    {
        try {

            long time = System.currentTimeMillis();
            // Taps less than 1000 ms after the last accepted one return without updating
            // lastSubmitTime. Taps at 0, 600 and 1100 ms therefore submit only at 0 and 1100.
            long diff = time - lastSubmitTime;

            if (diff < 1000) {return;}

            lastSubmitTime = time;

            submitPost();
        }
        catch (Exception e) {}
    }
}
