/*
 * Robolectric tests of a student giving quizzes: answering single-choice, multiple-choice, numeric
 * and passage questions, leaving and resuming an attempt, flagging a question, running out of
 * time, and being refused a quiz that is not open. A quiz is given the way the student would, by
 * clicking Give Test on a row of the quizzes tab hosted in a bare activity and building
 * QuizActivity from the intent that click starts. Answers are checked where the server holds them,
 * in its attempts collection, and scores on the analysis screen that opens after finishing. The
 * quiz screens built are kept in started and paused after each test.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnenia.connect.persistance.dao.ApplicationDao;
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity;
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity;
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel;
import com.talnenia.connect.views.quiz.QuizNewFragment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Held;
import stubserver.StubServer;

/** The student takes a quiz of his batch from the quizzes tab; the server scores it. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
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

    /** The quiz screens started, paused after each test so that their connection checks stop. */
    private final List<ActivityController<QuizActivity>> started = new ArrayList<>();

    @Before
    public void signIn() {
        Backend.signIn(server, Backend.STUDENT_PHONE);
    }

    @After
    public void pauseQuizzes() throws InterruptedException {
        // JUnit makes a new instance for every test, so started holds only the quiz screens built
        // by the test that just ran.
        for (ActivityController<QuizActivity> quiz : started) quiz.pause();
        Screens.settle();
    }

    @Test
    public void theStudentAnswersEachKindOfQuestionAndTheServerScoresTheAttempt() throws Exception {
        // Index 0 of the ongoing list is quiz-1, whose five questions are single-choice,
        // multiple-choice, numeric and a passage with two questions.
        QuizActivity quiz = giveTest(0);
        answer(quiz, 0, R.id.option1_web);                 // SCQ, right: +4
        next(quiz);
        // Both options are clicked in turn, so two answers of the multiple-choice question are
        // chosen.
        answer(quiz, 1, R.id.option2_web, R.id.option4_web); // MCQ, both right: +4
        next(quiz);
        // The server's reply marks the answer on the screen acknowledged on the device, with its options.
        ApplicationDao dao = Backend.get(ApplicationDao.class);
        assertTrue(Screens.waitFor(() -> dao.getQuestionStatusById("q2").ques_status == 1, WAIT));
        assertEquals("[q2-b, q2-d]", dao.getQuestionStatusById("q2").optionId);
        ((EditText) page(quiz, 2).getView().findViewById(R.id.user_answer)).setText("12"); // numeric, right: +4
        next(quiz);
        // The fourth page is the passage's first question, and its page carries the PASSAGE label.
        assertTrue(Screens.texts(quiz).contains("PASSAGE"));
        answer(quiz, 3, R.id.option2_web);                 // the passage's first question, right: +4
        next(quiz);
        answer(quiz, 4, R.id.option2_web);                 // its second, wrong: -1
        next(quiz);
        // The five held responses are joined with spaces into one string, options in brackets and
        // the typed answer as it is, and compared in a single wait, so a partly saved attempt
        // keeps the wait going.
        assertTrue(Screens.waitFor(() -> "[q1-a] [q2-b, q2-d] 12 [q4-1-b] [q4-2-b]".equals(held("quiz-1", "q1") + " " + held("quiz-1", "q2")
                + " " + held("quiz-1", "q3") + " " + held("quiz-1", "q4-1") + " " + held("quiz-1", "q4-2")), WAIT));

        // After Next on the last page the latest dialog is the end-quiz one, whose finish button
        // ends the attempt.
        Dialog finish = ShadowDialog.getLatestDialog();
        finish.findViewById(R.id.dialog_end_quiz_btn_finish).performClick();
        // The started intent must name QuizAnalysisActivity, and the server's attempt must be
        // marked finished.
        Intent next = waitForStart(quiz);
        assertEquals(QuizAnalysisActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(attempt("quiz-1").get("finished").getAsBoolean());

        Activity analysis = Screens.start(next);
        // 15 = 4 + 4 + 4 + 4 - 1 for four right and one wrong, and 80.0% is 4 correct out of 5
        // attempted.
        assertTrue(Screens.waitFor(() -> "15".equals(text(analysis, R.id.tvTotalScore)), WAIT));
        assertEquals("4", text(analysis, R.id.tvCorrectQuestions));
        assertEquals("1", text(analysis, R.id.tvWrongQuestion));
        assertEquals("80.0%", text(analysis, R.id.tvpercent));

        // The detailed review: the passage's row shows the time of its questions and opens the one chosen.
        analysis.findViewById(R.id.btDetailedAnalysis).performClick();
        AppCompatActivity detailed = (AppCompatActivity) Screens.start(waitForStart(analysis));
        assertTrue(Screens.waitFor(() -> detailed.findViewById(R.id.rvIndividual) != null, WAIT));
        // Row 3 is the passage: questions 1 to 3 take one row each and the passage's two questions
        // share the fourth.
        View passage = ScreenFlow.row(detailed.findViewById(R.id.rvIndividual), 3);
        // The expected time is the sum of responseTime over the responses whose questionId starts
        // with q4-, so times of 20 and 30 would have to show as "50 sec".
        int seconds = 0;
        for (com.google.gson.JsonElement e : attempt("quiz-1").getAsJsonArray("responses")) {
            if (e.getAsJsonObject().get("questionId").getAsString().startsWith("q4-")) seconds += e.getAsJsonObject().get("responseTime").getAsInt();
        }
        assertEquals(seconds + " sec", ScreenFlow.text(passage, R.id.time_your));
        passage.performClick();
        // Clicking the passage row opens a dialog listing its questions; item 1 is the passage's
        // second one, numbered 5 in the quiz.
        ListView parts = ((androidx.appcompat.app.AlertDialog) ScreenFlow.dialogWith(R.id.select_dialog_listview)).getListView();
        assertEquals("Question 5", ((TextView) parts.getAdapter().getView(1, null, parts)).getText().toString());
        // performItemClick with position 1 and id 1 opens the review of that question.
        parts.performItemClick(parts.getAdapter().getView(1, null, parts), 1, 1);
        assertTrue(Screens.waitFor(() -> review(detailed) != null && review(detailed).getView() != null, WAIT));
        // Question 5 was the wrong answer, so it shows -1 marks.
        assertEquals("5", text(review(detailed), R.id.tv_queNo));
        assertEquals("-1", text(review(detailed), R.id.marks_awarded));
    }

    @Test
    public void anUnfinishedAttemptResumesWithItsAnswersAndTheTimeLeftAndTheToolbarFinishSendsThePageOnScreen() throws Exception {
        // Index 1 of the ongoing list is quiz-5, which has two pages.
        QuizActivity quiz = giveTest(1);
        // The attempt id saved on starting, compared after resuming to show that the same attempt
        // goes on.
        String attemptId = Prefs.getString("attempt_id", "");
        answer(quiz, 0, R.id.option2_web);
        next(quiz);
        assertTrue(Screens.waitFor(() -> "[p1-b]".equals(held("quiz-5", "p1")), WAIT));
        // Back asks to leave; its positive button ends the screen, and idling the main looper runs
        // that finish before isFinishing is checked.
        quiz.onBackPressed();
        androidx.appcompat.app.AlertDialog exit = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quiz.isFinishing());

        // Giving the same quiz again resumes the unfinished attempt.
        QuizActivity resumed = giveTest(1);
        Intent intent = resumed.getIntent();
        // The resume intent carries the string extra keyed "false" set to "true", and a quiz_timer
        // between 1 and 10 inclusive.
        assertEquals("true", intent.getStringExtra("false"));
        assertTrue(intent.getLongExtra("quiz_timer", 0) > 0 && intent.getLongExtra("quiz_timer", 0) <= 10);
        assertEquals(attemptId, Prefs.getString("attempt_id", ""));
        // The answer given before leaving is back in the answer map, and its option view wbOptTwo
        // is shown in correct_color.
        assertEquals("[p1-b]", QuizActivity.Companion.getAnswerMap().get("p1").getAnswer().toString());
        WebView chosen = page(resumed, 0).getView().findViewById(R.id.wbOptTwo);
        assertEquals(ContextCompat.getColor(resumed, R.color.correct_color), shadowOf(chosen).getBackgroundColor());

        // The filter menu shows the question-number list; binding its position 1 and clicking it
        // moves the pager to page 1.
        shadowOf(resumed).clickMenuItem(R.id.filter);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView numbers = resumed.findViewById(R.id.rvQuestionStatus);
        RecyclerView.ViewHolder second = numbers.getAdapter().createViewHolder(numbers, 0);
        numbers.getAdapter().bindViewHolder(second, 1);
        second.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) resumed.findViewById(R.id.vpPager)).getCurrentItem());

        ((EditText) page(resumed, 1).getView().findViewById(R.id.user_answer)).setText("6"); // the last page, numeric, right: +4
        // The toolbar finish is used without pressing Next, yet p2's typed 6 must be held: the
        // page on screen is sent with the finish.
        shadowOf(resumed).clickMenuItem(R.id.finish);
        ScreenFlow.dialogWith(R.id.dialog_end_quiz_btn_finish).findViewById(R.id.dialog_end_quiz_btn_finish).performClick();
        Activity analysis = Screens.start(waitForStart(resumed));
        assertEquals("6", held("quiz-5", "p2"));
        // 8 = 4 + 4, both questions right.
        assertTrue(Screens.waitFor(() -> "8".equals(text(analysis, R.id.tvTotalScore)), WAIT));
    }

    @Test
    public void aQuestionCanBeFlaggedAndWhenTheTimeIsUpTheAttemptCanOnlyBeSubmittedWithThePageOnScreen() throws Exception {
        QuizActivity quiz = giveTest(1);
        answer(quiz, 0, R.id.option2_web);
        // The flag menu opens a dialog whose button must store one flag for p1 on the server.
        shadowOf(quiz).clickMenuItem(R.id.flag_question);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btFlagQuestion).performClick();
        assertTrue(Screens.waitFor(() -> Held.where(server, "flags", "flagableId", "p1").size() == 1, WAIT));

        // The main looper's clock moves on 11 minutes, past the quiz's time, after which the
        // time-up dialog must be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        Dialog timeUp = ShadowDialog.getLatestDialog();
        assertTrue(timeUp.isShowing());
        // Submitting from the time-up dialog opens the analysis, and the p1 answer, on screen when
        // time ran out, is held.
        timeUp.findViewById(R.id.dialog_timeout_quiz_btn_submit).performClick();
        assertEquals(QuizAnalysisActivity.class.getName(), waitForStart(quiz).getComponent().getClassName());
        assertTrue(attempt("quiz-5").get("finished").getAsBoolean());
        assertEquals("[p1-b]", held("quiz-5", "p1"));
    }

    @Test
    public void anUpcomingQuizCannotBeGivenAndTheServerRefusesToBeginIt() throws Exception {
        QuizNewFragment quizzes = showQuizzes();
        // Page 1 of the quizzes pager is selected; the wait then needs more than one list among
        // the pager's children.
        quizzes.quizViewPager.setCurrentItem(1);
        assertTrue(Screens.waitFor(() -> quizzes.quizViewPager.getChildCount() > 1, WAIT));
        RecyclerView.ViewHolder row = null;
        // Each child list's first row is bound and its heading compared; row keeps the last match.
        for (int i = 0; i < quizzes.quizViewPager.getChildCount(); i++) {
            RecyclerView list = (RecyclerView) quizzes.quizViewPager.getChildAt(i);
            RecyclerView.ViewHolder candidate = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(candidate, 0);
            if (((TextView) candidate.itemView.findViewById(R.id.tvHeading)).getText().toString().equals("Half-yearly Mock Exam")) row = candidate;
        }
        assertNotNull(row);
        // The upcoming quiz's Give Test card is hidden.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.cdGiveTest).getVisibility());

        QuizFetchViewModel quizFetch = Backend.get(QuizFetchViewModel.class);
        // With the card hidden, the attempt is begun through the view model directly, and the
        // server's refusal must arrive as the quizError message.
        quizFetch.beginAttempt("quiz-2");
        assertTrue(Screens.waitFor(() -> quizFetch.quizError().getValue() != null, WAIT));
        assertEquals("This quiz is not open now", quizFetch.quizError().getValue());
    }

    /** Opens the quizzes tab, gives the ongoing quiz at index and returns its screen once its questions show. */
    private static QuizNewFragment showQuizzes() throws InterruptedException {
        // A plain AppCompatActivity hosts the tab; commitNow attaches the fragment at once, so its
        // pager exists when the wait starts. The method returns once the pager has a child and
        // gives no quiz.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        QuizNewFragment quizzes = new QuizNewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, quizzes).commitNow();
        assertTrue(Screens.waitFor(() -> quizzes.quizViewPager.getChildCount() > 0, WAIT));
        return quizzes;
    }

    /**
     * Binds row index of the ongoing list, the pager's first child, clicks its Give Test card and
     * builds QuizActivity from the intent the host was asked to start.
     */
    private QuizActivity giveTest(int index) throws Exception {
        QuizNewFragment quizzes = showQuizzes();
        Activity host = quizzes.requireActivity();
        RecyclerView ongoing = (RecyclerView) quizzes.quizViewPager.getChildAt(0);
        RecyclerView.ViewHolder row = ongoing.getAdapter().createViewHolder(ongoing, 0);
        ongoing.getAdapter().bindViewHolder(row, index);
        row.itemView.findViewById(R.id.cdGiveTest).performClick();
        ActivityController<QuizActivity> controller = Robolectric.buildActivity(QuizActivity.class, waitForStart(host)).setup();
        // Kept so that pauseQuizzes pauses this screen after the test.
        started.add(controller);
        QuizActivity quiz = controller.get();
        // Returns only after page 1 has its view and getAvailability returns true.
        assertTrue(Screens.waitFor(() -> page(quiz, 0) != null && page(quiz, 0).getView() != null && QuizActivity.Companion.getAvailability(), WAIT));
        return quiz;
    }

    private static Intent waitForStart(Activity from) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it finds, since lambdas cannot
        // assign local variables; each getNextStartedActivity call removes the intent it returns,
        // so the one found must be kept.
        Intent[] next = new Intent[1];
        assertTrue(Screens.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, WAIT));
        return next[0];
    }

    private static Fragment page(QuizActivity quiz, int position) {
        for (Fragment f : quiz.getSupportFragmentManager().getFragments()) {
            // Pages carry a 1-based QUENO argument, so position 0 matches QUENO 1; fragments
            // without arguments are skipped.
            if (f.getArguments() != null && f.getArguments().getInt("QUENO") == position + 1) return f;
        }
        return null;
    }

    private static void answer(QuizActivity quiz, int position, int... options) throws InterruptedException {
        assertTrue(Screens.waitFor(() -> page(quiz, position) != null && page(quiz, position).getView() != null, WAIT));
        // Options are clicked in the order given.
        for (int option : options) page(quiz, position).getView().findViewById(option).performClick();
    }

    private static void next(QuizActivity quiz) throws InterruptedException {
        quiz.findViewById(R.id.btNext).performClick();
        // Idling the main looper runs the work the click posted before the next step reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The question review the detailed analysis opened over its list. */
    private static Fragment review(AppCompatActivity detailed) {
        // Looked up by the content container of the detailed screen.
        return detailed.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The student's last attempt of the quiz, as the server holds it. */
    private static JsonObject attempt(String quizId) {
        List<JsonObject> attempts = Held.where(server, "attempts", "quizId", quizId);
        // The last of the quiz's held attempts, or null when the student has none.
        return attempts.isEmpty() ? null : attempts.get(attempts.size() - 1);
    }

    /** The response the server holds for the question in the student's last attempt of the quiz: the options, or the typed answer. */
    private static String held(String quizId, String questionId) {
        JsonObject a = attempt(quizId);
        // With no attempt an empty array is looped over, so the result is null.
        for (com.google.gson.JsonElement e : a == null ? new JsonArray() : a.getAsJsonArray("responses")) {
            JsonObject r = e.getAsJsonObject();
            if (!r.get("questionId").getAsString().equals(questionId)) continue;
            // Options turn into text such as "[q2-b, q2-d]": the JSON array ["q2-b","q2-d"] loses
            // its quotes and gains a space after each comma; a response with no options gives its
            // typed answer instead.
            return r.getAsJsonArray("options").size() > 0 ? r.getAsJsonArray("options").toString().replace("\"", "").replace(",", ", ") : r.get("answer").getAsString();
        }
        return null;
    }
}
