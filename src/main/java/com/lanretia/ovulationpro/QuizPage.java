/*
 * Builds and runs one day's multiple-choice quiz as a scrollable view, where dayIndex 0 to 4 maps
 * to daysAgo 4 to 0. isOK starts loading: a past day first tries the JSON cached in preferences,
 * otherwise AsyncHttpClient fetches it and QuizResponseHandler hands the reply to parseQuiz.
 * parseQuiz renders each question row through addQuestion, adds the end page and caches the text.
 * Answer listeners call selectAnswer, and SubmitListener calls submit, which sets answersShown and
 * parses the cached JSON again to append explanations and marks before ScoreRunnable calls
 * showScore. answerButtons, selectedAnswers and correctAnswers are the shared per-question state,
 * indexed by question number.
 */
package com.lanretia.ovulationpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;

public class QuizPage extends LinearLayout {

    /**
     * Flat list of answer image buttons, four per question, at position questionIndex * 4 +
     * answer; addQuestion fills it in order and getAnswerButton reads it.
     */
    protected ArrayList answerButtons = null;
    /**
     * True while the quiz still needs fetching: isOK starts a fetch only when this is set,
     * parseQuiz clears it once the page is built, and onFetchFailed sets it again so the next isOK
     * call retries.
     */
    protected boolean pending = true;
    protected boolean finished = false;
    protected LinearLayout questionContainer = null;
    protected ScrollView scroller = null;
    /**
     * Per question, the chosen answer 0 to 3, or -1 while unanswered; submit treats any negative
     * entry as missing.
     */
    protected int[] selectedAnswers = null;
    /**
     * Per question, the correct answer index parsed from column 3 of its row.
     */
    protected int[] correctAnswers = null;
    protected int dayIndex = 0;
    protected String language = "en";
    protected LayoutInflater inflater = null;
    protected Context context = null;
    protected TextView dayTitle = null;
    /**
     * Set by submit; once true, taps no longer change selections and parseQuiz re-renders
     * questions with explanations and marks instead of building a fresh quiz.
     */
    protected boolean answersShown = false;
    protected boolean cacheLoaded = false;
    protected String trueText = "true";
    protected String falseText = "false";
    protected String branchId = null;
    protected String moreText = null;
    protected AudioPlayer player = null;

    /**
     * Day offset from today, 4 - dayIndex, used in cache keys, the fetch query and the title.
     */
    protected int daysAgo = 0;
    /**
     * Number of question rows, one less than the JSON array length because element 0 is the
     * header.
     */
    protected int questionCount = 0;
    protected int answerColor = Color.BLACK;
    /**
     * Numbered text of question 0, used as the share subject.
     */
    protected String firstQuestion = "";

    /**
     * For example dayIndex 4 gives daysAgo 0, today's page, and dayIndex 0 gives daysAgo 4.
     */
    public QuizPage(Context context, String language, int dayIndex) {
        super(context);
        try {
            this.context = context;
            this.language = language;
            this.dayIndex = dayIndex;
            daysAgo = 4 - dayIndex;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            initViews();
        } catch (Exception ex) {
        }
    }

    /**
     * Returns true for null or an empty string and false otherwise.
     */
    protected static boolean isNullOrEmpty(String s){
        Boolean result = true;

        try{
            if (s != null) {
                result = s.isEmpty();
            }
        }
        catch(Exception ex){
        }
        return result;
    }

