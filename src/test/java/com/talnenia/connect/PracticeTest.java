/*
 * Walks a signed-in student through practice, doubts and challenges under Robolectric, with one
 * stub server per class and offline images installed before each test. Pages from the homepage are
 * hosted by show in a bare AppCompatActivity. Each next screen is reached with tapRow, which finds
 * a list row by its text and taps it, and then with Screens.next, which takes the activity that
 * was started. Answers go through the question screen's radio options and next button. Each result
 * is checked on the server's collections through last and on the analysis, score or stats screen
 * opened afterwards. Two tests check refusals: an unanswered question and a challenge on a chapter
 * id the server does not know.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.abc.connect.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.ui.parent.doubts.DoubtsFragment;
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtActivity;
import com.talnenia.connect.ui.parent.practice.PracticeActivity;
import com.talnenia.connect.ui.parent.practice.PracticeAnalysisActivity;
import com.talnenia.connect.ui.parent.practice.PracticeDetailsActivity;
import com.talnenia.connect.ui.parent.practice.PracticeFragment;
import com.talnenia.connect.ui.parent.practice.PracticeSubTopicActivity;
import com.talnenia.connect.ui.parent.practice.challenege.ChallengeActivity;
import com.talnenia.connect.ui.parent.practice.challenege.ChallengeAnalysisActivity;
import com.talnenia.connect.ui.parent.practice.challenege.ChallengeCreatorActivity;
import com.talnenia.connect.ui.parent.practice.challenege.MyChallengeNewActivity;
import com.talnenia.connect.views.practice.PracticeSubjectActivity;
import com.talnenia.connect.views.profile.MyScoreActivity;
import com.talnenia.connect.views.stats.StatsFragment;
import java.time.Duration;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** The student practises a sub-topic, sees his analysis and scores, takes a challenge, and his profile counts them. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    private static final Duration WAIT = Duration.ofSeconds(30);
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
        OfflineImages.install();
        // Images are made offline before the sign-in, in the same per-test hook.
        Backend.signIn(server, Backend.STUDENT_PHONE);
    }

    /** Shows the fragment in a screen of its own, as the homepage's pages do. */
    private static AppCompatActivity show(Fragment fragment) {
        // A bare AppCompatActivity is the host, so only the fragment's own views and code run.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views exist when show returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** Waits for the row of the list that shows the text, and taps the view of that row with the id (the row itself for 0). */
    private static void tapRow(Activity activity, int listId, String text, int viewId) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        View[] row = new View[1];
        // Rows are searched again on each poll because the list fills asynchronously; each poll
        // also needs the text somewhere on the screen.
        assertTrue(text + " listed", Screens.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // If several children hold the text, the last one checked is kept.
                if (Screens.texts(activity).contains(text) && contains(list.getChildAt(i), text)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        }, WAIT));
        (viewId == 0 ? row[0] : row[0].findViewById(viewId)).performClick();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text exactly;
     * any other view is only searched through its children.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (contains(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Answers the question showing with the option at index and goes on. */
    private static void answer(Activity activity, int index) throws InterruptedException {
        // Waits for the question block first, since questions arrive from the server.
        assertTrue(Screens.waitFor(() -> activity.findViewById(R.id.llQuestion).getVisibility() == View.VISIBLE, WAIT));
        ((RadioGroup) activity.findViewById(R.id.rgOptions)).getChildAt(index).performClick();
        // Picking an option does not advance; the next button submits it.
        activity.findViewById(R.id.btNextQuestion).performClick();
    }

    private static JsonObject last(String collection) {
        JsonArray items = server.collection(collection);
        // Null for an empty collection, else its newest element.
        return items.size() == 0 ? null : items.get(items.size() - 1).getAsJsonObject();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void theStudentPractisesASubTopicAndSeesHisAnalysisAndScore() throws Exception {
        PracticeFragment practice = new PracticeFragment();
        AppCompatActivity home = show(practice);
        // Marks the hosted fragment's menu visible, as it would be for the page on show.
        practice.setMenuVisibility(true);
        // Course, subject, chapter and sub-topic are chosen by their texts, each screen taken from
        // the one before it.
        tapRow(home, R.id.courses_recycler, "Science Foundation", 0);
        Activity subjects = Screens.next(home, PracticeSubjectActivity.class);
        tapRow(subjects, R.id.rvSubjects, "Physics", 0);
        Activity chapters = Screens.next(subjects, PracticeDetailsActivity.class);
        tapRow(chapters, R.id.rvChapters, "Motion", 0);
        Activity subTopics = Screens.next(chapters, PracticeSubTopicActivity.class);
        // For the sub-topic the practise button inside the row is tapped, not the row itself.
        tapRow(subTopics, R.id.rvSubTopicName, "Speed and velocity", R.id.btPracticeSubtopic);
        Activity questions = Screens.next(subTopics, PracticeActivity.class);

        // Two questions are answered with options 1 and 0; the server must then count one correct
        // and one incorrect answer.
        answer(questions, 1);
        // After the first answer the counter moves to the second of two.
        assertEquals("Question 2 of 2", text(questions, R.id.tvQuestionCount));
        answer(questions, 0);
        // The attempt is read from the server only once the question screen is finishing.
        assertTrue(Screens.waitFor(questions::isFinishing, WAIT));
        JsonObject attempt = last("practiceAttempts");
        assertEquals("subtopic-1", attempt.get("practicableId").getAsString());
        assertEquals("finished", attempt.get("status").getAsString());
        assertEquals(1, attempt.get("correct").getAsInt());
        assertEquals(1, attempt.get("incorrect").getAsInt());

        // With 1 correct of 2 attempted, the analysis shows 50.0 as the percentage.
        Activity analysis = Screens.next(questions, PracticeAnalysisActivity.class);
        assertEquals("1", text(analysis, R.id.tvCorrectQuestions));
        assertEquals("1", text(analysis, R.id.tvWrongQuestion));
        assertEquals("2", text(analysis, R.id.tvQestionsAttempted));
        assertEquals("50.0", text(analysis, R.id.tvpercent));

        // The stats page holds the button that opens the score screen.
        AppCompatActivity profileTab = show(new StatsFragment());
        profileTab.findViewById(R.id.btStatsMyScores).performClick();
        Activity scores = Screens.next(profileTab, MyScoreActivity.class);
        ((TabLayout) scores.findViewById(R.id.scoreTab)).getTabAt(1).select();
        // The second score tab lists the chapter with its percentage on a second line.
        assertTrue(Screens.waitFor(() -> Screens.texts(scores).contains("Motion\n50.0 %"), WAIT));
    }

    @Test
    public void aDoubtAskedAndAPracticeDoneCountOnHisProfileTab() throws Exception {
        // Kept as a controller so the stats page can later be paused and resumed.
        ActivityController<AppCompatActivity> tab = Robolectric.buildActivity(AppCompatActivity.class).setup();
        tab.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StatsFragment()).commitNow();
        // The two starting counts are read only after the course count has loaded.
        assertTrue(Screens.waitFor(() -> text(tab.get(), R.id.tvStatsCourses).equals("1"), WAIT));
        // Starting counts are read rather than fixed, since earlier tests in the class share the
        // same server.
        int doubts = Integer.parseInt(text(tab.get(), R.id.tvStatsDoubts));
        int practices = Integer.parseInt(text(tab.get(), R.id.tvStatsPractice));

        AppCompatActivity doubtsTab = show(new DoubtsFragment());
        // The ask button is used only once the doubts page shows three tabs.
        assertTrue(Screens.waitFor(() -> ((TabLayout) doubtsTab.findViewById(R.id.doubtsTabs)).getTabCount() == 3, WAIT));
        doubtsTab.findViewById(R.id.btAskDoubt).performClick();
        Activity ask = Screens.next(doubtsTab, AskDoubtActivity.class);
        // ScreenFlow.choose picks the first subject, then the first chapter.
        ScreenFlow.choose(ask.findViewById(R.id.select_subject), 0);
        ScreenFlow.choose(ask.findViewById(R.id.select_chapter), 0);
        ((EditText) ask.findViewById(R.id.title_editText)).setText("Why is the sky blue?");
        ((EditText) ask.findViewById(R.id.desc_edit_text)).setText("And red at sunset.");
        ask.findViewById(R.id.submit_doubt_ripple).performClick();
        // The ask screen finishing is the sign that the doubt was submitted.
        assertTrue(Screens.waitFor(ask::isFinishing, WAIT));
        // A chapter practice is opened directly and answered to raise the practice count.
        Activity questions = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PracticeActivity.class)
                .putExtra("practice_topic_id", "chapter-2").putExtra("practice_type", "Chapter"));
        answer(questions, 0);
        assertTrue(Screens.waitFor(questions::isFinishing, WAIT));

        // Pausing and resuming the stats page lets it show new counts; each must then be one
        // higher than at the start.
        tab.pause().resume();
        assertTrue(Screens.waitFor(() -> text(tab.get(), R.id.tvStatsDoubts).equals(String.valueOf(doubts + 1))
                && text(tab.get(), R.id.tvStatsPractice).equals(String.valueOf(practices + 1)), WAIT));
    }

    @Test
    public void aChallengeIsCreatedTakenComparedAndRated() throws Exception {
        // Started with only a chapter id; the Reflection row's challenge button is tapped, not the
        // row.
        Activity subTopics = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PracticeSubTopicActivity.class)
                .putExtra("chapterid", "chapter-2"));
        tapRow(subTopics, R.id.rvSubTopicName, "Reflection", R.id.btChallenge);
        Activity creator = Screens.next(subTopics, ChallengeCreatorActivity.class);
        creator.findViewById(R.id.btCreateChallenge).performClick();
        // The creator finishes once the challenge is made, which is then the newest entry on the
        // server.
        assertTrue(Screens.waitFor(creator::isFinishing, WAIT));
        JsonObject challenge = last("challenges");
        assertEquals("subtopic-3", challenge.get("practicableId").getAsString());
        assertEquals("user-student", challenge.get("createdBy").getAsString());

        // The creator goes on to the list of challenges.
        Activity challenges = Screens.next(creator, MyChallengeNewActivity.class);
        tapRow(challenges, R.id.rvMyChallenges, "Reflection", 0);
        Activity taking = Screens.next(challenges, ChallengeActivity.class);
        // Option 1 must be the correct answer in the stub data, since the participant is then
        // expected to have one correct answer.
        answer(taking, 1);
        assertTrue(Screens.waitFor(taking::isFinishing, WAIT));
        // Participant 0 of the newest challenge is this student's attempt.
        JsonObject taken = last("challenges").getAsJsonArray("participants").get(0).getAsJsonObject();
        assertEquals(1, taken.get("correct").getAsInt());
        assertTrue(taken.has("finishedAt"));

        // The comparison screen must show the other participant's name.
        Activity compared = Screens.next(taking, ChallengeAnalysisActivity.class);
        assertTrue(Screens.waitFor(() -> Screens.texts(compared).contains("Ravi Kumar"), WAIT));
        // The rating dialog is found by its tag, and its views through the root of its window.
        DialogFragment rating = (DialogFragment) ((AppCompatActivity) compared).getSupportFragmentManager().findFragmentByTag("Rating fragment");
        View sheet = rating.getDialog().findViewById(R.id.smile_rating).getRootView();
        // Submit stays hidden until a rating is picked.
        assertEquals(View.GONE, sheet.findViewById(R.id.btSubmit).getVisibility());
        ((ViewGroup) sheet.findViewById(R.id.smile_rating)).getChildAt(3).performClick();
        // After the fourth child of the rating view is tapped, submit can be pressed, and the
        // server stores rating 4.
        sheet.findViewById(R.id.btSubmit).performClick();
        assertTrue(Screens.waitFor(() -> last("feedbacks") != null, WAIT));
        assertEquals("challenge", last("feedbacks").get("feedbackType").getAsString());
        // The feedback points back to the challenge created at the start.
        assertEquals(challenge.get("_id").getAsString(), last("feedbacks").get("feedbackableId").getAsString());
        assertEquals("4", last("feedbacks").get("rating").getAsString());

        // Once taken, the challenge is listed under Completed, where it opens the comparison.
        Activity again = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MyChallengeNewActivity.class));
        ((ViewPager) again.findViewById(R.id.challengeViewPager)).setCurrentItem(1);
        // On the second page the challenge offers its results and no longer the take button.
        assertTrue(Screens.waitFor(() -> Screens.texts(again).contains("See results"), WAIT));
        assertFalse(Screens.texts(again).contains("Take challenge"));
    }

    @Test
    public void aQuestionMustBeAnsweredBeforeGoingOn() throws Exception {
        Activity questions = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PracticeActivity.class)
                .putExtra("practice_topic_id", "chapter-2").putExtra("practice_type", "Chapter"));
        // The question must be on screen before next is pressed, so the toast comes from the
        // question form.
        assertTrue(Screens.waitFor(() -> questions.findViewById(R.id.llQuestion).getVisibility() == View.VISIBLE, WAIT));
        questions.findViewById(R.id.btNextQuestion).performClick();
        // Checked at once with no wait, as this refusal needs no server.
        assertEquals("Please choose an option", ShadowToast.getTextOfLatestToast());
        // The counter stays on the single question and the screen stays open.
        assertEquals("Question 1 of 1", text(questions, R.id.tvQuestionCount));
        assertFalse(questions.isFinishing());
    }

    @Test
    public void aChallengeOnAnUnknownTopicIsRefused() throws Exception {
        // A chapter id the server does not know, stored in the preferences before the creator
        // starts.
        Prefs.putString("chapter_id", "chapter-99");
        Prefs.putString("chtype", "Chapter");
        Activity creator = Robolectric.buildActivity(ChallengeCreatorActivity.class).setup().get();
        // Newest challenge before the click; both are compared as text, so two nulls match when
        // there is none.
        JsonObject before = last("challenges");
        creator.findViewById(R.id.btCreateChallenge).performClick();
        // The refusal toast appears, the creator stays open and no challenge is added.
        assertTrue(Screens.waitFor(() -> "Could not create the challenge".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertFalse(creator.isFinishing());
        assertEquals(String.valueOf(before), String.valueOf(last("challenges")));
    }
}
