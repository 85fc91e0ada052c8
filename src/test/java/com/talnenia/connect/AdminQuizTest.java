/*
 * Robolectric tests drive the admin's quiz screens against a stub server that is started once per
 * class and is shared by every test. Each test signs in as the admin, and afterwards the quizzes
 * and attempts collections are reseeded, so deletions, clones and resumes do not carry over. The
 * helpers find a tab's list inside the pager's fragments, wait until a row is bound, tap that
 * row's button, and click a button in a confirmation sheet found by its tag. Results are checked
 * on screen, through toasts, and in the server's records via AdminStubData.find.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.quiz.activity.AdminQuizActivity;
import com.talnenia.connect.admin.views.quiz.activity.QuizActionsActivity;
import com.talnenia.connect.admin.views.quiz.activity.QuizLiveTrackActivity;
import com.talnenia.connect.admin.views.quiz.activity.ResumeAttemptsActivity;
import com.talnenia.connect.admin.views.quiz.fragment.MobileLiveTrackFragment;
import com.talnenia.connect.admin.views.quiz.fragment.QuizDeletedFragment;
import com.talnenia.connect.admin.views.quiz.fragment.QuizDraftFragment;
import com.talnenia.connect.admin.views.quiz.fragment.QuizOngoingFragment;
import com.talnenia.connect.admin.views.quiz.fragment.QuizUpcomingFragment;
import com.talnenia.connect.admin.views.quiz.fragment.WebLiveTrackFragment;
import com.talnenia.connect.data.model.quiz.Quiz;
import com.talnenia.connect.data.model.quiz.QuizzesPojo;
import com.talnenia.connect.data.repository.PracticeRepository;
import com.talnenia.connect.utils.FirebaseHelper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.AdminStubData;
import stubserver.StubServer;

/** The admin's quizzes by state, the actions on one, live tracking and resuming attempts. */
@RunWith(RobolectricTestRunner.class)
public class AdminQuizTest {
    /**
     * The upper bound for every Screens.waitFor poll; waitFor's boolean result is asserted, so a
     * condition that never holds fails the test rather than hanging it.
     */
    private static final Duration WAIT = Duration.ofSeconds(30);
    /**
     * Static because the BeforeClass and AfterClass hooks that start and stop it are static.
     */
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
        Backend.signIn(server, Backend.ADMIN_PHONE);
    }

    @After
    public void reseed() throws InterruptedException {
        // Pending screen work is settled before reseeding, so nothing the test started runs
        // against the fresh data.
        Screens.settle();
        AdminStubData.reseed(server, "quizzes", "attempts");
    }

    @Test
    public void theAdminSeesHisQuizzesByStateAndDeletesAnUpcomingOneOnceConfirmed() throws Exception {
        AppCompatActivity home = (AppCompatActivity) ScreenFlow.adminHome();
        // Opens the quiz list from the dashboard through the other tests' helpers;
        // AdminBatchesTest.next is asked for the AdminQuizActivity that the tap started.
        AdminDashboardTest.tap(home, AdminDashboardTest.carousel(home, 3), 2);
        AdminQuizActivity screen = AdminBatchesTest.next(home, AdminQuizActivity.class);
        // list waits until the upcoming page's RecyclerView exists and has an adapter, and the
        // reference is reused below for the tap.
        RecyclerView upcoming = list(screen, QuizUpcomingFragment.class);
        assertEquals("Ongoing", ((TabLayout) screen.findViewById(R.id.quizTab)).getTabAt(0).getText());
        assertEquals("Science Weekly Test", title(list(screen, QuizOngoingFragment.class), 0));
        assertEquals("Half-yearly Mock Exam", title(upcoming, 0));
        assertEquals("Old Revision Quiz", title(list(screen, QuizDeletedFragment.class), 0));

        // The row's button opens a sheet tagged "Delete Batch", and clicking btnDelete in that
        // sheet confirms the deletion.
        tapButton(upcoming, 0);
        confirm(screen, "Delete Batch", R.id.btnDelete);

        // The server record is checked first, then the deleted tab is polled until it shows two
        // rows, since the lists refresh only after the request returns.
        assertTrue(Screens.waitFor(() -> deleted("quiz-2"), WAIT));
        assertTrue(Screens.waitFor(() -> count(screen, QuizDeletedFragment.class) == 2, WAIT));
        // list is called again rather than reusing upcoming, so the page's current RecyclerView is
        // the one counted.
        assertEquals(1, list(screen, QuizUpcomingFragment.class).getAdapter().getItemCount());
        assertEquals("Quiz deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingTheConfirmationKeepsTheQuizADraftGoesOnceConfirmedAndADeletedOneComesBack() throws Exception {
        AdminQuizActivity screen = Robolectric.buildActivity(AdminQuizActivity.class).setup().get();
        tapButton(list(screen, QuizUpcomingFragment.class), 0);
        confirm(screen, "Delete Batch", R.id.btnCancel);
        // The condition is never true, so this is a fixed half-second pause whose result is
        // ignored; it gives a cancelled sheet time to send any request before the server is
        // checked.
        Screens.waitFor(() -> false, Duration.ofMillis(500));
        assertFalse(deleted("quiz-2"));

        assertEquals("Trigonometry Practice", title(list(screen, QuizDraftFragment.class), 0));
        tapButton(list(screen, QuizDraftFragment.class), 0);
        // A draft's sheet is tagged "Delete Quiz", not "Delete Batch", and its success toast has
        // different wording.
        confirm(screen, "Delete Quiz", R.id.btnDelete);
        assertTrue(Screens.waitFor(() -> "Quiz Delete Successfully".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertTrue(deleted("quiz-8"));

        assertTrue(Screens.waitFor(() -> count(screen, QuizDeletedFragment.class) == 2, WAIT));
        // Row 1 of the deleted tab is tapped to restore it; the assertion below shows that it is
        // quiz-9.
        tapButton(list(screen, QuizDeletedFragment.class), 1);
        assertTrue(Screens.waitFor(() -> "Quiz restored".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertFalse(deleted("quiz-9"));
    }

    @Test
    public void anOngoingQuizOpensItsActionsWhereItIsCloned() throws Exception {
        // actionsFor returns the intent for the ongoing quiz at position 0 without starting it,
        // and Screens.start launches it.
        Activity actions = Screens.start(actionsFor(0));
        assertEquals("Science Weekly Test", ((TextView) actions.findViewById(R.id.tvQuizTitle)).getText().toString());
        assertEquals("Four questions; a wrong answer costs a mark.", ((TextView) actions.findViewById(R.id.tvInstruction)).getText().toString());
        // The delete icon is hidden on the actions screen for this ongoing quiz.
        assertEquals(View.GONE, actions.findViewById(R.id.imgDelete).getVisibility());
        actions.findViewById(R.id.llCloneQuiz).performClick();
        assertTrue(Screens.waitFor(() -> "Quiz cloned to drafts".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // The clone is looked up in the stub collection by its name with " (copy)" appended, and
        // it must be stored as a draft.
        JsonObject copy = AdminStubData.find(server, "quizzes", "quizName", "Science Weekly Test (copy)");
        assertEquals("draft", copy.get("status").getAsString());

        // The quiz is gone from the server meanwhile: the clone is refused and the screen says so.
        AdminStubData.remove(server, "quizzes", "quiz-1");
        actions.findViewById(R.id.llCloneQuiz).performClick();
        assertTrue(Screens.waitFor(() -> "Error while cloning quiz".equals(ShadowToast.getTextOfLatestToast()), WAIT));
    }

    @Test
    public void liveTrackingShowsTheStudentsOnWebAndMobileAndHowManyFinished() throws Exception {
        Activity actions = Screens.start(actionsFor(1));
        actions.findViewById(R.id.llLiveTrack).performClick();
        // The click's intent is taken from the shadow without being launched, so its quizId extra
        // can be checked before the screen is started by hand.
        Intent next = shadowOf(actions).getNextStartedActivity();
        assertEquals("quiz-4", next.getStringExtra("quizId"));
        QuizLiveTrackActivity screen = (QuizLiveTrackActivity) Screens.start(next);
        // No live stats exist yet, so the screen first shows its empty view.
        assertTrue(Screens.waitFor(() -> screen.findViewById(R.id.llnoLiveTrack).getVisibility() == View.VISIBLE, WAIT));

        // Four students, two on web and two on mobile, of whom only one has finished.
        Map<String, Object> students = new HashMap<>();
        students.put("user-a", live("Ravi Kumar", true, "web"));
        students.put("user-b", live("Meera Shah", false, "web"));
        students.put("user-c", live("Arjun Rao", false, "mobile"));
        students.put("user-d", live("Kiran Das", false, "mobile"));
        // Writing the map under quizLiveStats/quiz-4 is what the open screen reacts to.
        FirebaseHelper.INSTANCE.getRef().child("quizLiveStats/quiz-4").setValue(students);

        // One finished out of four gives 1 / 4 = 25%, shown as "25.0%", and the progress bar holds
        // 25.
        assertTrue(Screens.waitFor(() -> "25.0%".equals(((TextView) screen.findViewById(R.id.tvProgressPercent)).getText().toString()), WAIT));
        assertEquals(25, ((ProgressBar) screen.findViewById(R.id.progress_bar_1)).getProgress());
        assertTrue(Screens.waitFor(() -> {
            // The web page's fragment may not exist yet, so a null list keeps the wait going.
            RecyclerView web = fragmentList(screen, WebLiveTrackFragment.class, R.id.rvWebList);
            return web != null && web.getAdapter().getItemCount() == 2;
        }, WAIT));
        TabLayout tabs = screen.findViewById(R.id.liveTrackTab);
        assertEquals("Mobile", tabs.getTabAt(1).getText());
        // Selecting the Mobile tab lets the pager create the mobile page, whose list is then
        // polled for the two mobile students.
        tabs.getTabAt(1).select();
        assertTrue(Screens.waitFor(() -> {
            RecyclerView mobile = fragmentList(screen, MobileLiveTrackFragment.class, R.id.rvMobileList);
            return mobile != null && mobile.getAdapter().getItemCount() == 2;
        }, WAIT));
        // Clears all live stats so no later test starts with these students.
        FirebaseHelper.INSTANCE.getRef().child("quizLiveStats").removeValue();
    }

    @Test
    public void theAdminResumesAStudentsAttempt() throws Exception {
        Activity actions = Screens.start(actionsFor(2));
        actions.findViewById(R.id.llResumeAttempts).performClick();
        Intent next = shadowOf(actions).getNextStartedActivity();
        assertEquals(ResumeAttemptsActivity.class.getName(), next.getComponent().getClassName());

        Activity attempts = Screens.start(next);
        RecyclerView students = attempts.findViewById(R.id.rvStudentsList);
        // The adapter is null until the students arrive, and row 0 must be bound before it is
        // read.
        assertTrue(Screens.waitFor(() -> students.getAdapter() != null && students.findViewHolderForAdapterPosition(0) != null, WAIT));
        View row = students.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ravi Kumar", ((TextView) row.findViewById(R.id.tvStudentTitle)).getText().toString());
        // The row's button resumes the attempt; attempt-2 must then be marked resumed while still
        // unfinished.
        row.findViewById(R.id.btnViewStudent).performClick();

        assertTrue(Screens.waitFor(() -> "Resumed Successfully".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        JsonObject attempt = AdminStubData.find(server, "attempts", "_id", "attempt-2");
        assertTrue(attempt.get("resumed").getAsBoolean());
        assertFalse(attempt.get("finished").getAsBoolean());
    }

    @Test
    public void aQuizWithoutAttemptsSaysSo() throws Exception {
        // The ongoing quiz at position 1 is Calculus Test, whose attempts screen must show its
        // no-attempts view.
        Activity actions = Screens.start(actionsFor(1));
        assertEquals("Calculus Test", ((TextView) actions.findViewById(R.id.tvQuizTitle)).getText().toString());
        actions.findViewById(R.id.llResumeAttempts).performClick();
        Activity attempts = Screens.start(shadowOf(actions).getNextStartedActivity());
        assertTrue(Screens.waitFor(() -> attempts.findViewById(R.id.llNoAttempts).getVisibility() == View.VISIBLE, WAIT));
    }

    @Test
    public void aQuizTheAdminDeletesIsNoLongerInHisStudentsQuizList() throws Exception {
        // studentsQuizNames leaves the student signed in, so the admin signs in again before
        // opening the quiz list.
        assertTrue(studentsQuizNames().contains("Half-yearly Mock Exam"));
        Backend.signIn(server, Backend.ADMIN_PHONE);
        AdminQuizActivity screen = Robolectric.buildActivity(AdminQuizActivity.class).setup().get();
        tapButton(list(screen, QuizUpcomingFragment.class), 0);
        confirm(screen, "Delete Batch", R.id.btnDelete);
        assertTrue(Screens.waitFor(() -> deleted("quiz-2"), WAIT));

        // The deleted quiz drops out of the student's lists while the other quizzes stay.
        List<String> names = studentsQuizNames();
        assertFalse(names.contains("Half-yearly Mock Exam"));
        assertTrue(names.contains("Science Weekly Test"));
    }

    /** The names of the quizzes the student's batch lists (ongoing, upcoming, completed), fetched through the app's repository. */
    private static List<String> studentsQuizNames() {
        Backend.signIn(server, Backend.STUDENT_PHONE);
        HashMap<String, String> batch = new HashMap<>();
        batch.put("batchId", "batch-1");
        QuizzesPojo quizzes = Backend.get(PracticeRepository.class).getQuizzesForBatch(batch).blockingGet();
        List<String> names = new ArrayList<>();
        for (List<Quiz> state : Arrays.asList(quizzes.getOngoing(), quizzes.getUpcoming(), quizzes.getCompleted())) {
            for (Quiz quiz : state) names.add(quiz.getQuizName());
        }
        return names;
    }

    /** Opens the quiz list and taps the ongoing quiz at the position; returns the intent it starts. */
    private static Intent actionsFor(int position) throws Exception {
        // A fresh quiz list is built for each call, and the tap's intent is checked to target
        // QuizActionsActivity but is not started.
        AdminQuizActivity screen = Robolectric.buildActivity(AdminQuizActivity.class).setup().get();
        tapButton(list(screen, QuizOngoingFragment.class), position);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuizActionsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Builds one student's live entry with name, finished flag and "web" or "mobile" type, nested
     * under the key "0".
     */
    private static Map<String, Object> live(String name, boolean finished, String type) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("name", name);
        entry.put("finished", finished);
        entry.put("type", type);
        Map<String, Object> node = new HashMap<>();
        node.put("0", entry);
        return node;
    }

    private static boolean deleted(String quizId) {
        JsonObject quiz = AdminStubData.find(server, "quizzes", "_id", quizId);
        // A quiz without a deleted field counts as not deleted.
        return quiz.has("deleted") && quiz.get("deleted").getAsBoolean();
    }

    /** The quiz list of the pager's page showing the fragment, once it has rows or says it has none. */
    private static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> page) throws InterruptedException {
        // A one-element array lets the lambda hand back the list it finds, since a lambda can only
        // capture effectively final locals.
        RecyclerView[] found = new RecyclerView[1];
        assertTrue(Screens.waitFor(() -> (found[0] = fragmentList(screen, page, R.id.rvQuiz)) != null
                && found[0].getAdapter() != null, WAIT));
        return found[0];
    }

    private static int count(FragmentActivity screen, Class<? extends Fragment> page) {
        RecyclerView list = fragmentList(screen, page, R.id.rvQuiz);
        // Returns -1 while the page or its adapter does not exist yet, so a wait for a row count
        // cannot match too early.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Looks at every fragment the activity holds; the last added instance of the page class that
     * has a view supplies the list, and null means none does yet.
     */
    private static RecyclerView fragmentList(FragmentActivity screen, Class<? extends Fragment> page, int id) {
        RecyclerView found = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.isAdded() && f.getView() != null) found = f.getView().findViewById(id);
        }
        return found;
    }

    private static String title(RecyclerView list, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition is null until the row is laid out, so the wait comes
        // before the read.
        assertTrue(Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, WAIT));
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvQuizTitle)).getText().toString();
    }

    private static void tapButton(RecyclerView list, int position) throws InterruptedException {
        assertTrue(Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, WAIT));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnViewQuiz).performClick();
    }

    private static void confirm(FragmentActivity screen, String tag, int button) throws InterruptedException {
        DialogFragment[] sheet = new DialogFragment[1];
        // The sheet is found by its tag and is waited for until its view exists, since the button
        // is looked up inside that view.
        assertTrue(Screens.waitFor(() -> (sheet[0] = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && sheet[0].getView() != null, WAIT));
        sheet[0].getView().findViewById(button).performClick();
    }
}