    /**
     * Inflates the quizpage layout and keeps its container, scroller and title, hiding the
     * next-day arrow on the newest page (dayIndex 4) and the previous-day arrow on the oldest
     * (dayIndex 0).
     */
    protected void initViews() {

        try {
            Activity activity = (Activity) context;
            String name = "quizpage";
            int id = AppUtils.getResourceId(activity, "layout", name);
            View view = inflater.inflate(id, null);

            questionContainer = (LinearLayout) view.findViewById(AppUtils.getResourceId(activity, "id", "quizcontainer"));
            scroller = (ScrollView) view.findViewById(AppUtils.getResourceId(activity, "id", "quizscroller"));
            dayTitle = (TextView) view.findViewById(AppUtils.getResourceId(activity, "id", "quizdaytitle"));

            if (dayIndex == 4) {
                ImageButton btn = (ImageButton) view.findViewById(AppUtils.getResourceId(activity, "id", "nextday"));
                btn.setVisibility(View.INVISIBLE);
            } else if (dayIndex == 0) {
                ImageButton btn = (ImageButton) view.findViewById(AppUtils.getResourceId(activity, "id", "prevday"));
                btn.setVisibility(View.INVISIBLE);
            }

            addView(view);

            // Localized labels that replace answer texts 0 and 1 for true/false questions.
            name = "answer_true";
            id = AppUtils.getResourceId(activity, "string", name);
            trueText = getResources().getString(id);

            name = "answer_false";
            id = AppUtils.getResourceId(activity, "string", name);
            falseText = getResources().getString(id);

            // init audio player
            player = new AudioPlayer(activity);

        } catch (Exception ex) {
        }
    }

    /**
     * Marks question i after submission: when the chosen answer differs from the correct one, the
     * chosen button gets the on30r drawable, then the correct answer's button gets on30g, so a
     * correct choice shows only on30g.
     */
    protected void refreshAnswers(int i){

        try{
            // show success or error
            int usrAnswer = selectedAnswers[i];
            int rightAnswer = correctAnswers[i];
            Activity activity = (Activity) context;

            if (usrAnswer != rightAnswer) {
                String name = "on30r";
                int id = AppUtils.getResourceId(activity, "drawable", name);
                ImageButton button = getAnswerButton(i, usrAnswer);
                if (button != null)  button.setImageResource(id);
            }

            // mark correct answer
            String name = "on30g";
            int id = AppUtils.getResourceId(activity, "drawable", name);
            ImageButton button = getAnswerButton(i, rightAnswer);
            if (button != null)  button.setImageResource(id);
        }
        catch(Exception ex){
        }
    }

