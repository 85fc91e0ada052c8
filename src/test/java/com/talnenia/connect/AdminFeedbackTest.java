/*
 * Walks the admin feedback questionnaire, a ViewPager2 in AdminFeedbackActivity that goes from a
 * start page at 0 through question pages to an end page at 10. Each page is a fragment tagged "f"
 * plus its position. The page helper waits until a given page is current and resumed; smiley and
 * radio answer one page and press next on it. Tests then read the "adminFeedbacks" collection on
 * the shared StubServer and the "feedback_time" preference. The server lives for the whole class,
 * so each test that counts submissions first reads the collection size and compares against it.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;
import com.abc.connect.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity;
import java.time.Duration;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** The admin's feedback questionnaire, answered page by page and sent to the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class AdminFeedbackTest {
    /**
     * Upper bound for polls on page changes and screen closing, both of which happen after the
     * click returns.
     */
    private static final Duration WAIT = Duration.ofSeconds(30);
    private static StubServer server;
    /**
     * Built afresh in signInAndOpen for every test, so each test starts on page 0 of a new
     * questionnaire.
     */
    private AdminFeedbackActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void signInAndOpen() {
        Backend.signIn(server, Backend.ADMIN_PHONE);
        // Built only after signing in, so the activity is created as the signed-in admin.
        activity = Robolectric.buildActivity(AdminFeedbackActivity.class).setup().get();
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void theAnswersToAllNineQuestionsAreSentAndTheScreenCloses() throws Exception {
        // Submissions left by earlier tests stay on the server; the new one is expected at this
        // index.
        int sent = server.collection("adminFeedbacks").size();
        page(0).findViewById(R.id.btnStartFeedback).performClick();
        // Face 4 on the first question is stored as a recommend value of 5, and face 3 on the next
        // one as "Somewhat satisfied".
        smiley(1, 4);
        smiley(2, 3);
        View words = page(3);
        // mcb1 and mcb3 ticked together are stored, in that order, as ["Reliable","Useful"] under
        // describe.
        words.findViewById(R.id.mcb1).performClick();
        words.findViewById(R.id.mcb3).performClick();
        // The multi-choice page is not advanced by the helpers, so its next button is pressed
        // here.
        words.findViewById(R.id.btnNextQuestion).performClick();
        // Option mcb2 on page 4 is stored as "Very well", and mcb4 on page 7 as "1 - 2 years".
        radio(4, R.id.mcb2);
        smiley(5, 2);
        smiley(6, 4);
        radio(7, R.id.mcb4);
        smiley(8, 3);
        // Page 9 takes the free-text comment and moves on with btnFinish instead of a next button.
        View comments = page(9);
        ((EditText) comments.findViewById(R.id.etComments)).setText("More practice tests please");
        comments.findViewById(R.id.btnFinish).performClick();
        // Only the finish on the end page, 10, sends the answers.
        page(10).findViewById(R.id.btnFinish).performClick();

        assertTrue(Screens.waitFor(activity::isFinishing, WAIT));
        JsonArray feedbacks = server.collection("adminFeedbacks");
        assertEquals(sent + 1, feedbacks.size());
        // The new submission is appended after the ones already there, so it sits at the old size.
        JsonObject answers = feedbacks.get(sent).getAsJsonObject();
        assertEquals(5, answers.get("recommend").getAsInt());
        assertEquals("Somewhat satisfied", answers.get("satisfaction").getAsString());
        assertEquals("[\"Reliable\",\"Useful\"]", answers.get("describe").toString());
        assertEquals("Very well", answers.get("meetNeeds").getAsString());
        assertEquals("Average", answers.get("valueForMoney").getAsString());
        assertEquals("Extremely responsive", answers.get("responsive").getAsString());
        assertEquals("1 - 2 years", answers.get("howLongCustomer").getAsString());
        assertEquals("High quality", answers.get("quality").getAsString());
        assertEquals("More practice tests please", answers.get("comment").getAsString());
        // Organisation and user come from the signed-in admin, not from anything on the
        // questionnaire.
        assertEquals("org-1", answers.get("orgId").getAsString());
        assertEquals("user-admin", answers.get("userId").getAsString());
        // Sending stores the time of this feedback in preferences; the skip test checks the same
        // key.
        assertTrue(Prefs.contains("feedback_time"));
    }

    @Test
    public void aQuestionLeftUnansweredKeepsItsPage() throws Exception {
        page(0).findViewById(R.id.btnStartFeedback).performClick();
        // Next with no face picked must raise a toast and keep page 1; smiley below then answers
        // it.
        page(1).findViewById(R.id.btnNextQuestion).performClick();
        assertEquals("Select an option", ShadowToast.getTextOfLatestToast());
        // Face 0 is the leftmost face and still counts as an answer, so the page moves on.
        smiley(1, 0);
        smiley(2, 0);
        View words = page(3);
        words.findViewById(R.id.mcb2).performClick();
        // A second tap unticks mcb2, leaving no option selected for the next press.
        words.findViewById(R.id.mcb2).performClick();
        words.findViewById(R.id.btnNextQuestion).performClick();
        assertEquals("Please select one or more options", ShadowToast.getTextOfLatestToast());
        // The condition is always false, so this is only a 500 ms pause that gives a wrong page
        // change time to happen before the check.
        Screens.waitFor(() -> false, Duration.ofMillis(500));
        assertEquals(3, ((ViewPager2) activity.findViewById(R.id.feedbackViewPager)).getCurrentItem());
        // Ticking mcb10 alone is enough for the multi-choice page to accept next.
        words.findViewById(R.id.mcb10).performClick();
        words.findViewById(R.id.btnNextQuestion).performClick();
        // Page 4 is a single-choice page, and pressing next with nothing chosen gives the same
        // toast as an empty face page.
        page(4).findViewById(R.id.btnNextQuestion).performClick();
        assertEquals("Select an option", ShadowToast.getTextOfLatestToast());
        Screens.waitFor(() -> false, Duration.ofMillis(500));
        assertEquals(4, ((ViewPager2) activity.findViewById(R.id.feedbackViewPager)).getCurrentItem());
    }

    @Test
    public void skippingClosesTheScreenWithoutSendingAnything() throws Exception {
        int sent = server.collection("adminFeedbacks").size();
        // Skipping from the start page closes at once, so isFinishing is checked without waiting.
        page(0).findViewById(R.id.btnSkipFeedback).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(Prefs.contains("feedback_time"));
        assertEquals(sent, server.collection("adminFeedbacks").size());
    }

    @Test
    public void aRefusedSubmissionStillClosesTheScreenAndKeepsNothing() throws Exception {
        int sent = server.collection("adminFeedbacks").size();
        page(0).findViewById(R.id.btnStartFeedback).performClick();
        // Answers pages 1 to 8: page 3 with the single option mcb5, pages 4 and 7 with mcb1, and
        // every other page with face 1.
        for (int p = 1; p <= 8; p++) {
            if (p == 3) {
                page(3).findViewById(R.id.mcb5).performClick();
                page(3).findViewById(R.id.btnNextQuestion).performClick();
            } else if (p == 4 || p == 7) {
                radio(p, R.id.mcb1);
            } else {
                smiley(p, 1);
            }
        }
        page(9).findViewById(R.id.btnFinish).performClick();
        // Blanks the organisation preference just before the send, so the answers go out without
        // an organisation.
        Prefs.putString("my_organization", "");
        View end = page(10);
        end.findViewById(R.id.btnFinish).performClick();
        // While the send is in flight the finish button is hidden and the progress bar shown in
        // its place.
        assertEquals(View.GONE, end.findViewById(R.id.btnFinish).getVisibility());
        assertEquals(View.VISIBLE, end.findViewById(R.id.pbFeedback).getVisibility());

        assertTrue(Screens.waitFor(activity::isFinishing, WAIT));
        // The screen still closes and the feedback time is still stored, yet no submission is kept
        // on the server.
        assertEquals(sent, server.collection("adminFeedbacks").size());
        assertTrue(Prefs.contains("feedback_time"));
    }

    /** The questionnaire's page once the pager shows it. */
    private View page(int position) throws InterruptedException {
        // The condition is polled repeatedly, so the pager and fragment are read afresh on every
        // poll.
        ViewPager2 pager = activity.findViewById(R.id.feedbackViewPager);
        // One-element array so the lambda can hand the fragment it found back to this method.
        Fragment[] shown = new Fragment[1];
        // Requires the pager to be on the position, the fragment tagged "f" plus that position
        // (the tag ViewPager2's fragment adapter gives its pages) to exist, and that fragment to
        // be resumed, so clicks reach a live page.
        assertTrue(Screens.waitFor(() -> pager.getCurrentItem() == position
                && (shown[0] = activity.getSupportFragmentManager().findFragmentByTag("f" + position)) != null
                && shown[0].isResumed(), WAIT));
        return shown[0].requireView();
    }

    /** Picks a face (0 terrible to 4 great) on the page and goes on. */
    private void smiley(int position, int face) throws InterruptedException {
        View page = page(position);
        ((ViewGroup) page.findViewById(R.id.smileyFeedback)).getChildAt(face).performClick();
        page.findViewById(R.id.btnNextQuestion).performClick();
        // A question page's next must never close the screen; only the finish on the end page may.
        assertFalse(activity.isFinishing());
    }

    /**
     * Like smiley but taps the given option view by id; it does not check whether the screen is
     * finishing.
     */
    private void radio(int position, int option) throws InterruptedException {
        View page = page(position);
        page.findViewById(option).performClick();
        page.findViewById(R.id.btnNextQuestion).performClick();
    }
}
