/*
 * Signs in as a student and drives the homework screens against a stub backend shared by the
 * class, comparing what the screens show with the submissions collection on the server. open walks
 * from the pager page of the homework list to an assignment and starts its details. pick answers
 * the file chooser with a cache file made by file, and submitOne queues one such file and submits
 * it. Server state carries across tests, so counts are taken with submitted before acting and
 * later checks compare against that baseline. The tests cover submitting to ongoing homework,
 * upload rules for upcoming and completed homework, the size limit and deleting submitted files.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.abc.connect.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnenia.connect.views.assignment.activity.AssignmentDetailActivity;
import com.talnenia.connect.views.assignment.activity.AssignmentListActivity;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** The student's homework: the list, an assignment's details, and submitting files. */
@RunWith(RobolectricTestRunner.class)
public class StudentAssignmentsTest {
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
        Backend.signIn(server, Backend.STUDENT_PHONE);
        // Both storage permissions are granted before each test, since the upload flow reads files
        // from the cache directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Creates a view holder for the position's view type and binds it, returning the row's view
     * without attaching it to any list. The unchecked cast lets the wildcard adapter accept the
     * holder it made.
     */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView.Adapter<?> anyAdapter, RecyclerView parent, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) anyAdapter;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static View row(RecyclerView list, int position) {
        return row(list.getAdapter(), list, position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Opens the homework list and, from its page (0 ongoing, 1 upcoming, 2 completed), the assignment at the index. */
    private static Activity open(int page, int index, String title) throws Exception {
        AssignmentListActivity homework = Robolectric.buildActivity(AssignmentListActivity.class).setup().get();
        ViewPager2 pager = homework.findViewById(R.id.viewPagerAssignment);
        assertTrue(Screens.waitFor(() -> pager.getAdapter() != null, WAIT));
        assertEquals(3, pager.getAdapter().getItemCount());
        // A ViewPager2's first child is its internal RecyclerView, which serves as parent when the
        // page at the requested index is built off-screen.
        RecyclerView assignments = row(pager.getAdapter(), (RecyclerView) pager.getChildAt(0), page).findViewById(R.id.rvAssignmentPage);
        View item = row(assignments, index);
        assertEquals(title, text(item, R.id.tvAssignmentItemTitle));
        item.findViewById(R.id.llAssignmentItem).performClick();
        // Clicking the item must start AssignmentDetailActivity; that same intent is then started
        // through Screens.start so the details can load.
        Intent next = shadowOf(homework).getNextStartedActivity();
        assertEquals(AssignmentDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Screens.start(next);
        assertEquals(title, text(detail.getWindow().getDecorView(), R.id.tvAssignTitle));
        return detail;
    }

    /** Picks the file through the upload button, as the file chooser would answer. */
    private static void pick(Activity detail, File file) {
        detail.findViewById(R.id.btnAssignmentUpload).performClick();
        // The upload click must start an activity for a result; its request is answered with
        // RESULT_OK and the file's uri.
        ShadowActivity.IntentForResult chooser = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File file(String name, String content) throws Exception {
        // Writes the content to a file of that name in the cache directory, replacing any earlier
        // file with the same name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.writeString(file.toPath(), content);
        return file;
    }

    /** The files the student has submitted to the assignment, as the server holds them. */
    private static JsonArray submitted(String assignmentId) {
        for (JsonElement e : server.collection("submissions")) {
            JsonObject s = e.getAsJsonObject();
            // Only the first submission by user-student for the assignment is read. With none, an
            // empty array gives a size of 0, so a count taken before any submission still
            // compares.
            if (s.get("assignmentId").getAsString().equals(assignmentId) && s.get("userId").getAsString().equals("user-student")) {
                return s.getAsJsonArray("attachements");
            }
        }
        return new JsonArray();
    }

    private static void submitOne(Activity detail, String content) throws Exception {
        // Queues notes.txt and presses submit once the queue shows that one file; callers wait for
        // the server's result themselves.
        pick(detail, file("notes.txt", content));
        RecyclerView queue = detail.findViewById(R.id.rvAssignmentToBeUploaded);
        assertTrue(Screens.waitFor(() -> queue.getAdapter() != null && queue.getAdapter().getItemCount() == 1, WAIT));
        detail.findViewById(R.id.btnAssignmentSubmit).performClick();
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void theStudentOpensAnOngoingHomeworkAndSubmitsTwoFiles() throws Exception {
        // Tests share one server, so counts start from the files already submitted to asg-1 rather
        // than from zero.
        int before = submitted("asg-1").size();
        Activity detail = open(0, 0, "Chemical reactions worksheet");
        assertEquals("20 Marks", text(detail.getWindow().getDecorView(), R.id.tvAssignMaxMarks));
        RecyclerView attachments = detail.findViewById(R.id.rvAssignmentAttachment);
        assertEquals("worksheet.pdf", text(row(attachments, 0), R.id.tvFileName));

        pick(detail, file("reactions.txt", "Zn + 2HCl -> ZnCl2 + H2"));
        pick(detail, file("balanced.txt", "2H2 + O2 -> 2H2O"));
        RecyclerView queue = detail.findViewById(R.id.rvAssignmentToBeUploaded);
        assertTrue(Screens.waitFor(() -> queue.getAdapter() != null && queue.getAdapter().getItemCount() == 2, WAIT));
        assertEquals(View.VISIBLE, visibility(detail, R.id.btnAssignmentSubmit));

        detail.findViewById(R.id.btnAssignmentSubmit).performClick();
        assertTrue(Screens.waitFor(() -> submitted("asg-1").size() == before + 2, WAIT));
        // The first of the two new attachments is at index before; with one earlier file, for
        // example, it is at index 1.
        assertTrue(submitted("asg-1").get(before).getAsJsonObject().get("url").getAsString().endsWith(".txt"));
        RecyclerView uploaded = detail.findViewById(R.id.rvAssignmentUploaded);
        assertTrue(Screens.waitFor(() -> uploaded.getAdapter() != null && uploaded.getAdapter().getItemCount() == before + 2, WAIT));
        // After the submit, both the submit button and the no-upload notice are hidden.
        assertEquals(View.GONE, visibility(detail, R.id.btnAssignmentSubmit));
        assertEquals(View.GONE, visibility(detail, R.id.tvAssignNoUpload));
    }

    @Test
    public void upcomingHomeworkTakesNoUploadsAndCompletedHomeworkTakesNoMoreFiles() throws Exception {
        Activity upcoming = open(1, 0, "Electricity project");
        // Upcoming homework hides the upload button and the no-upload notice alike.
        assertEquals(View.GONE, visibility(upcoming, R.id.btnAssignmentUpload));
        assertEquals(View.GONE, visibility(upcoming, R.id.tvAssignNoUpload));

        Activity completed = open(2, 0, "Periodic table quiz");
        RecyclerView uploaded = completed.findViewById(R.id.rvAssignmentUploaded);
        assertTrue(Screens.waitFor(() -> uploaded.getAdapter() != null, WAIT));
        View answers = row(uploaded, 0);
        assertEquals("answers.pdf", text(answers, R.id.tvFileName));
        // The earlier answer of completed homework has no delete control. A late submit then ends
        // in the error toast, with asg-4 still holding its single file.
        assertEquals(View.GONE, answers.findViewById(R.id.tvFileDelete).getVisibility());

        submitOne(completed, "late answers");
        assertTrue(Screens.waitFor(() -> "Some error Occurred".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertEquals(1, submitted("asg-4").size());
    }

    @Test
    public void aFileOfTenMegabytesIsRefusedBeforeUpload() throws Exception {
        Activity detail = open(0, 1, "Light: reflection notes");
        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video.mp4");
        try (RandomAccessFile out = new RandomAccessFile(big, "rw")) {
            // setLength sizes the file at exactly 10,000,000 bytes without writing any content.
            // That size is already refused, so the queue never gets an adapter and submit stays
            // hidden.
            out.setLength(10_000_000);
        }
        pick(detail, big);
        assertEquals("File size should be less than 10 MB", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) detail.findViewById(R.id.rvAssignmentToBeUploaded)).getAdapter());
        assertEquals(View.GONE, visibility(detail, R.id.btnAssignmentSubmit));
    }

    @Test
    public void aSubmittedFileCanBeDeletedWhileTheHomeworkIsOngoing() throws Exception {
        Activity detail = open(0, 1, "Light: reflection notes");
        int before = submitted("asg-2").size();
        submitOne(detail, "The angle of incidence equals the angle of reflection.");
        assertTrue(Screens.waitFor(() -> submitted("asg-2").size() == before + 1, WAIT));
        RecyclerView uploaded = detail.findViewById(R.id.rvAssignmentUploaded);
        assertTrue(Screens.waitFor(() -> uploaded.getAdapter() != null && uploaded.getAdapter().getItemCount() == before + 1, WAIT));

        // Rows are deleted from the last one back, so the index still exists after each removal
        // and the server count must drop to i. With one earlier file, row 1 is deleted, leaving 1,
        // and then row 0, leaving 0.
        for (int i = before; i >= 0; i--) {
            row(uploaded, i).findViewById(R.id.tvFileDelete).performClick();
            // A lambda may only read effectively final locals, so the loop index is copied first.
            int left = i;
            assertTrue(Screens.waitFor(() -> submitted("asg-2").size() == left, WAIT));
        }
        // Once every file is gone, the no-upload notice shows and the uploaded list has no
        // adapter.
        assertTrue(Screens.waitFor(() -> visibility(detail, R.id.tvAssignNoUpload) == View.VISIBLE, WAIT));
        assertNull(uploaded.getAdapter());
    }
}
