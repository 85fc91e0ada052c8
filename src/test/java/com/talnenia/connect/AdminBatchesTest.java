/*
 * Robolectric tests drive the admin's class screens end to end against one stub backend, which is
 * started for the whole class and signed in as the admin before each test. Each test opens or
 * builds activities, types into fields, taps views and follows the intents they start through
 * `next`. It then checks the server's JSON collections through `find`, `inBatch` and `role`. Every
 * asynchronous step is polled with `Screens.waitFor` up to `WAIT`, so network replies land before
 * assertions run. Tests rely on seeded records such as batch-1, batch-2 and user-student, and
 * several tests write to them; nothing in this class clears the server between tests.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;
import com.talnenia.connect.admin.model.batch.ReqAddBatch;
import com.talnenia.connect.admin.model.batch.ReqAddStudent;
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation;
import com.talnenia.connect.admin.repository.AdminBatchRepository;
import com.talnenia.connect.admin.views.batch.activity.BatchAnnouncementActivity;
import com.talnenia.connect.admin.views.batch.activity.BatchDuplicateActivity;
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity;
import com.talnenia.connect.admin.views.batch.activity.BatchStudentStatsActivity;
import com.talnenia.connect.admin.views.batch.activity.EditStudentProfileActivity;
import com.talnenia.connect.admin.views.batch.activity.PendingStudentsActivity;
import com.wafflecopter.multicontactpicker.MultiContactPickerActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.robolectric.RuntimeEnvironment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.abdeveloper.library.MultiSelectDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.talnenia.connect.admin.views.batch.activity.BatchAddStudentsActivity;
import com.talnenia.connect.admin.views.batch.activity.BatchAddStudentsManuallyActivity;
import com.talnenia.connect.admin.views.batch.activity.BatchCreateActivity;
import com.talnenia.connect.admin.views.batch.activity.BatchManageActivity;
import com.talnenia.connect.admin.views.main.fragment.AdminBatchFragment;
import java.time.Duration;
import java.util.Arrays;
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

/** The admin's classes and their students, through the admin's screens. */
@RunWith(RobolectricTestRunner.class)
public class AdminBatchesTest {
    /**
     * Upper bound for every polled condition; when `waitFor` gives up it yields false, so the
     * surrounding `assertTrue` fails instead of hanging.
     */
    private static final Duration WAIT = Duration.ofSeconds(30);
    /**
     * Shared by every test and helper. Records one test creates or changes stay visible to later
     * tests in the same run.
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
        // Runs before every test, so each screen opens with an admin session already in place.
        Backend.signIn(server, Backend.ADMIN_PHONE);
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void createsAClassFromTheClassesTabAndAddsAStudentByHand() throws Exception {
        // A bare AppCompatActivity hosts the classes fragment, so the tab can be exercised on its
        // own; `commitNow` attaches it synchronously, so its views exist before the wait starts.
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AdminBatchFragment()).commitNow();
        // "Class 12 Maths" is a seeded class; seeing it proves the list has loaded from the
        // server.
        assertTrue(Screens.waitFor(() -> Screens.texts(home).contains("Class 12 Maths"), WAIT));

        home.findViewById(R.id.cardView).performClick();
        BatchCreateActivity create = next(home, BatchCreateActivity.class);
        type(create, R.id.etBatchName, "Class 11 Biology");
        // `pick` reopens the course dialog until both names have loaded, then ticks them.
        pick(create, R.id.clSelectCourse, "Physics", "Chemistry");
        create.findViewById(R.id.btnCreateBatch).performClick();

        BatchManageActivity manage = next(create, BatchManageActivity.class);
        assertTrue(Screens.waitFor(() -> Screens.texts(manage).contains("Chemistry"), WAIT));
        JsonObject batch = find("batches", "name", "Class 11 Biology");
        // Courses are stored as course ids, in the order asserted here, not as the names shown in
        // the dialog.
        assertEquals("[\"org-course-physics\",\"org-course-chemistry\"]", batch.get("courses").toString());

        manage.findViewById(R.id.cardView).performClick();
        BatchAddStudentsActivity add = next(manage, BatchAddStudentsActivity.class);
        add.findViewById(R.id.mcvAddManually).performClick();
        BatchAddStudentsManuallyActivity manual = next(add, BatchAddStudentsManuallyActivity.class);
        type(manual, R.id.etStudentName, "Kavya Nair");
        type(manual, R.id.etStudentPhone, "9000000011");
        manual.findViewById(R.id.btnAddStudent).performClick();

        // The manual screen finishes only after the server accepts the student, so waiting on it
        // orders the toast and database checks after the request.
        assertTrue(Screens.waitFor(manual::isFinishing, WAIT));
        assertEquals("Student added successfully", ShadowToast.getTextOfLatestToast());
        JsonObject student = find("users", "phone", "9000000011");
        // The stored password is expected to differ from the phone number the student was added
        // with.
        assertNotEquals("9000000011", student.get("password").getAsString());
        assertTrue(find("batches", "name", "Class 11 Biology").getAsJsonArray("students").contains(student.get("_id")));
    }

    @Test
    public void aClassNeedsANameThatNoOtherClassHas() throws Exception {
        // The "mode" extra of "add" opens the creation screen for a new class rather than an edit.
        BatchCreateActivity create = open(BatchCreateActivity.class, new Intent().putExtra("mode", "add"));
        // The count is taken first so that an unchanged size later shows the duplicate was refused
        // without a write.
        int before = server.collection("batches").size();
        // With an empty name the screen sets a field error and sends nothing.
        create.findViewById(R.id.btnCreateBatch).performClick();
        assertEquals("Enter Class Name", ((EditText) create.findViewById(R.id.etBatchName)).getError().toString());

        // A lower-case spelling of a seeded name; the expected refusal shows the uniqueness check
        // ignores case.
        type(create, R.id.etBatchName, "class 12 maths");
        pick(create, R.id.clSelectCourse, "Mathematics");
        create.findViewById(R.id.btnCreateBatch).performClick();
        assertTrue(Screens.waitFor(() -> "A class named class 12 maths already exists".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertEquals(before, server.collection("batches").size());
    }

    @Test
    public void editsAClassAndDuplicatesIt() throws Exception {
        // The class and its student are set up through the repository, not the screens, and
        // `blockingGet` waits for each reply. The returned id then drives the manage screen.
        String id = Backend.get(AdminBatchRepository.class).registerBatch(new ReqAddBatch("Class 9 English", "org-1", true,
                Collections.singletonList("org-course-physics"), false, "Batch")).blockingGet().getBatchId();
        Backend.get(AdminBatchRepository.class).addStudent(new ReqAddStudent("org-1", id, "Ravi Kumar", Backend.STUDENT_PHONE,
                null, null, "Student", null)).blockingGet();
        BatchManageActivity manage = manage(id, "Class 9 English", false);
        manage.findViewById(R.id.imgEdit).performClick();
        // The intent is peeked before `next` consumes it, because it is needed below to route the
        // edit screen's result back to `manage`.
        Intent editIntent = shadowOf(manage).peekNextStartedActivityForResult().intent;
        BatchCreateActivity edit = next(manage, BatchCreateActivity.class);
        // The course tags appear once the existing class has loaded. Waiting keeps the typed name
        // from being overwritten by the loaded one.
        assertTrue(Screens.waitFor(() -> edit.findViewById(R.id.rvCourseTags).getVisibility() == View.VISIBLE, WAIT));
        type(edit, R.id.etBatchName, "Class 9 English Morning");
        // Chemistry is added to the class's existing Physics, so both ids are expected afterwards.
        pick(edit, R.id.clSelectCourse, "Chemistry");
        edit.findViewById(R.id.btnCreateBatch).performClick();
        assertTrue(Screens.waitFor(edit::isFinishing, WAIT));
        // Robolectric does not pass results between activities by itself. The edit screen's result
        // intent is handed to `manage` by hand, and the new title must come from it.
        shadowOf(manage).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Class 9 English Morning", text(manage, R.id.tvBatchTitle));
        JsonObject batch = find("batches", "_id", id);
        assertEquals("Class 9 English Morning", batch.get("name").getAsString());
        assertEquals("[\"org-course-physics\",\"org-course-chemistry\"]", batch.get("courses").toString());

        // The duplicate screen copies the source class; only the name is typed, so courses and
        // students must match the edited class.
        manage.findViewById(R.id.ivDuplicateBatch).performClick();
        BatchDuplicateActivity duplicate = next(manage, BatchDuplicateActivity.class);
        type(duplicate, R.id.etBatchName, "Class 9 English Evening");
        duplicate.findViewById(R.id.btnCreateBatch).performClick();
        assertTrue(Screens.waitFor(duplicate::isFinishing, WAIT));
        JsonObject copy = find("batches", "name", "Class 9 English Evening");
        assertEquals(batch.get("courses"), copy.get("courses"));
        assertEquals(batch.get("students"), copy.get("students"));
    }

    @Test
    public void deletesAClassAndRestoresItFromTheDeletedTab() throws Exception {
        BatchManageActivity manage = manage("batch-2", "Class 12 Maths", false);
        // The archive icon shows a confirmation sheet tagged "Delete Batch". Idling the main
        // looper attaches that fragment before it is looked up.
        manage.findViewById(R.id.ivArchiveBatch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = manage.getSupportFragmentManager().findFragmentByTag("Delete Batch").getView();
        sheet.findViewById(R.id.btnDelete).performClick();
        assertTrue(Screens.waitFor(manage::isFinishing, WAIT));
        // Deletion keeps the record and marks it with `deletedAt`, which is what lets the deleted
        // tab list and restore it.
        assertTrue(find("batches", "_id", "batch-2").has("deletedAt"));

        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AdminBatchFragment classes = new AdminBatchFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, classes).commitNow();
        // "Registered" is a tab label; seeing it means the pager is laid out before its page is
        // switched.
        assertTrue(Screens.waitFor(() -> Screens.texts(home).contains("Registered"), WAIT));
        ((ViewPager2) home.findViewById(R.id.viewPagerBatchCreate)).setCurrentItem(1, false);
        // The deleted row's expected text puts the class name and "Deleted" on two lines of one
        // string.
        assertTrue(Screens.waitFor(() -> Screens.texts(home).contains("Class 12 Maths\nDeleted"), WAIT));
        // "f1" is the tag ViewPager2's fragment adapter gives the page for item 1, here the
        // deleted tab.
        RecyclerView deleted = classes.getChildFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.rvBatches);
        deleted.findViewHolderForAdapterPosition(0).itemView.performClick();
        BatchManageActivity restore = next(home, BatchManageActivity.class);
        // Opened from the deleted tab, the manage screen relabels its archive action as a restore,
        // and the same icon then restores.
        assertEquals("Restore Class", text(restore, R.id.textView11));
        restore.findViewById(R.id.ivArchiveBatch).performClick();
        assertTrue(Screens.waitFor(restore::isFinishing, WAIT));
        assertEquals("Class restored", ShadowToast.getTextOfLatestToast());
        assertTrue(!find("batches", "_id", "batch-2").has("deletedAt"));
    }

    @Test
    public void aStudentNeedsANameAndATenDigitPhoneAndIsAddedOnce() throws Exception {
        BatchAddStudentsManuallyActivity manual = open(BatchAddStudentsManuallyActivity.class,
                new Intent().putExtra("batchID", "batch-1"));
        // Both empty fields are reported at once, each as an error on its own EditText.
        manual.findViewById(R.id.btnAddStudent).performClick();
        assertEquals("Enter student name", ((EditText) manual.findViewById(R.id.etStudentName)).getError().toString());
        assertEquals("Enter phone number", ((EditText) manual.findViewById(R.id.etStudentPhone)).getError().toString());

        type(manual, R.id.etStudentName, "Ravi Kumar");
        // Five digits fail the length check, which is reported as a toast rather than a field
        // error.
        type(manual, R.id.etStudentPhone, "90000");
        manual.findViewById(R.id.btnAddStudent).performClick();
        assertTrue(Screens.waitFor(() -> "Enter a valid 10 digit phone number".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // STUDENT_PHONE already belongs to batch-1, so adding it again must be refused.
        type(manual, R.id.etStudentPhone, Backend.STUDENT_PHONE);
        manual.findViewById(R.id.btnAddStudent).performClick();
        assertTrue(Screens.waitFor(() -> "This student is already in the class".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        JsonArray students = find("batches", "_id", "batch-1").getAsJsonArray("students");
        students.remove(new JsonPrimitive("user-student"));
        assertTrue(!students.contains(new JsonPrimitive("user-student")));
    }

    @Test
    public void addsStudentsFromContactsAndFromASheet() throws Exception {
        // Registers `Contacts` under the real contacts authority, so the picker's queries reach
        // it. The granted permissions let the picker read contacts and the screen read the chosen
        // file.
        ProviderInfo contacts = new ProviderInfo();
        contacts.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(Contacts.class).create(contacts);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        BatchAddStudentsActivity add = open(BatchAddStudentsActivity.class,
                new Intent().putExtra("batchID", "batch-2").putExtra("course_batch_name", "Class 12 Maths"));
        add.findViewById(R.id.mcvAddFromContacts).performClick();
        // Peeked before `next` consumes it, so the picker's result can be delivered against the
        // same request.
        Intent pickIntent = shadowOf(add).peekNextStartedActivityForResult().intent;
        Activity picker = next(add, MultiContactPickerActivity.class);
        // The picker's list is found by position in the library's layout: the second child of the
        // content root's first child.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Two rows are expected, one per row `Contacts` returns.
        assertTrue(Screens.waitFor(() -> list.getCount() == 2, WAIT));
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        ((ViewGroup) list.getParent()).getChildAt(2).performClick();
        shadowOf(add).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(Screens.waitFor(() -> "Contacts added successfully".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // The contact stored as "+91 90000 00012" is expected to become the ten-digit 9000000012,
        // and "09000000013" to become 9000000013.
        assertTrue(inBatch("batch-2", "9000000012"));
        assertNotEquals("9000000012", find("users", "phone", "9000000012").get("password").getAsString());
        assertTrue(inBatch("batch-2", "9000000013"));

        BatchAddStudentsManuallyActivity manual = open(BatchAddStudentsManuallyActivity.class,
                new Intent().putExtra("batchID", "batch-2"));
        // The upload button starts a file chooser for a result. A generated sheet is returned to
        // it in place of a user's choice.
        manual.findViewById(R.id.btnUploadList).performClick();
        Intent chooser = shadowOf(manual).peekNextStartedActivityForResult().intent;
        // A header row and three students; the last has a five-digit phone.
        File sheet = sheet(manual.getCacheDir(), new String[][]{{"Name", "Phone"}, {"Isha Patel", "9000000015"},
                {"Dev Menon", "9000000016"}, {"No Phone", "12345"}});
        shadowOf(manual).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sheet)));
        assertTrue(Screens.waitFor(manual::isFinishing, WAIT));
        assertEquals("Students added successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(inBatch("batch-2", "9000000015"));
        assertEquals("Dev Menon", find("users", "phone", "9000000016").get("name").getAsString());
        // The row with the invalid phone is skipped while the valid rows in the same file are
        // still added.
        assertTrue(!inBatch("batch-2", "12345"));
    }

    @Test
    public void approvesRejectsAndRestoresRequestsToJoin() throws Exception {
        PendingStudentsActivity pending = open(PendingStudentsActivity.class, new Intent().putExtra("batchID", "batch-2"));
        // Page f0 lists open requests to join; approving Meena must set her first role active and
        // drop her row.
        row(pending, "f0", "Meena Iyer").findViewById(R.id.ibApprove).performClick();
        assertTrue(Screens.waitFor(() -> role("9000000005").get("active").getAsBoolean(), WAIT));
        assertTrue(Screens.waitFor(() -> !Screens.texts(pending).contains("Meena Iyer"), WAIT));

        ((ViewPager2) pending.findViewById(R.id.viewPagerPending)).setCurrentItem(1, false);
        row(pending, "f1", "Kabir Das").findViewById(R.id.ibRestore).performClick();
        assertTrue(Screens.waitFor(() -> !role("9000000006").get("rejected").getAsBoolean(), WAIT));
        // Restoring a rejected request clears `rejected` and brings the pager back to the first
        // page.
        assertTrue(Screens.waitFor(() -> ((ViewPager2) pending.findViewById(R.id.viewPagerPending)).getCurrentItem() == 0, WAIT));

        // Kabir, now back on page f0, is rejected from there. His role is expected to stay
        // inactive.
        row(pending, "f0", "Kabir Das").findViewById(R.id.ibReject).performClick();
        assertTrue(Screens.waitFor(() -> role("9000000006").get("rejected").getAsBoolean(), WAIT));
        assertTrue(Screens.waitFor(() -> "Request rejected".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertTrue(!role("9000000006").get("active").getAsBoolean());
    }

    @Test
    public void editsAStudentsProfileAndShowsHisStatistics() throws Exception {
        BatchStudentProfileActivity profile = profile("user-student");
        profile.findViewById(R.id.imgEdit).performClick();
        EditStudentProfileActivity edit = next(profile, EditStudentProfileActivity.class);
        // The edit screen is prefilled with the profile loaded from the server, including the
        // parent's name.
        assertEquals("Suresh Kumar", text(edit, R.id.etParentName));
        edit.findViewById(R.id.tvUpdateDetail).performClick();
        // Roll number is required; the first tap only sets its error.
        assertEquals("Enter Student's Roll Number", ((EditText) edit.findViewById(R.id.etStudRollNum)).getError().toString());
        type(edit, R.id.etStudRollNum, "R-17");
        type(edit, R.id.etStudCity, "Mumbai");
        edit.findViewById(R.id.tvUpdateDetail).performClick();
        assertTrue(Screens.waitFor(edit::isFinishing, WAIT));
        JsonObject ravi = find("users", "_id", "user-student");
        assertEquals("R-17", ravi.get("rollNumber").getAsString());
        // City is saved inside the user's `extras` object, not as a top-level field.
        assertEquals("Mumbai", ravi.getAsJsonObject("extras").get("city").getAsString());

        profile.findViewById(R.id.ivStats).performClick();
        BatchStudentStatsActivity stats = next(profile, BatchStudentStatsActivity.class);
        assertEquals("Ravi Kumar", text(stats, R.id.tvStudentName));
        // Initials take the first letter of each word: "Ravi Kumar" gives "RK".
        assertEquals("RK", text(stats, R.id.tvStudentInitials));
    }

    @Test
    public void messagesAStudentAndChangesHisPasswordAndClasses() throws Exception {
        BatchStudentProfileActivity profile = profile("user-student");
        profile.findViewById(R.id.btnMessageStudent).performClick();
        View message = sheet(profile, "Message");
        // Sending an empty message only sets a field error.
        message.findViewById(R.id.btnSend).performClick();
        assertEquals("Enter a message", ((EditText) message.findViewById(R.id.etMessage)).getError().toString());
        ((EditText) message.findViewById(R.id.etMessage)).setText("Bring your lab book tomorrow");
        message.findViewById(R.id.btnSend).performClick();
        assertTrue(Screens.waitFor(() -> server.collection("messages").size() == 1, WAIT));
        // The message's `contacts` list holds the student's phone number.
        assertEquals("[\"9000000002\"]", server.collection("messages").get(0).getAsJsonObject().get("contacts").toString());

        profile.findViewById(R.id.ivChangePassword).performClick();
        View password = sheet(profile, "Password");
        ((EditText) password.findViewById(R.id.etNewPassword)).setText("ravi@456");
        // With the notification box ticked, the change also produces exactly one notification
        // record.
        password.findViewById(R.id.cbSendNotification).performClick();
        password.findViewById(R.id.btnChangePassword).performClick();
        // The stored password is expected to equal the typed text.
        assertTrue(Screens.waitFor(() -> "ravi@456".equals(find("users", "_id", "user-student").get("password").getAsString()), WAIT));
        assertEquals(1, server.collection("notifications").size());

        profile.findViewById(R.id.ivChangeBatch).performClick();
        View change = sheet(profile, "Change Batch");
        // The sheet's tags show once the student's current classes have loaded, so the later pick
        // starts from them.
        assertTrue(Screens.waitFor(() -> change.findViewById(R.id.rvBatchTags).getVisibility() == View.VISIBLE, WAIT));
        // The select control lives in the sheet's view, so it is found through `change` rather
        // than the activity's decor view.
        pick(profile, R.id.clModifyBatch, change, "Class 10 Science", "Class 12 Maths");
        // `tvModifyHomework` submits the class change in this sheet.
        change.findViewById(R.id.tvModifyHomework).performClick();
        assertTrue(Screens.waitFor(() -> inBatch("batch-2", Backend.STUDENT_PHONE), WAIT));
        // Both classes were ticked, so the student stays in batch-1 as well as joining batch-2.
        assertTrue(inBatch("batch-1", Backend.STUDENT_PHONE));
    }

    @Test
    public void deletesAStudentOpenedFromHisClass() throws Exception {
        // Tara is added through the repository so that her row appears in the seeded batch-1.
        ReqAddStudent tara = new ReqAddStudent("org-1", "batch-1", "Tara Singh", "9000000021", "9000000021", "9000000021", "Student", null);
        Backend.get(AdminBatchRepository.class).addStudent(tara).blockingGet();
        BatchManageActivity manage = manage("batch-1", "Class 10 Science", false);
        assertTrue(Screens.waitFor(() -> Screens.texts(manage).contains("Tara Singh"), WAIT));
        RecyclerView students = manage.findViewById(R.id.rvStudents);
        // Only rows currently laid out are searched. If Tara's row is off screen nothing is tapped
        // and `next` times out.
        for (int i = 0; i < students.getChildCount(); i++) {
            View row = students.getChildAt(i);
            if (text(row, R.id.tvStudentTitle).equals("Tara Singh")) row.findViewById(R.id.btnViewStudent).performClick();
        }
        BatchStudentProfileActivity profile = next(manage, BatchStudentProfileActivity.class);
        // The profile loads asynchronously; the phone appearing marks the load as complete.
        assertTrue(Screens.waitFor(() -> "9000000021".equals(text(profile, R.id.tvStudentMobile)), WAIT));
        profile.findViewById(R.id.imgDelete).performClick();
        sheet(profile, "Delete Confirmation").findViewById(R.id.btnDelete).performClick();
        assertTrue(Screens.waitFor(profile::isFinishing, WAIT));
        assertTrue(!inBatch("batch-1", "9000000021"));
        // Deleting a student removes the class membership and every role, but the user record
        // remains.
        assertEquals(0, find("users", "phone", "9000000021").getAsJsonArray("roles").size());
    }

    @Test
    public void announcesToAClassOnceItHasATextAndDates() throws Exception {
        BatchAnnouncementActivity announce = open(BatchAnnouncementActivity.class, new Intent().putExtra("batchID", "batch-1"));
        type(announce, R.id.etAnnouncementTitle, "Holiday on Friday");
        announce.findViewById(R.id.btnAnnounce).performClick();
        // With only a title, the description gets a field error and the latest toast reports the
        // end date.
        assertEquals("Enter description", ((EditText) announce.findViewById(R.id.etAnnouncementDesc)).getError().toString());
        assertEquals("Select end date", ShadowToast.getTextOfLatestToast());

        type(announce, R.id.etAnnouncementDesc, "The institute is closed for the festival.");
        // Each date field opens a picker tagged "DATE PICKER" and confirms whatever date it shows.
        // The idles attach the dialog first, then run the confirm callback before the next field.
        for (int field : new int[]{R.id.etAnnouncementStartDate, R.id.etAnnouncementEndDate}) {
            announce.findViewById(field).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((DialogFragment) announce.getSupportFragmentManager().findFragmentByTag("DATE PICKER")).getDialog()
                    .findViewById(com.google.android.material.R.id.confirm_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        announce.findViewById(R.id.btnAnnounce).performClick();
        assertTrue(Screens.waitFor(announce::isFinishing, WAIT));
        JsonObject event = find("events", "title", "Holiday on Friday");
        assertEquals("[\"batch-1\"]", event.get("batches").toString());
        assertTrue(event.get("isAnnouncement").getAsBoolean());
        // Start and end are compared as strings; equal values pass, as both pickers may confirm
        // the same day.
        assertTrue(event.get("scheduleEnd").getAsString().compareTo(event.get("scheduleStart").getAsString()) >= 0);
    }

    /** Contacts on the device, for the contact picker. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The caller's projection sets the columns, and each row has three values.
            // MatrixCursor rejects a row whose length differs from the column count, so the
            // projection must have three columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1L, "Neha Sharma", "+91 90000 00012"});
            cursor.addRow(new Object[]{2L, "Rohan Das", "09000000013"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; the write methods below are inert.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** An .xlsx workbook whose first sheet holds the rows, each cell as inline text. */
    private static File sheet(File dir, String[][] rows) throws Exception {
        // Builds minimal worksheet XML by hand. Cell text goes in unescaped, so values must not
        // contain XML markup characters.
        StringBuilder xml = new StringBuilder("<worksheet><sheetData>");
        for (int r = 0; r < rows.length; r++) {
            // Spreadsheet rows are numbered from 1, so array row 0 becomes row "1".
            xml.append("<row r=\"").append(r + 1).append("\">");
            for (int c = 0; c < rows[r].length; c++) {
                // A cell reference is a column letter plus a row number: c = 1, r = 0 gives "B1".
                // Single letters cover at most 26 columns. Inline strings keep the text in the
                // cell itself.
                xml.append("<c r=\"").append((char) ('A' + c)).append(r + 1).append("\" t=\"inlineStr\"><is><t>")
                        .append(rows[r][c]).append("</t></is></c>");
            }
            xml.append("</row>");
        }
        // The name is fixed, so each call overwrites the file from the previous one in the same
        // directory.
        File file = new File(dir, "students.xlsx");
        // Closing the stream writes the zip's central directory, so the file is complete only
        // after this block.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("xl/worksheets/sheet1.xml"));
            zip.write(xml.append("</sheetData></worksheet>").toString().getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private static BatchManageActivity manage(String id, String name, boolean deleted) throws Exception {
        // The manage screen expects the class as a parcelled extra, here with one course.
        // `is_deleted` chooses between its delete and restore modes.
        RespBatchesInOrganisation.Batche batch = new RespBatchesInOrganisation.Batche(id, null,
                Collections.singletonList("org-course-physics"), null, false, true, name, 1);
        return open(BatchManageActivity.class, new Intent().putExtra("batchID", id)
                .putExtra("current_batch", batch).putExtra("is_deleted", deleted));
    }

    private static BatchStudentProfileActivity profile(String studentId) throws Exception {
        BatchStudentProfileActivity profile = open(BatchStudentProfileActivity.class,
                new Intent().putExtra("student_id", studentId).putExtra("batchID", "batch-1"));
        // Returns only after the student's phone has loaded, so callers can tap actions that need
        // the loaded profile.
        assertTrue(Screens.waitFor(() -> !text(profile, R.id.tvStudentMobile).isEmpty(), WAIT));
        return profile;
    }

    /** The view of the bottom sheet the screen shows under the tag. */
    private static View sheet(FragmentActivity activity, String tag) {
        // Idling attaches a sheet that was just shown. A tag nobody used gives a null fragment
        // here.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The row of the student on the pager's page (f0 or f1), once it shows. */
    private static View row(FragmentActivity activity, String page, String name) throws Exception {
        // One-slot array, because the polled lambda cannot assign a local variable.
        View[] row = new View[1];
        assertTrue(Screens.waitFor(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(page);
            // The page fragment or its view may not exist yet; a null list just makes this poll
            // fail and retry.
            RecyclerView list = fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.rvPendingStudents);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                // When several rows carry the name, the last one found is returned.
                if (text(list.getChildAt(i), R.id.tvStudentTitle).equals(name)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        }, WAIT));
        return row[0];
    }

    private static JsonObject role(String phone) {
        // Only the user's first role is read.
        return find("users", "phone", phone).getAsJsonArray("roles").get(0).getAsJsonObject();
    }

    /**
     * Maps the phone to the user's `_id`, then checks the batch's student list for it. The result
     * is false when no user has that phone. A missing batch fails through `find`.
     */
    private static boolean inBatch(String batchId, String phone) {
        for (JsonElement e : server.collection("users")) {
            JsonObject user = e.getAsJsonObject();
            if (phone.equals(user.get("phone").getAsString())) {
                return find("batches", "_id", batchId).getAsJsonArray("students").contains(user.get("_id"));
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The activity that the screen started last, started in turn. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        // `getNextStartedActivity` removes the intent it returns, so each started screen is
        // followed once and a later call waits for a newer one.
        assertTrue(Screens.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, WAIT));
        // Fails fast if the screen started some other activity than the expected one.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return type.cast(Screens.start(next[0]));
    }

    /** Starts the screen with the extras of the intent. */
    static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // `setClass` fills in the component, so callers pass only the extras.
        return type.cast(Screens.start(intent.setClass(RuntimeEnvironment.getApplication(), type)));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the multi-select dialog with a tap on the view and ticks the items named. */
    static void pick(FragmentActivity activity, int id, String... names) throws Exception {
        // Uses the activity's own window as the search root for the control.
        pick(activity, id, activity.getWindow().getDecorView(), names);
    }

    /** Opens the multi-select dialog (again, until the screen has loaded every named item) and picks the items. */
    static void pick(FragmentActivity activity, int id, View within, String... names) throws Exception {
        // Holds the dialog across polls so each retry can dismiss the previous one before tapping
        // again.
        AlertDialog[] alert = new AlertDialog[1];
        assertTrue(Screens.waitFor(() -> {
            // Dismissing first keeps repeated taps from stacking dialogs while the items load.
            if (alert[0] != null) alert[0].dismiss();
            within.findViewById(id).performClick();
            // Idling shows the dialog fragment the tap requested before the fragments are
            // searched.
            shadowOf(Looper.getMainLooper()).idle();
            MultiSelectDialog dialog = null;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof MultiSelectDialog) dialog = (MultiSelectDialog) f;
            }
            alert[0] = (AlertDialog) dialog.getDialog();
            java.util.List<String> shown = new java.util.ArrayList<>();
            for (int i = 0; i < alert[0].getListView().getAdapter().getCount(); i++) {
                shown.add(alert[0].getListView().getAdapter().getItem(i).toString());
            }
            // Retries until every requested name is listed, because the items arrive from the
            // server after the screen opens.
            return shown.containsAll(Arrays.asList(names));
        }, WAIT));
        // Ticks items by label; a name listed twice ticks both, and names not in `names` are left
        // as they are.
        for (int i = 0; i < alert[0].getListView().getAdapter().getCount(); i++) {
            if (Arrays.asList(names).contains(alert[0].getListView().getAdapter().getItem(i).toString())) {
                alert[0].getListView().performItemClick(null, i, i);
            }
        }
        // The positive button confirms the selection, and idling delivers it to the screen before
        // returning.
        alert[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JsonObject find(String collection, String field, String value) {
        // Reads the record as the server now holds it. A missing one fails with a message naming
        // the collection, field and value instead of a bare null.
        JsonObject o = Backend.held(server, collection, field, value);
        if (o == null) throw new AssertionError("No " + collection + " with " + field + " " + value);
        return o;
    }
}
