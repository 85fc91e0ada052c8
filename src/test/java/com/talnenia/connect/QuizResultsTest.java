/*
 * Robolectric tests of the screens that report on a finished quiz attempt: the analysis with its
 * feedback sheet and per-question review, the subject and chapter breakdowns, the score lists and
 * the statistics charts. Before each test the student is signed in and Prefs is given the quiz and
 * attempt ids that select what these screens show. Lists are read by creating and binding a view
 * holder through the adapter instead of laying the list out. One stub server serves the whole
 * class, and the one test that edits a held quiz puts it back in a finally block.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.anychart.AnyChartView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.PicassoProvider;
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity;
import com.talnenia.connect.ui.parent.analysis.fragments.QuestionMCQReviewFragment;
import com.talnenia.connect.views.profile.MyScoreActivity;
import com.talnenia.connect.views.profile.MyStatisticsActivity;
import com.talnenia.connect.views.stats.MyStatsActivity;
import java.time.Duration;
import me.panpf.swsv.SpiderWebScoreView;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.Held;
import stubserver.StubServer;

/**
 * The results of the student's finished attempt of the Maths Practice Test (seeded: one right,
 * one wrong, one left), its analysis, his scores and his stats.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizResultsTest {
    /**
     * Limit passed to every wait in this class.
     */
    private static final Duration WAIT = Duration.ofSeconds(20);
    private static StubServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void signIn() {
        Backend.signIn(server, Backend.STUDENT_PHONE);
        // Set afresh before every test, since the last test points attempt_id at an unknown
        // attempt.
        Prefs.putString("current_quiz_id", "quiz-3");
        Prefs.putString("attempt_id", "attempt-1");
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void theAnalysisAfterAQuizTakesFeedbackAndReviewsEachQuestion() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizAnalysisActivity.class).putExtra("callingactivity", "Quiz");
        AppCompatActivity analysis = (AppCompatActivity) Screens.start(intent);
        // 3 comes from the attempt's one right answer at +4, one wrong at -1 and one left at 0: 4
        // - 1 + 0 = 3.
        assertTrue(Screens.waitFor(() -> "3".equals(text(analysis, R.id.tvTotalScore)), WAIT));
        assertEquals("1", text(analysis, R.id.tvCorrectQuestions));
        assertEquals("1", text(analysis, R.id.tvWrongQuestion));
        assertEquals("2", text(analysis, R.id.tvQestionsAttempted));
        // 50.0% is 1 correct out of 2 attempted; the unanswered question is left out of the base.
        assertEquals("50.0%", text(analysis, R.id.tvpercent));
        // The time reads as minutes and seconds with a trailing space, so 105 seconds in all shows
        // as "01 min 45 sec ".
        assertEquals("01 min 45 sec ", text(analysis, R.id.tvResponseTime));

        // The rating sheet is found by its fragment tag and read through its view.
        View sheet = analysis.getSupportFragmentManager().findFragmentByTag("Rating fragment").getView();
        ((ViewGroup) sheet.findViewById(R.id.smile_rating)).getChildAt(3).performClick();
        ((EditText) sheet.findViewById(R.id.etFeedback)).setText("Good questions");
        sheet.findViewById(R.id.btSubmit).performClick();
        // Exactly one feedback with feedbackableId quiz-3 must reach the server.
        assertTrue(Screens.waitFor(() -> Held.where(server, "feedbacks", "feedbackableId", "quiz-3").size() == 1, WAIT));
        assertEquals("4", Held.where(server, "feedbacks", "feedbackableId", "quiz-3").get(0).get("rating").getAsString());

        analysis.findViewById(R.id.btDetailedAnalysis).performClick();
        AppCompatActivity detailed = (AppCompatActivity) Screens.start(shadowOf(analysis).getNextStartedActivity());
        assertTrue(Screens.waitFor(() -> detailed.findViewById(R.id.rvIndividual) != null, WAIT));
        RecyclerView list = detailed.findViewById(R.id.rvIndividual);
        assertEquals(3, list.getAdapter().getItemCount());
        // A holder of view type 0 is created and bound to position 1 directly, so the second
        // question's row can be read without laying out the list; it shows 65 sec.
        RecyclerView.ViewHolder second = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(second, 1);
        assertEquals("65 sec", ((TextView) second.itemView.findViewById(R.id.time_your)).getText().toString());
        // Clicking the row opens a QuestionMCQReviewFragment for question 2, the wrong answer, so
        // it shows -1 marks.
        second.itemView.performClick();
        assertTrue(Screens.waitFor(() -> review(detailed) != null && review(detailed).getView() != null, WAIT));
        assertEquals("-1", ((TextView) review(detailed).getView().findViewById(R.id.marks_awarded)).getText().toString());
        assertEquals("2", ((TextView) review(detailed).getView().findViewById(R.id.tv_queNo)).getText().toString());
    }

    @Test
    public void subjectsOpenTheirChapters() throws Exception {
        // Started without the callingactivity extra, unlike the analysis in the test above.
        Activity analysis = Screens.start(new Intent(RuntimeEnvironment.getApplication(), QuizAnalysisActivity.class));
        analysis.findViewById(R.id.rl_subjects).performClick();
        Activity subjects = Screens.start(shadowOf(analysis).getNextStartedActivity());
        RecyclerView list = subjects.findViewById(R.id.rvAnalysis);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null, WAIT));
        // Two subjects, Maths at position 0 with one incorrect answer.
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder maths = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(maths, 0);
        assertEquals("Maths", ((TextView) maths.itemView.findViewById(R.id.subject_name)).getText().toString());
        assertEquals("Incorrect 1", ((TextView) maths.itemView.findViewById(R.id.in_correct_answers)).getText().toString());

        maths.itemView.performClick();
        Activity chapters = Screens.start(shadowOf(subjects).getNextStartedActivity());
        RecyclerView chapterList = chapters.findViewById(R.id.rvAnalysis);
        assertTrue(Screens.waitFor(() -> chapterList.getAdapter() != null, WAIT));
        // Two chapters under Maths; position 1 is Arithmetic with 0 right out of 1, written "0/1".
        assertEquals(2, chapterList.getAdapter().getItemCount());
        RecyclerView.ViewHolder arithmetic = chapterList.getAdapter().createViewHolder(chapterList, 0);
        chapterList.getAdapter().bindViewHolder(arithmetic, 1);
        assertEquals("Arithmetic", ((TextView) arithmetic.itemView.findViewById(R.id.chapter_name)).getText().toString());
        assertEquals("0/1", ((TextView) arithmetic.itemView.findViewById(R.id.correctIncorrect)).getText().toString());
    }

    @Test
    public void myScoresListTheAttemptsOfEachQuizAndMyStatsChartThem() throws Exception {
        Activity scores = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MyScoreActivity.class));
        RecyclerView quizzes = scores.findViewById(R.id.rvQuizList);
        assertTrue(Screens.waitFor(() -> quizzes.getAdapter() != null, WAIT));
        // Four quizzes with Maths Practice Test at position 2; that row's item view is itself the
        // TextView.
        assertEquals(4, quizzes.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = quizzes.getAdapter().createViewHolder(quizzes, 0);
        quizzes.getAdapter().bindViewHolder(row, 2);
        assertEquals("Maths Practice Test", ((TextView) row.itemView).getText().toString());
        row.itemView.performClick();
        Activity attempts = Screens.start(shadowOf(scores).getNextStartedActivity());
        RecyclerView list = attempts.findViewById(R.id.rvQuizScoreList);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null, WAIT));
        // The attempts list for that quiz holds its one attempt.
        assertEquals(1, list.getAdapter().getItemCount());

        Activity stats = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MyStatsActivity.class));
        SpiderWebScoreView web = stats.findViewById(R.id.spiderWeb_mainActivity_1);
        // Two scores, 50 and 0, each compared within 0.01.
        assertTrue(Screens.waitFor(() -> web.getScores().length == 2, WAIT));
        assertArrayEquals(new float[] {50f, 0f}, web.getScores(), 0.01f);
        assertTrue(Screens.waitFor(() -> ((AnyChartView) stats.findViewById(R.id.mp_combined)).getChart() != null, WAIT));
        // The chart is built once more with quizName removed from the held quiz, to check that a
        // quiz without a name still gets a chart.
        JsonObject quiz = Backend.held(server, "quizzes", "_id", "quiz-3");
        JsonElement name = quiz.remove("quizName");
        try {
            Activity unnamed = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MyStatsActivity.class));
            assertTrue(Screens.waitFor(() -> ((AnyChartView) unnamed.findViewById(R.id.mp_combined)).getChart() != null, WAIT));
        } finally {
            // Put back in finally, even when the wait fails, as the server is kept for every test
            // of the class.
            quiz.add("quizName", name);
        }

        // Picasso's provider is set up just before the statistics screen, the only screen this
        // test starts after it.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity statistics = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MyStatisticsActivity.class));
        assertTrue(Screens.waitFor(() -> "Ravi Kumar".equals(text(statistics, R.id.tvUserName)), WAIT));
    }

    @Test
    public void aQuizNotYetAttemptedHasNoScoresAndAnUnknownAttemptHasNoAnalysis() throws Exception {
        // quiz-1, not yet attempted, is passed as quizid, so the attempts screen must show its
        // empty view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.talnenia.connect.views.profile.QuizAttemptActivity.class).putExtra("quizid", "quiz-1");
        Activity attempts = Screens.start(intent);
        assertTrue(Screens.waitFor(() -> attempts.findViewById(R.id.ll_noQuizAttempt).getVisibility() == View.VISIBLE, WAIT));

        // Overrides the attempt id set in signIn for the rest of this test; the analysis is then
        // expected to toast "No such attempt".
        Prefs.putString("attempt_id", "attempt-unknown");
        Screens.start(new Intent(RuntimeEnvironment.getApplication(), QuizAnalysisActivity.class));
        assertTrue(Screens.waitFor(() -> "No such attempt".equals(ShadowToast.getTextOfLatestToast()), WAIT));
    }

    /**
     * Returns the first review fragment the activity's fragment manager holds, or null while none
     * has been added yet.
     */
    private static Fragment review(AppCompatActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuestionMCQReviewFragment) return f;
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
