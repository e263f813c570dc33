package com.lanretia.ovulationpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
	AppServer server;

	@Before
	public void start() {
		// Started again for each test; failedFetchShowsNetworkAlert stops it itself.
		server = AppServer.start();
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		// Up to 300 rounds of 20 ms, about six seconds. The final check after the loop turns a
		// timeout into a failed assertion.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static String text(View root, String id) {
		// Resolves the id by name in the app's package, so a test needs no R field for it.
		return ((TextView) root.findViewById(root.getResources().getIdentifier(id, "id", "com.lanretia.ovulationpro"))).getText().toString();
	}

	static String alertText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An empty string means the latest dialog is no longer showing.
		return dialog.isShowing() ? text(dialog.getWindow().getDecorView(), "quizalerttext") : "";
	}

	static QuizPage loaded(Quiz quiz, int position) throws Exception {
		// Pages are held by pager position; the cast expects a QuizPage there.
		QuizPage page = (QuizPage) quiz.adapter.pages.get(position);
		waitFor(() -> page.questionContainer.getChildCount() > 0);
		return page;
	}

	@Test
	public void todaysQuizIsAnsweredAndScored() throws Exception {
		Quiz quiz = Robolectric.buildActivity(Quiz.class).setup().get();
		assertEquals(4, quiz.pager.getCurrentItem());
		QuizPage page = loaded(quiz, 4);

		// Whole UTC days since the epoch pick the day by modulo. For example, day 19700 with 7
		// entries gives entry 2 (19700 % 7 = 2).
		long today = System.currentTimeMillis() / 86400000L;
		JSONArray days = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/quiz.json"))));
		JSONArray day = days.getJSONArray((int) (today % days.length()));
		// One card per question plus the card holding the submit button.
		assertEquals(day.length() + 1, page.questionContainer.getChildCount());
		// Cards number questions from "1)", and the question text is field 2 of each question
		// array.
		assertEquals("1) " + day.getJSONArray(0).getString(2), text(page.questionContainer.getChildAt(0), "quizquestion"));

		// submit with the last question unanswered
		View submit = page.questionContainer.getChildAt(day.length()).findViewById(R.id.buttonanswer);
		page.getAnswerButton(0, page.correctAnswers[0]).performClick();
		page.getAnswerButton(1, page.correctAnswers[1]).performClick();
		submit.performClick();
		// Submitting with a question unanswered only shows the err_miss alert, and the test
		// dismisses it.
		assertEquals(quiz.getString(R.string.err_miss), alertText());
		ShadowDialog.getLatestDialog().dismiss();

		// a wrong last answer: 2 of 3
		page.getAnswerButton(2, (page.correctAnswers[2] + 1) % 2).performClick();
		submit.performClick();
		// Submitting adds a card after the submit card. Its answer section shows the explanation,
		// which is field 7 of the first question.
		View revealed = page.questionContainer.getChildAt(day.length() + 1);
		assertEquals(View.VISIBLE, revealed.findViewById(R.id.quizanswersection).getVisibility());
		assertEquals(day.getJSONArray(0).getString(7), text(revealed, "quizexplain"));
		// The score alert is read only after the looper clock moves 300 ms; 2 of 3 is shown
		// rounded as 67 %.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(quiz.getString(R.string.score) + " 2/3 : 67 %\nNOT BAD!", alertText());
	}

	@Test
	public void olderDayIsReadFromCacheTheNextTime() throws Exception {
		Quiz quiz = Robolectric.buildActivity(Quiz.class).setup().get();
		loaded(quiz, 4);
		quiz.tapPrev(null);
		assertEquals(3, quiz.pager.getCurrentItem());
		int cards = loaded(quiz, 3).questionContainer.getChildCount();
		// Requests containing "day=1" are counted after the first visit, so the second visit can
		// be checked to add none.
		long fetches = server.requests().stream().filter(r -> r.contains("day=1")).count();

		Quiz again = Robolectric.buildActivity(Quiz.class).setup().get();
		loaded(again, 4);
		again.tapPrev(null);
		QuizPage page = (QuizPage) again.adapter.pages.get(3);
		// cacheLoaded shows this page was filled from the cache, with the same card count as the
		// fetched one.
		assertTrue(page.cacheLoaded);
		assertEquals(cards, page.questionContainer.getChildCount());
		assertEquals(fetches, server.requests().stream().filter(r -> r.contains("day=1")).count());
	}

	@Test
	public void failedFetchShowsNetworkAlert() throws Exception {
		// With the server stopped the quiz fetch fails; the finally block starts a server again
		// even when an assertion fails.
		server.stop();
		try {
			Robolectric.buildActivity(Quiz.class).setup();
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
			// The application's string is used because the activity built above is not kept.
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_internet), alertText());
		} finally {
			AppServer.start();
		}
	}
}