    /**
     * Handles a tap on answer `answer` of question `index`: once answers are shown it does
     * nothing; otherwise all four buttons reset to off30 and only the tapped one gets on30, with
     * the choice recorded in selectedAnswers. An answer outside 0 to 3 turns all four off without
     * changing the recorded choice.
     */
    protected void selectAnswer(int index, int answer) {

        try {
            if (!answersShown) {
                String name = "";
                int id = -1;

                Activity activity = (Activity) context;
                name = "on30";
                id = AppUtils.getResourceId(activity, "drawable", name);
                int on = id;

                name = "off30";
                id = AppUtils.getResourceId(activity, "drawable", name);
                int off = id;

                // Buttons that were never registered come back as null and are skipped.
                ImageButton button0 = getAnswerButton(index, 0);
                ImageButton button1 = getAnswerButton(index, 1);
                ImageButton button2 = getAnswerButton(index, 2);
                ImageButton button3 = getAnswerButton(index, 3);

                if (button0 != null) {
                    button0.setImageResource(off);
                }
                if (button1 != null) {
                    button1.setImageResource(off);
                }
                if (button2 != null) {
                    button2.setImageResource(off);
                }
                if (button3 != null) {
                    button3.setImageResource(off);
                }

                switch (answer) {
                    case 0:
                        if (button0 != null) {
                            button0.setImageResource(on);
                        }
                        selectedAnswers[index] = 0;
                        break;
                    case 1:
                        if (button1 != null) {
                            button1.setImageResource(on);
                        }
                        selectedAnswers[index] = 1;
                        break;
                    case 2:
                        if (button2 != null) {
                            button2.setImageResource(on);
                        }
                        selectedAnswers[index] = 2;
                        break;
                    case 3:
                        if (button3 != null) {
                            button3.setImageResource(on);
                        }
                        selectedAnswers[index] = 3;
                        break;
                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Shows a title-less dialog on a translucent background with the string for alertType: 0
     * score, 1 err_internet, 2 err_data, 3 err_miss. Only type 0 appends param, the score text
     * from showScore; the OK button dismisses it through AlertOkListener.
     */
    protected void showAlert(int alertType, String param) {
        try {
            final Activity activity = (Activity) context;
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            String name = "color_dark_translucent";
            int colorId = AppUtils.getResourceId(activity, "color", name);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(colorId)));

            name = "quizalert";
            int id = AppUtils.getResourceId(activity, "layout", name);
            dialog.setContentView(id);

            TextView textView = (TextView) dialog.findViewById(AppUtils.getResourceId(activity, "id", "quizalerttext"));
            String msgName = "";
            String alertMessage;
            switch (alertType) {
                case 0:
                    msgName = "score";
                    break;
                case 1:
                    msgName = "err_internet";
                    break;
                case 2:
                    msgName = "err_data";
                    break;
                case 3:
                    msgName = "err_miss";
                    break;
            }
            id = AppUtils.getResourceId(activity, "string", msgName);
            alertMessage = getResources().getString(id);
            if (alertType == 0) {
                alertMessage += " " + param;
            }

            textView.setText(alertMessage);
            Button ok = (Button) dialog.findViewById(AppUtils.getResourceId(activity, "id", "quizalertok"));

            ok.setOnClickListener(new AlertOkListener(this, alertType, dialog));

            dialog.show();

        } catch (Exception ex) {
        }
    }

    /**
     * Inflates one quizitem for a question row and appends it to the container. Row columns: 2
     * question type (2 means true/false), 3 correct answer index, 4 question text, 5 to 8 answer
     * texts, 9 explanation, 10 reference. For example questionIndex 0 is shown as "1) " plus
     * column 4.
     */
    protected void addQuestion(int questionIndex, JSONArray data){
        try {
            Activity activity = (Activity) context;
            String layoutName = "quizitem";
            int id = AppUtils.getResourceId(activity, "layout", layoutName);

            RelativeLayout item = (RelativeLayout) inflater.inflate(id, null);

            questionContainer.addView(item);
            TextView textView = (TextView) item.findViewById(AppUtils.getResourceId(activity, "id", "quizquestion"));
            String question = String.valueOf(questionIndex + 1) + ") " + data.getString(4);
            if (question != null) {
                textView.setText(question);
            }

            if (questionIndex == 0) {
                firstQuestion = question;
            }

            // A true/false question shows the localized true and false labels in place of columns
            // 5 and 6 and hides answers 2 and 3.
            boolean trueFalse = (Integer.parseInt(data.getString(2)) == 2);

            // answer 0
            String idName = "quizselectanswer0";
            id = AppUtils.getResourceId(activity, "id", idName);
            int index = answerIndex(questionIndex, 0);
            ImageButton answerButton = (ImageButton) item.findViewById(id);
            // ArrayList.add at an index inserts rather than replaces. On the first build the list
            // grows in order, so question 1, answer 2 lands at 6. When submit re-renders n
            // questions, each insert pushes older buttons up; afterwards positions 0 to 4n-1 hold
            // the new buttons and the old ones sit above them, so getAnswerButton reaches the
            // re-rendered views.
            answerButtons.add(index, answerButton);
            answerButton.setOnClickListener(new FirstAnswerListener(this, questionIndex));

            TextView answerText0 = (TextView) item.findViewById(AppUtils.getResourceId(activity, "id", "quizanswertext0"));
            question = data.getString(5);
            if (trueFalse) {
                question = trueText;
            }
            if (question != null) {
                answerText0.setText(question);
            }

            // answer 1
            idName = "quizselectanswer1";
            id = AppUtils.getResourceId(activity, "id", idName);
            index = answerIndex(questionIndex, 1);
            answerButton = (ImageButton) item.findViewById(id);
            answerButtons.add(index, answerButton);
            answerButton.setOnClickListener(new SecondAnswerListener(this, questionIndex));

            TextView answerText1 = (TextView) item.findViewById(AppUtils.getResourceId(activity, "id", "quizanswertext1"));
            question = data.getString(6);
            if (trueFalse) {
                question = falseText;
            }
            if (question != null) {
                answerText1.setText(question);
            }

            // answer 2
            idName = "quizselectanswer2";
            id = AppUtils.getResourceId(activity, "id", idName);
            index = answerIndex(questionIndex, 2);
            answerButton = (ImageButton) item.findViewById(id);
            answerButtons.add(index, answerButton);
            answerButton.setOnClickListener(new ThirdAnswerListener(this, questionIndex));

            TextView answerText2 = (TextView) item.findViewById(AppUtils.getResourceId(activity, "id", "quizanswertext2"));
            question = data.getString(7);
            if (question != null) {
                answerText2.setText(question);
            }

            // answer 3
            idName = "quizselectanswer3";
            id = AppUtils.getResourceId(activity, "id", idName);
            index = answerIndex(questionIndex, 3);
            answerButton = (ImageButton) item.findViewById(id);
            answerButtons.add(index, answerButton);
            answerButton.setOnClickListener(new FourthAnswerListener(this, questionIndex));

            TextView answerText3 = (TextView) item.findViewById(AppUtils.getResourceId(activity, "id", "quizanswertext3"));
            question = data.getString(8);
            if (question != null) {
                answerText3.setText(question);
            }

            // Rewritten on each render, while selectedAnswers is kept across the re-render.
            int correctAnswer = Integer.parseInt(data.getString(3));
            correctAnswers[questionIndex] = correctAnswer;

            if (trueFalse) {
                View view = item.findViewById(AppUtils.getResourceId(activity, "id", "quizanswer2"));
                view.setVisibility(View.GONE);
                view = item.findViewById(AppUtils.getResourceId(activity, "id", "quizanswer3"));
                view.setVisibility(View.GONE);
            }

            // Only in the re-render after submit: reveals the explanation (column 9), a "more..."
            // link when column 10 is non-empty, the correct answer's number and text in
            // answerColor, then the marks. loadColors must have run first to set answerColor and
            // moreText.
            if (answersShown) {
                item.findViewById(AppUtils.getResourceId(activity, "id", "quizanswersection")).setVisibility(View.VISIBLE);
                textView = (TextView) item.findViewById(AppUtils.getResourceId(activity, "id", "quizexplain"));
                question = data.getString(9);
                if (question != null) textView.setText(question);

                // showRefrence
                textView = (TextView) item.findViewById(AppUtils.getResourceId(activity, "id", "quizref"));
                String ref = data.getString(10);
                if (isNullOrEmpty(ref))
                {
                    textView.setVisibility(View.GONE);
                }
                else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(moreText);
                    underlineText(textView, moreText);
                    textView.setOnClickListener(new ReferenceLinkListener(this, ref));
                }

                // set actual answer text color
                String num = data.getString(3);
                int numInt = Integer.parseInt(num);

                // For example num "2" selects the view quizanswernum2.
                String numName = "quizanswernum" + num;
                id = AppUtils.getResourceId(activity, "id", numName);
                textView = (TextView) item.findViewById(id);
                textView.setTextColor(answerColor);
                switch (numInt){
                    case 0:
                        answerText0.setTextColor(answerColor);
                        break;
                    case 1:
                        answerText1.setTextColor(answerColor);
                        break;
                    case 2:
                        answerText2.setTextColor(answerColor);
                        break;
                    case 3:
                        answerText3.setTextColor(answerColor);
                        break;
                }

                refreshAnswers(questionIndex);
            }
        }
        catch(Exception ex){
        }
    }

    /**
     * Replaces the text with value underlined over its full length.
     */
    protected void underlineText(TextView textView, String value){
        try {
            SpannableString string = new SpannableString(value);
            string.setSpan(new UnderlineSpan(), 0, string.length(), 0);
            textView.setText(string);
        }
        catch(Exception ex){
        }
    }

    /**
     * Opens a reference from column 10 through AppUtils.openUrl; any exception is swallowed.
     */
    protected void openLink(String link){
        try{
            Activity activity = (Activity) context;
            AppUtils.openUrl(activity, link);
        }
        catch(Exception ex){
        }
    }

    /**
     * Maps a question and answer to its slot in answerButtons, four slots per question; for
     * example question 2, answer 3 gives 2 * 4 + 3 = 11.
     */
    protected int answerIndex(int questionIndex, int ansNum){
        return questionIndex * 4 + ansNum;
    }

    /**
     * Titles the page relative to today's stored sequence. When no later sequence is known, it
     * falls back to the days-ago text using daysAgo.
     */
    protected void updateTitle() {
        try {
            // For example a stored sequence of 100 and daysAgo 2 gives 98; with nothing stored
            // getTodayQuizSequence returns 0, which takes the days-ago branch.
            int sequenceNumber = getTodayQuizSequence() - daysAgo;
            long time = 0;
            String dayStr = "";
            if (sequenceNumber <= 0) {
                dayStr = AppUtils.formatDaysAgo(context, daysAgo);
            } else {
                // The sequence times 86400, the seconds in a day, goes to formatDateTime; 98 gives
                // 8467200.
                time = sequenceNumber * 86400;
                dayStr = AppUtils.formatDateTime(context, time);
            }

            dayTitle.setText(AppUtils.toUpperCaseLocale(dayStr));
        }
        catch(Exception ex){
        }
    }

    /**
     * Sizes the per-question state for count questions and marks each answer unselected with -1.
     * The button list starts empty; its capacity only spares regrowth while addQuestion appends
     * four buttons per question.
     */
    protected void allocateArrays(int count){

        try{
            answerButtons = new ArrayList(count * 4);
            selectedAnswers = new int[count];
            correctAnswers = new int[count];

            for (int i = 0; i < count; i++) {
                selectedAnswers[i] = -1;
            }
        }
        catch(Exception ex){
        }
    }

    /**
     * Caches the raw JSON for this page's day so a later visit to a past page can load it without
     * fetching. Nothing is saved when result is empty or no positive sequence is stored; for
     * today's page parseQuiz stores the sequence before calling this.
     */
    protected void saveQuiz(String result){
        try{
            // save quiz
            if (result.length() != 0) {
                int sequence = getTodayQuizSequence();

                if (sequence > 0) {
                    sequence -= daysAgo;
                    // For example, language "en", sequence 100 and daysAgo 2 give key "en98", the
                    // same key loadFromCache reads.
                    String saveKey = language + String.valueOf(sequence);
                    Activity activity = (Activity) context;
                    AppUtils.savePreference(activity, saveKey, result);
                }
            }
        }
        catch(Exception ex){
        }
    }

    /**
     * Returns null instead of throwing when the slot is out of range or the list is unset, which
     * callers test for.
     */
    protected ImageButton getAnswerButton(int questionIndex, int answer)
    {
        ImageButton result = null;
        try{
            int index = answerIndex(questionIndex, answer);
            result = (ImageButton) answerButtons.get(index);
        }
        catch(Exception ex){
        }

        return  result;
    }

    /**
     * Loads answerColor from color_answer and builds moreText as the localized more string plus
     * "...". submit calls this before the re-render that uses both.
     */
    protected void loadColors(){
        try {
            Activity activity = (Activity) context;
            String colorName = "color_answer";
            int colorId = AppUtils.getResourceId(activity, "color", colorName);
            answerColor = activity.getResources().getColor(colorId);

            String moreName = "more";
            int moreid = AppUtils.getResourceId(activity, "string", moreName);
            String more = activity.getResources().getString(moreid);
            moreText = more + "...";
        }
        catch(Exception ex){
        }
    }

    /**
     * Plays raw resource fan0 to fan3 chosen by the score tier; nothing plays unless the lookup
     * gives a positive id.
     */
    protected void playFanSound(int soundIndex){
        try {
            Activity activity = (Activity) context;
            String soundName = "fan" + String.valueOf(soundIndex);
            int soundId = AppUtils.getResourceId(activity, "raw", soundName);
            if (soundId > 0) {
                player.playRaw(soundId);
            }
        }
        catch(Exception ex){
        }
    }

    /**
     * Stores today's sequence code under today_sequence_ plus language, which getTodayQuizSequence
     * reads back, then prunes cached quizzes that are too old.
     */
    protected void saveSequence(String code){
        try {
            String saveKey = "today_sequence_" + language;
            Activity activity = (Activity) context;
            AppUtils.savePreference(activity, saveKey, code);
            clearOldCache(code);
        }
        catch(Exception ex){
        }
    }

    /**
     * Appends the end block below the questions, with a submit button wired to SubmitListener and
     * a share button wired to ShareListener.
     */
    protected void addEndPage(){
        try{
            Activity activity = (Activity) context;
            String pageName = "quizend";
            int id = AppUtils.getResourceId(activity, "layout", pageName);
            RelativeLayout item = (RelativeLayout) inflater.inflate(id, null);
            questionContainer.addView(item);

            Button submit = (Button) item.findViewById(AppUtils.getResourceId(activity, "id", "buttonanswer"));
            Button share = (Button) item.findViewById(AppUtils.getResourceId(activity, "id", "buttonshare"));

            submit.setOnClickListener(new SubmitListener(this));
            share.setOnClickListener(new ShareListener(this));
        }
        catch(Exception ex){
        }
    }

    /**
     * Removes cached quizzes whose sequence is 10 to 29 below code. For example code 100 with
     * language en removes en90 down to en71 and keeps en91 to en100. A non-numeric code throws in
     * parseInt and nothing is removed.
     */
    protected void clearOldCache(String code){
        try{
            int sequence = Integer.parseInt(code);
            String keyName = "";
            Activity activity = (Activity) context;

            for (int i = 10; i < 30; i++) {
                keyName = language + String.valueOf(sequence - i);
                AppUtils.removePreference(activity, keyName);
            }
        }
        catch(Exception ex){
        }
    }

    /**
     * Asks the deep-link helper for a share link of type quiz, with event content language plus
     * _qid and the branchId from the quiz header. Unlike the other methods, a failure here is
     * logged rather than silently dropped.
     */
    public void deeplinkBranch(String title, String subject, boolean shareButtons){
        try {
            String eventContent = language + "_qid";
            BranchUtil.createDeepLink((Activity)this.context, "quiz", eventContent, title, subject, this.branchId, shareButtons);
        }
        catch(Exception ex){
            Log.d("Tracker QuizPage"," deeplinkBranch ex=" + ex);
        }
    }

    /**
     * Today's page (daysAgo 0) always fetches from the quiz service with language and day query
     * parameters; a past page tries the cache first and fetches only when it finds nothing.
     */
    protected void fetchQuizIfNeeded(){
        try{
            boolean fetched = false;
            if (daysAgo > 0) {
                fetched = loadFromCache();
            }

            if (!fetched) {
                fetchUrl("https://quiz.example/quiz/quiz.php?&lang=" + language + "&day=" + daysAgo);
            }
        }
        catch(Exception ex){
        }
    }

    /**
     * Builds the page from JSON text: element 0 is a header whose entries 0 and 1 are the sequence
     * code and branch id, and each later element is one question row. It returns without building
     * when the text, array or question list is empty, or the code or branch id is null or empty.
     * For example a 6-element array gives 5 questions, indexes 0 to 4.
     */
    protected void parseQuiz(String result){

        try{
            JSONArray data;

            if ((result == null) || (result.length() == 0)) return;
            if (result.length() != 0) {
                data = new JSONArray(result);

                if ((data == null) || (data.length() == 0)) return;
                int len = data.length();
                questionCount = len - 1;

                if (questionCount <= 0) return;
                JSONArray headerData = data.getJSONArray(0);
                String code = headerData.getString(0);

                if (isNullOrEmpty(code)) return;
                // Only today's page records the sequence, which dates the other pages and their
                // cache keys.
                if (daysAgo == 0) {
                    saveSequence(code);
                }
                String branch = headerData.getString(1);

                if (isNullOrEmpty(branch)) return;
                branchId = branch;

                // On the re-render after submit the arrays are kept so recorded selections survive
                // for refreshAnswers, and the title and end page are not rebuilt; the new question
                // items are appended below the existing content.
                if (!answersShown) {
                    allocateArrays(questionCount);
                    updateTitle();
                }

                // add quiz questions
                for (int i = 1; i < len; i++) {
                    int questionIndex = i - 1;
                    addQuestion(questionIndex, data.getJSONArray(i));
                }

                // add end page
                if (!answersShown) {
                    addEndPage();
                    // The raw text, not the parsed array, is cached so loadFromCache can feed it
                    // back through this method.
                    saveQuiz(result);
                    pending = false;
                }
            }
        }
        catch(Exception ex){
        }
    }

    /**
     * Starts an asynchronous GET; QuizResponseHandler later calls parseQuiz on success or
     * onFetchFailed on failure.
     */
    protected void fetchUrl(String url){
        try{
            com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

            client.get(url, new QuizResponseHandler(this));
        }
        catch(Exception ex){
        }
    }

    /**
     * Reads the JSON cached under language plus today's sequence minus daysAgo and parses it,
     * returning whether a non-empty entry was found. It returns false without a lookup when no
     * positive sequence is stored, and the result does not depend on whether parsing succeeded.
     */
    protected boolean loadFromCache() {

        cacheLoaded = false;

        try {
            int sequence = getTodayQuizSequence();

            if (sequence <= 0) return false;
            sequence -= daysAgo;
            String keyName = language + String.valueOf(sequence);
            Activity activity = (Activity) context;
            String val = AppUtils.getPreference(activity, keyName);
            cacheLoaded = !(val == null || val.length() == 0);

            // parse the data
            if (cacheLoaded) {
                parseQuiz(val);
            }
        }
        catch(Exception ex){
        }
        return cacheLoaded;
    }

    /**
     * Requires every question to have an answer, otherwise it shows the err_miss alert. On the
     * first complete submit it sets answersShown, loads colors, re-renders from the cached JSON to
     * reveal explanations and marks, and scrolls; each complete submit shows the score 300 ms
     * later through ScoreRunnable on a Handler.
     */
    protected void submit(){
        try {
            boolean answered = true;

            for (int i = 0; i < questionCount; i++) {
                if (selectedAnswers[i] < 0) {
                    answered = false;
                }
            }
            if (answered) {
                finished = true;

                // show right answers
                if (!answersShown) {
                    answersShown = true;
                    loadColors();
                    loadFromCache();
                    scrollToAnswer();
                }

                Handler handler = new Handler();
                Runnable run = new ScoreRunnable(this);
                handler.postDelayed(run, 300);
            } else {
                showAlert(3, null);
            }
        }
        catch(Exception ex){
        }
    }

    /**
     * Marks the quiz as needing a fetch again, so the next isOK call retries, and shows the
     * err_internet alert; the response body is not used.
     */
    protected void onFetchFailed(String result){
        try{
            pending = true;
            showAlert(1, null);
        }
        catch(Exception ex){
        }
    }

    /**
     * Parses the stored today_sequence_ value for the language; a missing or non-numeric value
     * gives 0, which callers treat as no known sequence.
     */
    protected int getTodayQuizSequence() {
        int result = 0;
        try {
            String preferenceKey = "today_sequence_" + language;
            Activity activity = (Activity) context;
            String val = AppUtils.getPreference(activity, preferenceKey);
            result = Integer.parseInt(val);
        } catch (Exception ex) {
            result = 0;
        }
        return result;
    }

    /**
     * Targets the current scroll position plus the screen height less 200 density-independent
     * pixels. For example a 1920-pixel screen at density 3 scrolled to 500 gives 1920 - 600 + 500
     * = 1820; ScrollRunnable smooth-scrolls there after 100 ms.
     */
    protected void scrollToAnswer() {
        try {
            final Activity activity = (Activity) context;
            float density = AppUtils.getScreenDensity(activity);
            int scroll_y = scroller.getScrollY();
            int y = activity.getWindowManager().getDefaultDisplay().getHeight();
            int amount = (int) (y - density * 200.0F) + scroll_y;

            scroller.postDelayed(
                    new ScrollRunnable(this, scroller, amount),
                    100);
        }
        catch(Exception ex){
        }
    }

    /**
     * Counts matches between selectedAnswers and correctAnswers and rounds the percentage up. For
     * example 6 of 7 gives 85.71, shown as 86 %, with fantastic or excellent picked at random and
     * tier 2; 3 of 4 gives 75, notbad and tier 1; below 50 no message is added and tier stays 0.
     * The text is uppercased before the score alert.
     */
    protected void showScore(){
        try {
            Activity activity = (Activity) context;

            // show score
            int usrAnswer = 0;
            int rightAnswer = 0;
            int score = 0;

            for (int i = 0; i < questionCount; i++) {
                usrAnswer = selectedAnswers[i];
                rightAnswer = correctAnswers[i];

                if (usrAnswer == rightAnswer) {
                    score++;
                }
            }

            float pct = (float) score * 100 / questionCount;
            int percent = (int) Math.ceil(pct);

            String alertMessage = String.valueOf(score) + "/" + String.valueOf(questionCount)
                    + " : " + String.valueOf(percent) + " %";
            int random = (int) (Math.random() * 2);
            String msgName = "";
            int id = -1;
            int tier = 0;

            // Rounding up means 99 of 100 already reaches the top tier.
            if (percent >= 99) {
                msgName = (random == 0) ? "perfect" : "impressive";
                tier = 3;
            } else if (percent >= 80) {
                msgName = (random == 0) ? "fantastic" : "excellent";
                tier = 2;
            } else if (percent >= 50) {
                msgName = "notbad";
                tier = 1;
            }
            if (percent >= 50) {
                id = AppUtils.getResourceId(activity, "string", msgName);
                msgName = getResources().getString(id);
                alertMessage += "\n" + msgName;
            }

            alertMessage = AppUtils.toUpperCaseLocale(alertMessage);
            showAlert(0, alertMessage);

            // play success
            playFanSound(tier);
            finished = false;
        }
        catch(Exception ex){
        }
    }

    /**
     * The first call, and the first call after a failed fetch, clear pending and start
     * fetchQuizIfNeeded. The result is true unless pending was set again during the call, so it
     * can be true before an asynchronous fetch has finished.
     */
    public boolean isOK(){

        boolean result = false;
        try{
            if (pending) {
                pending = false;
                fetchQuizIfNeeded();
            }

            result = !pending;
        }
        catch(Exception ex){
        }
        return result;
    }

    /**
     * Shares with the localized takequiz text as title and the first question as subject, with
     * share buttons enabled.
     */
    protected void shareQuiz(){
        try {
            Activity activity = (Activity) context;
            String stringName = "takequiz";
            int stringId = AppUtils.getResourceId(activity, "string", stringName);
            String quizStr = getResources().getString(stringId);
            deeplinkBranch(quizStr, this.firstQuestion, true);
        }
        catch(Exception ex){
        }
    }
}
