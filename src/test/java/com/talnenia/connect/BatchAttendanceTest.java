/*
 * Drives the admin attendance screens under Robolectric against a stub backend shared by the
 * class, with the admin signed in before each test. Students and batches are added directly
 * through the app's AdminBatchRepository. The screens are then opened and rows are found by the
 * name they show and ticked. The marks are read back from the server's attendance collection for
 * today's date through day and present. Once a day is marked, the mark and select-all buttons
 * hide, and later checkbox taps change the stored record directly.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.model.batch.ReqAddBatch;
import com.talnenia.connect.admin.model.batch.ReqAddStudent;
import com.talnenia.connect.admin.repository.AdminBatchRepository;
import com.talnenia.connect.admin.views.attendance.activity.AdminAttendanceActivity;
import com.talnenia.connect.admin.views.attendance.activity.AttendanceMarkActivity;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** The admin marks a class's attendance for a day and corrects it after. */
@RunWith(RobolectricTestRunner.class)
public class BatchAttendanceTest {
    private static final Duration WAIT = Duration.ofSeconds(30);
    /**
     * Shared by every test, so students added in one test remain in batch-1 for the rest.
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
        // Backend.signIn stores admin_logged_in and the role whenever the first role of the
        // account is not 1.
        Backend.signIn(server, Backend.ADMIN_PHONE);
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void marksAClassForTheDayAndCorrectsAMark() throws Exception {
        // Added through the repository so the class holds these two alongside Ravi Kumar, whom the
        // test expects in batch-1 already.
        addStudent("batch-1", "Kavya Nair", "9000000031");
        addStudent("batch-1", "Dev Menon", "9000000032");
        AdminAttendanceActivity classes = AdminBatchesTest.open(AdminAttendanceActivity.class, new Intent());
        assertTrue(Screens.waitFor(() -> Screens.texts(classes).contains("Class 10 Science"), WAIT));
        row(classes, R.id.rvBatches, R.id.tvBatchName, "Class 10 Science").performClick();

        AttendanceMarkActivity mark = AdminBatchesTest.next(classes, AttendanceMarkActivity.class);
        assertTrue(Screens.waitFor(() -> Screens.texts(mark).contains("Dev Menon"), WAIT));
        // Ravi and Kavya are ticked and Dev is left unticked, so he is stored as absent.
        row(mark, R.id.rvStudentsList, R.id.tvStudentName, "Ravi Kumar").findViewById(R.id.cbPresent).performClick();
        row(mark, R.id.rvStudentsList, R.id.tvStudentName, "Kavya Nair").findViewById(R.id.cbPresent).performClick();
        mark.findViewById(R.id.btnMarkAttendance).performClick();
        // The select-all button hiding is the sign that the day has been marked.
        assertTrue(Screens.waitFor(() -> mark.findViewById(R.id.btnSelectAll).getVisibility() == View.GONE, WAIT));
        assertEquals("Attendance marked", ShadowToast.getTextOfLatestToast());
        JsonObject day = day("batch-1");
        assertEquals(true, present(day, "Ravi Kumar"));
        assertEquals(true, present(day, "Kavya Nair"));
        assertEquals(false, present(day, "Dev Menon"));

        assertTrue(Screens.waitFor(() -> Screens.texts(mark).contains("Kavya Nair"), WAIT));
        // Once the day is marked, a checkbox tap corrects that student's stored mark on its own,
        // without a second press of the mark button.
        row(mark, R.id.rvStudentsList, R.id.tvStudentName, "Kavya Nair").findViewById(R.id.cbPresent).performClick();
        // The server record is polled because the correction is sent asynchronously; Ravi's mark
        // is unchanged.
        assertTrue(Screens.waitFor(() -> !present(day("batch-1"), "Kavya Nair"), WAIT));
        assertEquals(true, present(day("batch-1"), "Ravi Kumar"));

        mark.findViewById(R.id.etAttendanceDate).performClick();
        // Idles the main looper so the date picker fragment is added before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) mark.getSupportFragmentManager().findFragmentByTag("DATE PICKER")).getDialog()
                .findViewById(com.google.android.material.R.id.confirm_button).performClick();
        // Confirming without changing the selection keeps today, and the list reloads for that
        // date.
        assertTrue(Screens.waitFor(() -> Screens.texts(mark).contains("Kavya Nair"), WAIT));
        assertEquals(today(), ((TextView) mark.findViewById(R.id.etAttendanceDate)).getText().toString());
    }

    @Test
    public void selectAllMarksTheWholeClassAndTheDayThenOpensForCorrection() throws Exception {
        AttendanceMarkActivity mark = open("batch-2", "Class 12 Maths");
        assertTrue(Screens.waitFor(() -> Screens.texts(mark).contains("Kabir Das"), WAIT));
        // Select all ticks every student before the single mark press, so both come back present.
        mark.findViewById(R.id.btnSelectAll).performClick();
        mark.findViewById(R.id.btnMarkAttendance).performClick();
        assertTrue(Screens.waitFor(() -> mark.findViewById(R.id.btnSelectAll).getVisibility() == View.GONE, WAIT));
        assertEquals(true, present(day("batch-2"), "Meena Iyer"));
        assertEquals(true, present(day("batch-2"), "Kabir Das"));

        // Opening the same class again on the same day finds it already marked, so both buttons
        // stay hidden.
        AttendanceMarkActivity again = open("batch-2", "Class 12 Maths");
        assertTrue(Screens.waitFor(() -> Screens.texts(again).contains("Meena Iyer"), WAIT));
        assertEquals(View.GONE, again.findViewById(R.id.btnSelectAll).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btnMarkAttendance).getVisibility());
    }

    @Test
    public void aClassWithoutStudentsHasNobodyToMark() throws Exception {
        // Registers a new batch with no students; the id the server returns is what the screen is
        // opened with.
        String id = Backend.get(AdminBatchRepository.class).registerBatch(new ReqAddBatch("Class 8 Art", "org-1", true,
                Collections.singletonList("org-course-physics"), false, "Batch")).blockingGet().getBatchId();
        AttendanceMarkActivity mark = open(id, "Class 8 Art");
        // With no students, the empty-state view shows and neither button is offered.
        assertTrue(Screens.waitFor(() -> mark.findViewById(R.id.llNoItemError).getVisibility() == View.VISIBLE, WAIT));
        assertEquals(View.GONE, mark.findViewById(R.id.btnSelectAll).getVisibility());
        assertEquals(View.GONE, mark.findViewById(R.id.btnMarkAttendance).getVisibility());
    }

    private static AttendanceMarkActivity open(String batchId, String name) throws Exception {
        return AdminBatchesTest.open(AttendanceMarkActivity.class, new Intent().putExtra("batchID", batchId).putExtra("batch_name", name));
    }

    private static void addStudent(String batchId, String name, String phone) {
        // The same phone number fills three of the request's fields.
        Backend.get(AdminBatchRepository.class).addStudent(new ReqAddStudent("org-1", batchId, name, phone, phone, phone,
                "Student", null)).blockingGet();
    }

    /** The list's row whose text view shows the text. */
    private static View row(android.app.Activity activity, int list, int text, String value) {
        RecyclerView rows = activity.findViewById(list);
        // Only children the list has laid out are searched, so a row must be on screen to be
        // found.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(text)).getText().toString().equals(value)) return rows.getChildAt(i);
        }
        // Naming the value makes a missing row plain in the failure.
        throw new AssertionError("No row " + value);
    }

    /** Today's attendance record of the batch, as the server keeps it. */
    private static JsonObject day(String batchId) {
        for (JsonElement e : server.collection("attendance")) {
            JsonObject record = e.getAsJsonObject();
            // Matches the batch and today's date as today() formats it: yyyy-MM-dd in the default
            // locale.
            if (batchId.equals(record.get("batchId").getAsString()) && today().equals(record.get("date").getAsString())) return record;
        }
        throw new AssertionError("No attendance for " + batchId);
    }

    private static boolean present(JsonObject day, String name) {
        for (JsonElement e : day.getAsJsonArray("userDetails")) {
            JsonObject mark = e.getAsJsonObject();
            // Returns the stored flag; a student with no mark throws instead of reading as absent.
            if (name.equals(mark.get("name").getAsString())) return mark.get("present").getAsBoolean();
        }
        throw new AssertionError("No mark for " + name);
    }

    private static String today() {
        // Uses the default time zone and locale, and the first test compares the screen's date
        // field against this same value.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
