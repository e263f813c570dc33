/*
 * Edits the user's profile: nick, status, location, age, about text, a profile picture and up to
 * 20 gallery pictures. onCreate fills the fields from saved preferences, snapshots them as the
 * original values, and schedules the stored gallery list to be rebuilt as rows 100 ms later.
 * Leaving through tapBack or the back key calls saveIfChanged, which either closes at once or
 * saves the preferences and sends the profile as a GET with a photo id list. After that request it
 * either uploads the newly picked pictures or stores the photo list. Gallery pictures live in
 * photoItems as PendingImage entries and in the "photos" pref as id___uri pairs joined by commas.
 * The profile picture URI and the folder of a private JPEG copy are kept in "photo" and
 * "photocopy".
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ProfileActivity extends Activity {

    protected ImageView photoPreview = null;
    protected CircleImageView profilePicture = null;
    protected LayoutInflater inflater = null;
    protected boolean asyncCheck = true;
    protected ArrayList photoUrls = null;
    /**
     * PendingImage entries in row order, both restored and newly picked; this order sets the order
     * of the id list and of the saved "photos" pref.
     */
    protected ArrayList photoItems = null;
    protected LinearLayout imagesContainer = null;
    /**
     * Number of entries whose nameGenerated flag is set, computed by buildNewPhotoIds; saveProfile
     * uses it to choose between uploading and storing the list.
     */
    protected int newPhotoCount = 0;
    protected int pendingCount = 0;
    /**
     * Field values as loaded in initFields, with missing preferences recorded as empty strings;
     * saveIfChanged compares the current entries against these.
     */
    protected String originalNick = null;
    protected String originalStatus = null;
    protected String originalLocation = null;
    protected String originalAge = null;
    protected String originalAbout = null;
    protected EditText nickEntry = null;
    protected EditText statusEntry = null;
    protected EditText locationEntry = null;
    protected EditText ageEntry = null;
    protected EditText aboutEntry = null;
    /**
     * Set only when a gallery picture is picked in this session; rows restored from the saved list
     * leave it unchanged.
     */
    protected boolean photoAdded = false;
    /**
     * Set by the first back tap so that later taps only show the uploading toast; showAlert clears
     * it.
     */
    protected boolean exitRequested = false;
    /**
     * Both flags must be true before finishIfDone closes the screen.
     */
    protected boolean photosUploaded = false;
    protected boolean profileUploaded = false;

    /**
     * Writes the bitmap as a full-quality JPEG named profile.jpg into the app-private "images"
     * directory, replacing any earlier copy. It returns the directory path, not the file path, and
     * loadPhotoFile adds the file name again. Any failure returns null.
     */
    protected String saveProfileCopy(Bitmap bitmap)
    {
        String photoFolder = null;

        try {

            ContextWrapper cwrapper = new ContextWrapper(getApplicationContext());
            File directory = cwrapper.getDir("images", Context.MODE_PRIVATE);
            File photoPath = new File(directory, "profile.jpg");

            FileOutputStream fos = new FileOutputStream(photoPath);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

            photoFolder = directory.getAbsolutePath();
        }
        catch (Exception e) {}

        return photoFolder;
    }

    /**
     * Called after savePhotoList sets profileUploaded; it closes the screen only when
     * photosUploaded is true as well.
     */
    protected void finishIfDone()
    {
        try {

            if (photosUploaded && profileUploaded) {finish();}
        }
        catch (Exception e) {}
    }

    /**
     * Builds a title-less dialog on a translucent background showing alertText, or the
     * no-connection text when alertText is null. Actions 1 (used by checkLogin) and 2 (used for a
     * short nick) hide the cancel button and relabel the other button as done. The action is
     * passed on to DialogChoiceListener.
     */
    protected void showAlert(int action, String alertText)
    {
        try {

            Dialog alert = new Dialog(ProfileActivity.this);
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int colorResId = ChatUtil.getResourceId("color", "color_dark_translucent");
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(colorResId)));
            int layoutResId = ChatUtil.getResourceId("layout", "alert");
            alert.setContentView(layoutResId);
            int alertTextId = ChatUtil.getResourceId("id", "alerttext");
            TextView title = (TextView) alert.findViewById(alertTextId);

            if (alertText == null) {

                int connectionErrorId = ChatUtil.getResourceId("string", "no_connection");
                alertText = getResources().getString(connectionErrorId);
            }

            title.setText(alertText);

            int cancelId = ChatUtil.getResourceId("id", "alertcancel");
            Button cancel = (Button) alert.findViewById(cancelId);

            if (action == 1 || action == 2) {ChatUtil.hideView(cancel);}

            cancel.setOnClickListener(new DismissAndFinishListener(ProfileActivity.this, alert));
            int againId = ChatUtil.getResourceId("id", "alertagain");
            Button again = (Button) alert.findViewById(againId);

            if (action == 1 || action == 2) {

                int doneResId = ChatUtil.getResourceId("string", "done");
                again.setText(getResources().getString(doneResId));
            }

            again.setOnClickListener(new DialogChoiceListener(ProfileActivity.this, alert, action));

            alert.show();
            // Clearing exitRequested lets the next back tap run saveIfChanged again instead of
            // only showing the uploading toast.
            exitRequested = false;
        }
        catch (Exception e) {}
    }

    /**
     * Uploads the picture through ChatUtil.uploadPhoto with ac=1 and shows it. It then saves the
     * URI in "photo" and the private copy's folder in "photocopy", so loadProfilePicture can fall
     * back to the copy when the URI no longer decodes.
     */
    protected void setProfilePhoto(Uri imageUri)
    {
        try {

            Bitmap bitmap = ChatUtil.loadBitmap(imageUri);
            String url = "https://chat.example/ladychat/index.php?ac=1" + ChatUtil.getLangQuery();
            ChatUtil.uploadPhoto(url, bitmap);
            profilePicture.setImageBitmap(bitmap);
            ChatUtil.savePref("photo", imageUri.toString());
            String photoFolder = saveProfileCopy(bitmap);
            ChatUtil.savePref("photocopy", photoFolder);
        }
        catch (Exception e) {}
    }

    /**
     * Sends the profile as an asynchronous GET, and ProfileRequestCallback receives this activity
     * to handle the reply.
     */
    protected void sendRequest(String url)
    {
        try {

            com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
            client.get(url, new ProfileRequestCallback(this));
        }
        catch (Exception e) {}
    }

    /**
     * Uses the same multipart form as the profile picture: field "photo" with file name photo.jpg.
     * Each upload reports to its own ProfileUploadCallback.
     */
    protected void uploadPhoto(String url, Bitmap bitmap)
    {
        try {

            com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

            ByteArrayInputStream bais= ChatUtil.bitmapToJpegStream(bitmap);

            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("photo", bais, "photo.jpg");

            client.post(url, params, new ProfileUploadCallback(this));
        }
        catch (Exception e) {}
    }

    /**
     * A nick under 5 characters, such as "anna" with 4, stops the save and shows alert action 2.
     * In that case nothing is stored or sent.
     */
    protected void saveProfile(String nick, String status, String location, String age, String about)
    {
        try {

            if (nick.length() < 5) {

                ChatApp.resolveNickname();
                int nickResId = ChatUtil.getResourceId("string", "nick");
                String nickStr = getResources().getString(nickResId);
                int minNickResId = ChatUtil.getResourceId("string", "min_nick");
                String minNickStr = getResources().getString(minNickResId);
                showAlert(2, nickStr + " " + minNickStr);
            }
            else {

                // Preferences are written before checkLogin, so the edits stay on the device even
                // when there is no session and no request is sent.
                ChatUtil.savePref("nick", nick);

                // Null fields are stored and sent as empty strings.
                if (status == null) {status = "";}
                if (location == null) {location = "";}
                if (age == null) {age = "";}
                if (about == null) {about = "";}

                ChatUtil.savePref("status", status);
                ChatUtil.savePref("location", location);
                ChatUtil.savePref("age", age);
                ChatUtil.savePref("about", about);

                String encodedNick = Uri.encode(nick);
                String encodedStatus = Uri.encode(status);
                String encodedLocation = Uri.encode(location);
                String encodedAge = Uri.encode(age);
                String encodedAbout = Uri.encode(about);
                String existingPhotoIds = buildExistingPhotoIds();
                String photoIds;

                // buildNewPhotoIds must run before the check that follows the request, because it
                // also sets newPhotoCount. When nothing was picked, ids come from the saved list,
                // so "p1___u1,p2___u2" gives "p1,p2".
                if (photoAdded) {photoIds = buildNewPhotoIds();}
                else {photoIds = existingPhotoIds;}

                String photoParam = "&photos=" + photoIds;

                if (checkLogin()) {

                    String url = "https://chat.example/ladychat/index.php?ac=7" + ChatUtil.getSessionInfo() +
                                 "&nic=" + encodedNick + "&sta=" + encodedStatus +
                                 "&loc=" + encodedLocation + "&age=" + encodedAge + "&about=" + encodedAbout + photoParam;

                    showUploadingMessage();
                    sendRequest(url);

                    // With new pictures, each is uploaded and savePhotoList is not called in this
                    // method. Otherwise the list is stored at once and profileUploaded is set.
                    if (newPhotoCount > 0) {uploadNewPhotos();}
                    else {savePhotoList();}
                }
            }
        }
        catch (Exception e) {}
    }

    /**
     * Returns true only when a row was added. A null photoName marks a fresh pick and sets
     * photoAdded, while restored rows pass their stored id. The row goes into imagesContainer and
     * its PendingImage into photoItems together, and the delete button is given both.
     */
    protected boolean addPhotoRow(Uri imageUri, String photoName)
    {
        boolean result = false;

        try {

            if (imageUri == null) {

                result = false;
            }
            else {

                Bitmap bitmap = ChatUtil.loadBitmap(imageUri);

                if (bitmap == null) {

                    result = false;
                }
                else {

                    if (photoName == null) {photoAdded = true;}

                    int imageRowId = ChatUtil.getResourceId("layout", "imagerow");
                    LinearLayout imageRow = (LinearLayout) inflater.inflate(imageRowId, null);
                    int photoId = ChatUtil.getResourceId("id", "imagerowphoto");
                    ImageView photo = (ImageView) imageRow.findViewById(photoId);
                    photo.setImageBitmap(bitmap);
                    int deleteId = ChatUtil.getResourceId("id", "imagerowdelete");
                    ImageView deleteImage = (ImageView) imageRow.findViewById(deleteId);
                    imagesContainer.addView(imageRow);
                    PendingImage pendingImage = new PendingImage(ProfileActivity.this, bitmap, imageUri, photoName);
                    photoItems.add(pendingImage);
                    deleteImage.setOnClickListener(new PhotoRemoveListener(this, imageRow, pendingImage));
                    result = true;
                }
            }
        }
        catch(Exception e) {}

        return result;
    }

    protected void showPhotoLimitError()
    {
        int limitResId = ChatUtil.getResourceId("string", "limit");
        // The 20 in the message text matches the check in tapAddPhoto and the capacity of
        // photoItems.
        String limitStr = getResources().getString(limitResId) + " 20 ";
        int photosResId = ChatUtil.getResourceId("string", "photos");
        String photosStr = getResources().getString(photosResId);
        ChatUtil.showToast(limitStr + photosStr, false);
    }

    /**
     * Parses the format written by savePhotoList, so "a1___uA,b2___uB" rebuilds rows for (a1, uA)
     * and (b2, uB). An entry without "___" throws inside the inner try, so only that entry is
     * skipped.
     */
    protected void restorePhotos(String photoNames)
    {
        try {

            String[] photos = photoNames.split(",");

            for (int index = 0; index < photos.length; index ++) {

                String photoDetails[] = photos[index].split("___");

                try {

                    String photoId = photoDetails[0];
                    Uri photoUri = Uri.parse(photoDetails[1]);
                    addPhotoRow(photoUri, photoId);
                }
                catch (Exception e) {}
            }
        }
        catch(Exception e) {}
    }

    protected void showErrorMessage()
    {
        int errorResId = ChatUtil.getResourceId("string", "error");
        String errorStr = getResources().getString(errorResId);
        int photosResId = ChatUtil.getResourceId("string", "photos");
        String photosStr = getResources().getString(photosResId);
        ChatUtil.showToast(errorStr + " " + photosStr, false);
    }

    /**
     * Posts PhotoRestoreTask with the stored list to a Handler on the calling thread, to run 100
     * ms later instead of inside onCreate.
     */
    protected void loadPhotosLater(String photoNames)
    {
        PhotoRestoreTask task = new PhotoRestoreTask(this, photoNames);
        Handler handler = new Handler();
        handler.postDelayed(task, 100);
    }

    /**
     * Reads profile.jpg from the folder saved by saveProfileCopy, and returns null if the file
     * cannot be opened or decoded.
     */
    protected Bitmap loadPhotoFile(String photoFolder)
    {
        Bitmap bitmap = null;

        try {

            File photoPath = new File(photoFolder, "profile.jpg");
            FileInputStream photoStream = new FileInputStream(photoPath);
            bitmap = BitmapFactory.decodeStream(photoStream);
            photoStream.close();
        }
        catch (Exception e) {}

        return bitmap;
    }

    /**
     * Nick, status and location are trimmed before the comparison, but age and about are not. An
     * added trailing space therefore counts as a change in age or about, but not in the other
     * three fields.
     */
    protected void saveIfChanged()
    {
        try {

            String nick = nickEntry.getText().toString().trim();
            String status = statusEntry.getText().toString().trim();
            String location = locationEntry.getText().toString().trim();
            String age = ageEntry.getText().toString();
            String about = aboutEntry.getText().toString();

            boolean profileChanged = true;

            if (nick.equals(originalNick) && status.equals(originalStatus) && location.equals(originalLocation) &&
                age.equals(originalAge) && about.equals(originalAbout)) {profileChanged = false;}

            // With no field change and no newly picked picture, the screen closes without any
            // request.
            if (!profileChanged && !photoAdded) {finish();}
            else {saveProfile(nick, status, location, age, about);}
        }
        catch (Exception e) {}
    }

    /**
     * Sends only entries whose nameGenerated flag is set, each to ac=17 with its own name as the
     * photos value; restored entries are not uploaded again.
     */
    protected void uploadNewPhotos()
    {
        try {

            int count = photoItems.size();

            for (int index = 0; index < count; index ++) {

                PendingImage pendingImage = (PendingImage) photoItems.get(index);

                if (pendingImage.nameGenerated) {

                    Bitmap bitmap = pendingImage.bitmap;
                    String photoID = pendingImage.name;
                    String url = "https://chat.example/ladychat/index.php?ac=17&photos=" + photoID + ChatUtil.getLangQuery();
                    uploadPhoto(url, bitmap);
                }
            }
        }
        catch (Exception e) {}
    }

    /**
     * Stores photoItems as name___uri pairs joined by commas. With two entries, the loop builds
     * "n1___u1,n2___u2," and removeLastChar drops the final comma. With none, an empty string is
     * stored, so initFields later treats the user as having no pictures.
     */
    protected void savePhotoList()
    {
        try {

            int size = photoItems.size();
            String photoList = "";

            for (int index = 0; index < size; index ++) {

                PendingImage pendingImage = (PendingImage) photoItems.get(index);
                String photoName = pendingImage.name;
                String photoUri = String.valueOf(pendingImage.uri);
                String photoDetails = photoName + "___" + photoUri + ",";
                photoList += photoDetails;
            }

            if (size > 0) {photoList = ChatUtil.removeLastChar(photoList);}

            ChatUtil.savePref("photos", photoList);

            profileUploaded = true;
            finishIfDone();
        }
        catch (Exception e) {}
    }

    /**
     * Joins the names of all entries, restored and new, in list order, and counts only the new
     * ones. One restored a1 followed by a new x9 gives "a1,x9" and a newPhotoCount of 1.
     */
    protected String buildNewPhotoIds()
    {
        String photoIds = "";

        try {

            int size = photoItems.size();
            int count = 0;

            for (int index = 0; index < size; index ++) {

                PendingImage pendingImage = (PendingImage) photoItems.get(index);

                if (pendingImage.nameGenerated) {count ++;}

                photoIds += pendingImage.name + ",";
            }

            photoIds = ChatUtil.removeLastChar(photoIds);

            newPhotoCount = count;
        }
        catch (Exception e) {}

        return photoIds;
    }

    /**
     * Keeps only the id part of each saved pair, so "a1___uA,b2___uB" gives "a1,b2". If reading or
     * splitting the pref throws, an empty string is returned.
     */
    protected String buildExistingPhotoIds()
    {
        String photoIds = "";

        try {

            String photoList = ChatUtil.getPref("photos");
            String photos[] = photoList.split(",");
            String photoIdList = "";

            for (int index = 0; index < photos.length; index ++) {

                String details[] = photos[index].split("___");
                String id = details[0];
                photoIdList += id + ",";
            }

            photoIds = ChatUtil.removeLastChar(photoIdList);
        }
        catch (Exception e) {}

        return photoIds;
    }

    /**
     * Returns false and shows alert action 1 when the session id is null or empty. An exception
     * also yields false.
     */
    protected boolean checkLogin()
    {
        boolean result = true;

        try {

            String sessionId = ChatUtil.getSessionId();

            if (sessionId == null || sessionId.length() == 0) {

                result = false;
                int loginError = ChatUtil.getResourceId("string", "loginerror");
                showAlert(1, getResources().getString(loginError));
            }
        }
        catch (Exception e) {result = false;}

        return result;
    }

    protected void showUploadingMessage()
    {
        int resId = ChatUtil.getResourceId("string", "uploading");
        ChatUtil.showShortToast(resId);
    }

    /**
     * Fills the entries from preferences and records the originals. A missing nick, or an empty
     * status, location, age or about, is recorded as "" and leaves the entry untouched.
     */
    protected void initFields()
    {
        try {

            nickEntry = (EditText) findViewById(ChatUtil.getResourceId("id", "nick"));
            statusEntry = (EditText) findViewById(ChatUtil.getResourceId("id", "status"));
            locationEntry = (EditText) findViewById(ChatUtil.getResourceId("id", "location"));
            ageEntry = (EditText) findViewById(ChatUtil.getResourceId("id", "age"));
            aboutEntry = (EditText) findViewById(ChatUtil.getResourceId("id", "aboutentry"));

            // No text suggestions
            nickEntry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            statusEntry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            locationEntry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            String nick = ChatUtil.getPref("nick");

            if (nick != null) {nickEntry.setText(nick);}
            else {nick = "";}

            String status = ChatUtil.getPref("status");

            if (status != null && status.length() > 0) {statusEntry.setText(status);}
            else {status = "";}

            String location = ChatUtil.getPref("location");

            if (location != null && location.length() > 0) {locationEntry.setText(location);}
            else {location = "";}

            String age = ChatUtil.getPref("age");

            if (age != null && age.length() > 0) {ageEntry.setText(age);}
            else {age = "";}

            String about = ChatUtil.getPref("about");

            if (about != null && about.length() > 0) {aboutEntry.setText(about);}
            else {about = "";}

            String photos = ChatUtil.getPref("photos");
            boolean newUser = true;

            // A missing or empty "photos" pref means there are no stored pictures, so no restore
            // is scheduled.
            if (photos != null && photos.length() != 0) {newUser = false;}
            if (newUser) {photos = "";}

            originalNick = nick;
            originalStatus = status;
            originalLocation = location;
            originalAge = age;
            originalAbout = about;

            loadProfilePicture();

            if (!newUser) {loadPhotosLater(photos);}
        }
        catch (Exception e) {}
    }

    /**
     * setupProfilePicture runs first so that profilePicture is set. The saved URI is tried first,
     * and the private copy is used only when that URI does not decode. With no saved URI, the
     * layout's default picture stays.
     */
    protected void loadProfilePicture()
    {
        try {

            Bitmap bitmap = null;
            setupProfilePicture();
            String savedPhotoUrl = ChatUtil.getPref("photo");

            if (savedPhotoUrl != null) {

                Uri photoUri = Uri.parse(savedPhotoUrl);
                bitmap = ChatUtil.loadBitmap(photoUri);

                if (bitmap == null) {

                    String photoFolder = ChatUtil.getPref("photocopy");
                    bitmap = loadPhotoFile(photoFolder);
                }

                if (bitmap != null) {profilePicture.setImageBitmap(bitmap);}
            }
        }
        catch (Exception e) {}
    }

    protected void setupProfilePicture()
    {
        try {

            int resId = ChatUtil.getResourceId("id", "profilepicture");
            ProfilePictureListener ppListener = new ProfilePictureListener(this);
            profilePicture = (CircleImageView) findViewById(resId);
            profilePicture.setOnClickListener(ppListener);
        }
        catch (Exception e) {}
    }

    protected void loadTitle()
    {
        try {

            TextView title = (TextView) findViewById(ChatUtil.getResourceId("id", "profiletitle"));
            String text = ChatUtil.getUpperStringByName("profile");

            if (text != null) {title.setText(text);}
        }
        catch (Exception e) {}
    }

    @Override
    public void finish()
    {
        super.finish();

        try {

            if (ChatApp.zoomTransitions) {ChatUtil.playZoomOutFastTransition(ProfileActivity.this);}
            else {ChatUtil.slideBackTransition(ProfileActivity.this, ChatApp.slideFromLeft);}
        }
        catch (Exception e) {}
    }

    /**
     * Code 1 comes from tapPhoto and replaces the profile picture; code 2 comes from tapAddPhoto
     * and adds a gallery row. checkLogin runs for every accepted result, but only code 1 depends
     * on its outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try {

            if (resultCode == Activity.RESULT_OK) {

                boolean loginOk = checkLogin();
                Uri photoUri = data.getData();

                if (requestCode == 1) {

                    if (photoUri == null) {showErrorMessage();}
                    else {

                        if (!loginOk) {return;}
                        setProfilePhoto(photoUri);
                    }
                }
                else if (requestCode == 2) {

                    if (photoUri == null) {showErrorMessage();}
                    else {addPhotoRow(photoUri, null);}
                }
            }
        }
        catch (Exception e) {}
    }

    /**
     * The system back key goes through the same save-on-exit path as the on-screen back button.
     */
    @Override
    public void onBackPressed()
    {
        tapBack(null);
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

            ChatUtil.initResources();
            int resId = ChatUtil.getResourceId("layout", "profile");
            ChatUtil.setFullscreen(ProfileActivity.this);

            if (ChatApp.zoomTransitions) {ChatUtil.playZoomInFastTransition(ProfileActivity.this);}
            else {ChatUtil.overrideSlideTransition(ProfileActivity.this, ChatApp.slideFromLeft);}

            setContentView(resId);

            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            // Capacity 20 matches the gallery limit in tapAddPhoto.
            photoItems = new ArrayList(20);

            int imagesId = ChatUtil.getResourceId("id", "profileimages");
            imagesContainer = (LinearLayout) findViewById(imagesId);

            // The counters and flags are reset before initFields, whose delayed restore fills
            // photoItems and imagesContainer.
            newPhotoCount = 0;
            pendingCount = 0;
            photoAdded = false;
            exitRequested = false;
            photosUploaded = false;
            profileUploaded = false;

            loadTitle();
            initFields();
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

            // Request code 2 sends the pick to addPhotoRow, and 20 entries is the cap.
            if (photoItems.size() >= 20) {showPhotoLimitError();}

            else {

                Intent photoPickerIntent = new Intent();
                int pickPhotoResId = ChatUtil.getResourceId("string", "pickphoto");
                String pickPhotoStr = getResources().getString(pickPhotoResId);
                photoPickerIntent.setType("image/*");
                photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(photoPickerIntent, pickPhotoStr), 2);
            }
        }
        catch (Exception e) {}
    }

    /**
     * The first tap starts saveIfChanged, which closes the screen at once when nothing changed.
     * Later taps only show the uploading toast until showAlert clears exitRequested.
     */
    public void tapBack(View myView)
    {
        try {

            if (exitRequested) {

                showUploadingMessage();
            }
            else {

                exitRequested = true;
                saveIfChanged();
            }
        }
        catch (Exception e) {}
    }

    /**
     * Request code 1 routes the pick to setProfilePhoto. There is no count check here because the
     * pick replaces the single profile picture.
     */
    public void tapPhoto(View myView)
    {
        try {

            Intent photoPickerIntent = new Intent();

            int pickPhotoResId = ChatUtil.getResourceId("string", "pickphoto");
            String pickPhotoStr = getResources().getString(pickPhotoResId);

            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);

            startActivityForResult(Intent.createChooser(photoPickerIntent, pickPhotoStr), 1);
        }
        catch (Exception e) {}
    }
}
