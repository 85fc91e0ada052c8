/*
 * Robolectric tests of the admin's homework screens against a StubServer started once for the
 * class. Each test signs in as the admin, walks screens with ScreenFlow, acts on their views, then
 * checks both what the screens show and the records the server holds, read through held. The
 * titles and ids checked, such as "Periodic table quiz", asg-3, asg-4, sub-1 and batch-1, are
 * records the server already holds. Requests run asynchronously, so every server or screen change
 * is awaited with Screens.waitFor up to WAIT rather than read at once.
 */
package com.talnenia.connect;

import static com.talnenia.connect.ScreenFlow.WAIT;
import static com.talnenia.connect.ScreenFlow.choose;
import static com.talnenia.connect.ScreenFlow.dialogWith;
import static com.talnenia.connect.ScreenFlow.pickDate;
import static com.talnenia.connect.ScreenFlow.row;
import static com.talnenia.connect.ScreenFlow.rows;
import static com.talnenia.connect.ScreenFlow.text;
import static com.talnenia.connect.ScreenFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.abc.connect.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.assignment.activity.AssignmentActivity;
import com.talnenia.connect.views.assignment.activity.AssignmentListActivity;
import java.util.Calendar;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** The admin's homework: create with attachments, list, details, modify, submissions, evaluate. */
@RunWith(RobolectricTestRunner.class)
public class AdminAssignmentsTest {
    /**
     * Static so a single server serves every test; it is started before the first and stopped
     * after the last.
     */
    private static StubServer server;
    /**
     * JUnit builds a new instance per test, so each test has its own flow.
     */
    private final ScreenFlow flow = new ScreenFlow();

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
        // Storage permissions are granted up front so attaching files opens no permission request.
        Backend.signIn(server, Backend.ADMIN_PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void closeScreens() throws InterruptedException {
        // Closes the screens this test's flow started, then waits with Screens.settle before the
        // next test.
        flow.close();
        Screens.settle();
    }

    /**
     * Returns the record of the collection whose field equals the value, or null when there is
     * none, which the tests use to wait for creation and deletion.
     */
    private static JsonObject held(String collection, String field, String value) {
        return Backend.held(server, collection, field, value);
    }

    /** The homework screen once it shows the first class's assignments. */
    private Activity homework() throws InterruptedException {
        Activity list = flow.start(AssignmentActivity.class);
        ViewPager2 pager = list.findViewById(R.id.assignmentViewPager);
        // The pager's adapter is set only once the assignments arrive, so its presence marks the
        // list as loaded.
        assertTrue(Screens.waitFor(() -> pager.getAdapter() != null, WAIT));
        return list;
    }

    /** The assignment at the index of the page (0 ongoing, 1 upcoming, 2 completed), after checking its title. */
    private static View assignment(Activity list, int page, int index, String title) {
        ViewPager2 pager = list.findViewById(R.id.assignmentViewPager);
        // A ViewPager2's first child is its inner RecyclerView; row takes the page at that
        // position, and its own list holds the assignments.
        RecyclerView assignments = row(pager.getAdapter(), (RecyclerView) pager.getChildAt(0), page).findViewById(R.id.rvAssignmentPage);
        View item = row(assignments, index);
        // Checking the title first makes sure the index points at the expected record before
        // anything is clicked.
        assertEquals(title, text(item, R.id.tvAssignmentItemTitle));
        return item.findViewById(R.id.llAssignmentItem);
    }

    /** Whether a text view under the view shows the text, visible yet or not (a snackbar slides in). */
    private static boolean shows(View view, String shown) {
        // Searches depth-first and ignores visibility, so a snackbar still sliding in already
        // matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(shown)) return true;
        if (!(view instanceof android.view.ViewGroup)) return false;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (shows(group.getChildAt(i), shown)) return true;
        }
        return false;
    }

    @Test
    public void theAdminCreatesHomeworkWithAFileForAClassAndTheStudentSeesIt() throws Exception {
        Activity list = homework();
        list.findViewById(R.id.cdCreateAssignment).performClick();
        Activity create = flow.next(list);
        type(create, R.id.tvHwTitle, "Magnetism worksheet");
        type(create, R.id.tvHwDesc, "Draw the field lines of a bar magnet.");
        type(create, R.id.etMarks, "15");
        // Starting yesterday and ending a month on puts the homework among ongoing ones; Calendar
        // months are zero-based, as pickDate receives them.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(create.findViewById(R.id.tvStartDate), from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        Calendar to = Calendar.getInstance();
        to.add(Calendar.MONTH, 1);
        pickDate(create.findViewById(R.id.tvEndDate), to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        choose(create.findViewById(R.id.clSelectBatch), 0);
        // The hint disappears only once a class is chosen, which shows the pick took effect.
        assertEquals(View.GONE, create.findViewById(R.id.tvHintSelectBatch).getVisibility());

        create.findViewById(R.id.tvUploadAssignment).performClick();
        dialogWith(R.id.tvAskFile).findViewById(R.id.tvAskFile).performClick();
        // The picked file is delivered back to the create screen as the picker's answer.
        ScreenFlow.answerPick(create, ScreenFlow.file("magnets.txt", "N and S poles"));
        // Exactly one attachment row must show before creating.
        rows(create, R.id.rvAssignmentAttachment, 1);
        create.findViewById(R.id.tvCreateAssignment).performClick();

        assertTrue(Screens.waitFor(() -> held("assignments", "title", "Magnetism worksheet") != null, WAIT));
        JsonObject stored = held("assignments", "title", "Magnetism worksheet");
        assertEquals("batch-1", stored.getAsJsonArray("batches").get(0).getAsString());
        assertEquals(15, stored.get("marks").getAsInt());
        // The start date is stored at midnight UTC whatever the local time.
        assertTrue(stored.get("startDate").getAsString().endsWith("T00:00:00.000Z"));
        // The server keeps attachments under "attachements"; the uploaded URL keeps the file's
        // extension.
        assertTrue(stored.getAsJsonArray("attachements").get(0).getAsJsonObject().get("url").getAsString().endsWith(".txt"));
        assertTrue(Screens.waitFor(create::isFinishing, WAIT));

        // Signing in as the student switches the session, so the list below is the student's view.
        Backend.signIn(server, Backend.STUDENT_PHONE);
        Activity student = flow.start(AssignmentListActivity.class);
        ViewPager2 pager = student.findViewById(R.id.viewPagerAssignment);
        assertTrue(Screens.waitFor(() -> pager.getAdapter() != null, WAIT));
        RecyclerView ongoing = row(pager.getAdapter(), (RecyclerView) pager.getChildAt(0), 0).findViewById(R.id.rvAssignmentPage);
        boolean seen = false;
        // The whole ongoing page is scanned, as the new homework's position among others is not
        // fixed.
        for (int i = 0; i < ongoing.getAdapter().getItemCount(); i++) {
            seen |= text(row(ongoing, i), R.id.tvAssignmentItemTitle).equals("Magnetism worksheet");
        }
        assertTrue(seen);
    }

    @Test
    public void theAdminEvaluatesASubmissionWithinTheMaximumMarksAndRemindsTheStudent() throws Exception {
        Activity list = homework();
        // Page 2 is completed; its first item is the one with a submission.
        assignment(list, 2, 0, "Periodic table quiz").performClick();
        Activity submissions = flow.next(list);
        RecyclerView students = rows(submissions, R.id.rvAssignmentDetail, 1);
        View ravi = row(students, 0);
        assertEquals("Ravi Kumar", text(ravi, R.id.tvSubmissionStudent));
        assertEquals("Not evaluated", text(ravi, R.id.tvSubmissionMarks));

        // Notifying creates a notification for this assignment addressed to the student.
        ravi.findViewById(R.id.tvSubmissionNotify).performClick();
        assertTrue(Screens.waitFor(() -> held("notifications", "assignmentId", "asg-4") != null, WAIT));
        assertEquals("user-student", held("notifications", "assignmentId", "asg-4").get("userId").getAsString());

        ravi.findViewById(R.id.llSubmissionItem).performClick();
        Activity evaluate = flow.next(submissions);
        assertEquals("answers.pdf", text(row(rows(evaluate, R.id.rvAssignmentAttachment, 1), 0), R.id.tvFileName));
        // 12 exceeds the maximum of 10 shown later as "8 / 10", so this submit must be rejected.
        type(evaluate, R.id.etMarks, "12");
        type(evaluate, R.id.etRemarks, "Well done");
        evaluate.findViewById(R.id.tvSubmitMarks).performClick();
        // The error text, trailing space included, must match exactly; shows searches the whole
        // decor view because it appears in a snackbar.
        assertTrue(Screens.waitFor(() -> shows(evaluate.getWindow().getDecorView(), "Please enter valid marks "), WAIT));
        // The rejected marks never reached the server.
        assertNull(held("submissions", "_id", "sub-1").get("marks"));

        type(evaluate, R.id.etMarks, "8");
        evaluate.findViewById(R.id.tvSubmitMarks).performClick();
        // held compares as text, so the stored marks are matched as "8".
        assertTrue(Screens.waitFor(() -> held("submissions", "marks", "8") != null, WAIT));
        assertEquals("Well done", held("submissions", "_id", "sub-1").get("remarks").getAsString());
        assertTrue(Screens.waitFor(() -> "Homework evaluated".equals(ShadowToast.getTextOfLatestToast()), WAIT));

        Activity back = flow.back();
        // Returning to the submissions list must refresh the row to the new marks.
        assertTrue(Screens.waitFor(() -> text(row(back.findViewById(R.id.rvAssignmentDetail), 0), R.id.tvSubmissionMarks).equals("8 / 10"), WAIT));
    }

    @Test
    public void theAdminModifiesAnUpcomingHomeworkThenDeletesIt() throws Exception {
        Activity list = homework();
        // Page 1 is upcoming; only such homework is expected to offer delete here.
        assignment(list, 1, 0, "Electricity project").performClick();
        Activity details = flow.next(list);
        assertEquals("50", ((TextView) details.findViewById(R.id.tvMaxMarks)).getText().toString());
        assertEquals("Class 10 Science", ((TextView) details.findViewById(R.id.tvBatchOne)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.imgDelete).getVisibility());

        details.findViewById(R.id.llModify).performClick();
        Activity modify = flow.next(details);
        modify.findViewById(R.id.llModifyAttachment).performClick();
        dialogWith(R.id.tvAskFile).findViewById(R.id.tvAskFile).performClick();
        // The pick request is read before flow.next takes the picker, so its result can be matched
        // to the same intent later.
        Intent pickIntent = shadowOf(modify).peekNextStartedActivityForResult().intent;
        Activity picker = flow.next(modify);
        ScreenFlow.answerPick(picker, ScreenFlow.file("circuits.pdf", "A bulb, a cell and a switch"));
        flow.back();
        // Robolectric does not hand a finished activity's result back, so it is delivered to the
        // modify screen by hand.
        shadowOf(modify).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        row(rows(modify, R.id.rvAsAttachment, 1), 0).findViewById(R.id.tvFileDelete).performClick();
        // Deleting the only attachment must leave no rows.
        rows(modify, R.id.rvAsAttachment, 0);
        // A blank title such as " " must be refused with "Mandatory" before any request.
        type(modify, R.id.etHomeworkTitle, " ");
        modify.findViewById(R.id.tvModifyHomework).performClick();
        assertEquals("Mandatory", ((EditText) modify.findViewById(R.id.etHomeworkTitle)).getError().toString());
        type(modify, R.id.etHomeworkTitle, "Circuits project");
        type(modify, R.id.etMaxMarks, "40");
        modify.findViewById(R.id.tvModifyHomework).performClick();
        assertTrue(Screens.waitFor(() -> held("assignments", "title", "Circuits project") != null, WAIT));
        // The record keeps its id and class while its title and marks change.
        assertEquals(40, held("assignments", "_id", "asg-3").get("marks").getAsInt());
        assertEquals("batch-1", held("assignments", "_id", "asg-3").getAsJsonArray("batches").get(0).getAsString());

        Activity again = flow.back();
        again.findViewById(R.id.imgDelete).performClick();
        dialogWith(R.id.btnDelete).findViewById(R.id.btnDelete).performClick();
        // Confirming in the dialog must remove the record from the server.
        assertTrue(Screens.waitFor(() -> held("assignments", "_id", "asg-3") == null, WAIT));
    }

    @Test
    public void newHomeworkNeedsATitleADescriptionDatesAndAClass() throws Exception {
        Activity list = homework();
        list.findViewById(R.id.cdCreateAssignment).performClick();
        Activity create = flow.next(list);
        // Counting before lets the end prove that no failed attempt created a record.
        int before = server.collection("assignments").size();

        // Checks come in a fixed order: title, description, dates, class; each click shows the
        // next missing one.
        create.findViewById(R.id.tvCreateAssignment).performClick();
        assertEquals("Title is Mandatory", ((EditText) create.findViewById(R.id.tvHwTitle)).getError().toString());
        type(create, R.id.tvHwTitle, "Sound waves");
        create.findViewById(R.id.tvCreateAssignment).performClick();
        assertEquals("Description is Mandatory", ((EditText) create.findViewById(R.id.tvHwDesc)).getError().toString());
        type(create, R.id.tvHwDesc, "Explain echoes.");
        create.findViewById(R.id.tvCreateAssignment).performClick();
        assertEquals("Please select a valid From and To", ShadowToast.getTextOfLatestToast());
        Calendar day = Calendar.getInstance();
        pickDate(create.findViewById(R.id.tvStartDate), day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        pickDate(create.findViewById(R.id.tvEndDate), day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        create.findViewById(R.id.tvCreateAssignment).performClick();
        assertEquals("Select at least one class", ShadowToast.getTextOfLatestToast());
        // This wait never succeeds; it just gives any stray request 500 ms to arrive before the
        // count is compared.
        Screens.waitFor(() -> false, java.time.Duration.ofMillis(500));
        assertEquals(before, server.collection("assignments").size());
    }
}
