/*
 * Drives the student screens under Robolectric against one stub backend started for the whole
 * class, so what one test stores on it stays for the next, while the student is signed in again
 * before each test. Tests build activities, tap views, pick dates through pick and poll with
 * Screens.waitFor until asynchronous loads land. Each then checks what the screen shows and,
 * through last, what the server recorded.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.PicassoProvider;
import com.talnenia.connect.ui.parent.profile.ProfileActivity;
import com.talnenia.connect.ui.parent.profile.attendance.AttendanceActivity;
import com.talnenia.connect.utils.Constants;
import com.talnenia.connect.views.complain.ComplainActivity;
import com.talnenia.connect.views.dailydoze.QuestionOfDayActivity;
import com.talnenia.connect.views.events.EventDetailsActivity;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.leave.MyLeaveRequestActivity;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** The student's attendance, leave requests, complaints, events and question of the day. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceLeaveTest {
    /**
     * Upper bound for the polls in these tests; a condition still false when it runs out makes the
     * surrounding assertTrue fail.
     */
    private static final Duration WAIT = Duration.ofSeconds(30);
    /**
     * Started once in startBackend and stopped in stopBackend, so every test of the class shares
     * its stored collections.
     */
    private static StubServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Backend.start runs the stub server on a free port and sets the connect.baseUrl system
        // property to it before any activity is built.
        server = Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void signIn() {
        // Robolectric creates the manifest's providers only when first asked for; Picasso needs
        // its provider created as the app starts.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.abc.connect.com.squareup.picasso");
        OfflineImages.install();
        // Fetches the OTP the stub server sent, logs in through the app's repository, and stores
        // the token, user id and first organisation in Prefs and Hawk for the screens below to
        // read.
        Backend.signIn(server, Backend.STUDENT_PHONE);
    }

    /**
     * The student home straight after sign-in, on its Profile tab, once the home has learnt his
     * current batch and its first course (the Practice tab never shown).
     */
    private static HomepageActivity home() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so its loading begins here.
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        // Taps the view with id five, which the test expects to bring up the Profile tab.
        home.findViewById(R.id.five).performClick();
        // Both keys default to an empty string, so non-empty means the home has stored the batch
        // and the course that the later steps need.
        assertTrue(Screens.waitFor(() -> !Prefs.getString("course_batch_id", "").isEmpty()
                && !Prefs.getString(Constants.QOD_COURSE, "").isEmpty(), WAIT));
        return home;
    }

    /** Taps the date view and picks the date in the date picker it opens. */
    private static void pick(View dateView, LocalDate date) throws InterruptedException {
        dateView.performClick();
        // The picker is polled for because it may not be the latest dialog straight after the
        // click.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog, WAIT);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, so LocalDate's month is lowered by one:
        // 2024-07-01 becomes (2024, 6, 1).
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close so the date is in the view before the caller reads or taps
        // anything else.
        Screens.waitFor(() -> !picker.isShowing(), WAIT);
    }

    private static int rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // -1 stands for a list with no adapter yet, so a poll for a row count stays false instead
        // of throwing while the screen is still loading.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static JsonObject last(String collection) {
        // The last element of the server's collection is taken as its newest write.
        JsonArray items = server.collection(collection);
        // Null on an empty collection lets callers poll until the first item appears, as the
        // question-of-the-day test does with dailyActivities.
        return items.size() == 0 ? null : items.get(items.size() - 1).getAsJsonObject();
    }

    private static View openLeaveSheet(MyLeaveRequestActivity leaves) throws InterruptedException {
        leaves.findViewById(R.id.btLeaveRequest).performClick();
        // The sheet is found by its fragment tag; polling covers a transaction that is not yet
        // committed when the click returns.
        Screens.waitFor(() -> leaves.getSupportFragmentManager().findFragmentByTag("bottomsheet") != null, WAIT);
        return leaves.getSupportFragmentManager().findFragmentByTag("bottomsheet").getView();
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void aLeaveRequestIsSentAndJoinsHisList() throws Exception {
        MyLeaveRequestActivity leaves = Robolectric.buildActivity(MyLeaveRequestActivity.class).setup().get();
        // One row before submitting: the leave the stub data already holds for the student, shown
        // as its date range.
        assertTrue(Screens.waitFor(() -> rows(leaves, R.id.rvMyRequest) == 1, WAIT));
        assertTrue(Screens.texts(leaves).contains("2024-06-10 to 2024-06-12"));

        View sheet = openLeaveSheet(leaves);
        // Dates are counted from today, so they stay in the future whenever the test runs.
        pick(sheet.findViewById(R.id.start_date_text), LocalDate.now().plusDays(3));
        pick(sheet.findViewById(R.id.end_date_text), LocalDate.now().plusDays(4));
        ((EditText) sheet.findViewById(R.id.etLeaveReason)).setText("Fever and cold");
        sheet.findViewById(R.id.btSubmit).performClick();

        // A second row shows that the list reloaded after the send.
        assertTrue(Screens.waitFor(() -> rows(leaves, R.id.rvMyRequest) == 2, WAIT));
        JsonObject sent = last("leaves");
        assertEquals("Fever and cold", sent.get("reason").getAsString());
        // The test expects the new request stored with status "0" and the signed-in student's user
        // id.
        assertEquals("0", sent.get("status").getAsString());
        assertEquals("user-student", sent.get("userId").getAsString());
        assertTrue(Screens.texts(leaves).contains("Fever and cold"));
        assertEquals("Leave request submitted successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLeaveRequestNeedsBothDatesAndAReason() throws Exception {
        MyLeaveRequestActivity leaves = Robolectric.buildActivity(MyLeaveRequestActivity.class).setup().get();
        View sheet = openLeaveSheet(leaves);
        ((EditText) sheet.findViewById(R.id.etLeaveReason)).setText("Trip");
        // Counted before submitting, so the comparison below holds whatever the shared collection
        // already contains.
        int before = server.collection("leaves").size();
        sheet.findViewById(R.id.btSubmit).performClick();
        // A condition that is never true turns this into a plain one-second pause, leaving time
        // for any send the tap might start before the count is compared.
        Screens.waitFor(() -> false, Duration.ofSeconds(1));
        // With only the reason filled in, the form shows the mandatory-fields toast, and the
        // unchanged count shows nothing reached the server.
        assertEquals("Start Date , End Date and Reason are Mandatory", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.collection("leaves").size());
    }

    @Test
    public void attendanceOpensFromHisProfileOnHisBatchAndShowsHisDaysInTheRange() throws Exception {
        HomepageActivity home = home();
        home.findViewById(R.id.btStatsProfile).performClick();
        Activity profile = Screens.next(home, ProfileActivity.class);
        profile.findViewById(R.id.my_attendance).performClick();
        // Screens.started returns the intent the profile launched, so its extras can be checked
        // before the attendance screen is started from it.
        Intent intent = Screens.started(profile, AttendanceActivity.class);
        assertEquals("batch-1", intent.getStringExtra("batchid"));
        // 3 present out of 4 total, which the screen shows as 75.0%.
        assertEquals(3, intent.getIntExtra("present", 0));
        assertEquals(4, intent.getIntExtra("total", 0));
        Activity attendance = Screens.start(intent);
        assertEquals("Class 10 Science", text(attendance.getWindow().getDecorView(), R.id.tvToolbarHeading));
        assertEquals("75.0%", text(attendance.getWindow().getDecorView(), R.id.attPercent));
        // After this tap the figure is 60.0%, which is 3 of 5: the total grows by one while the
        // present count stays at 3.
        attendance.findViewById(R.id.missInc).performClick();
        assertEquals("60.0%", text(attendance.getWindow().getDecorView(), R.id.attPercent));

        pick(attendance.findViewById(R.id.start_date_text), LocalDate.of(2024, 7, 1));
        pick(attendance.findViewById(R.id.end_date_text), LocalDate.of(2024, 7, 5));
        attendance.findViewById(R.id.getAttendance).performClick();
        // The test expects three records for this batch between 1 and 5 July 2024.
        assertTrue(Screens.waitFor(() -> rows(attendance, R.id.my_attendance_recycler) == 3, WAIT));
        RecyclerView list = attendance.findViewById(R.id.my_attendance_recycler);
        // The list is measured and laid out at a screen size so that view holders exist; without a
        // layout, findViewHolderForAdapterPosition would find none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Present", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.attendance_status_text));
        assertEquals("Absent", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.attendance_status_text));
    }

    @Test
    public void attendanceAsksForBothDatesAndSaysWhenARangeHasNone() throws Exception {
        // Starts the attendance screen with the same extras the profile passes, skipping the home
        // and profile screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceActivity.class)
                .putExtra("batchid", "batch-1").putExtra("batch", "Class 10 Science").putExtra("present", 3).putExtra("total", 4);
        Activity attendance = Screens.start(intent);
        // Tapping with neither date picked shows the prompt for both dates instead of loading
        // records.
        attendance.findViewById(R.id.getAttendance).performClick();
        assertTrue(Screens.waitFor(() -> Screens.texts(attendance).contains("Please select both start and end date"), WAIT));

        pick(attendance.findViewById(R.id.start_date_text), LocalDate.of(2024, 8, 1));
        pick(attendance.findViewById(R.id.end_date_text), LocalDate.of(2024, 8, 5));
        attendance.findViewById(R.id.getAttendance).performClick();
        // 1 to 5 August 2024 holds no record for the batch, so the empty message shows.
        assertTrue(Screens.waitFor(() -> Screens.texts(attendance).contains("No attendance record"), WAIT));

        pick(attendance.findViewById(R.id.end_date_text), LocalDate.of(2024, 8, 3));
        // The end picker's earliest date is read from the dialog that just closed, and it equals
        // the chosen start date, so an end before the start cannot be picked.
        long earliestEnd = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate();
        // The minimum is in epoch milliseconds; converting it to a date in the default zone gives
        // 2024-08-01 back.
        assertEquals(LocalDate.of(2024, 8, 1), Instant.ofEpochMilli(earliestEnd).atZone(ZoneId.systemDefault()).toLocalDate());
        assertEquals("2024-08-03", text(attendance.getWindow().getDecorView(), R.id.end_date_text));
    }

    @Test
    public void fullAttendanceShowsAHundredPercent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceActivity.class)
                .putExtra("batchid", "batch-1").putExtra("batch", "Class 10 Science").putExtra("present", 4).putExtra("total", 4);
        Activity attendance = Screens.start(intent);
        // With 4 of 4 the figure shows as 100% with no decimal, unlike 75.0%, and one more
        // attended class keeps it at 100%.
        assertEquals("100%", text(attendance.getWindow().getDecorView(), R.id.attPercent));
        attendance.findViewById(R.id.attendInc).performClick();
        assertEquals("100%", text(attendance.getWindow().getDecorView(), R.id.attPercent));
    }

    @Test
    public void aComplaintIsRegisteredWithItsCategoryAndAnonymously() throws Exception {
        ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class).setup().get();
        // Choosing the Fees category opens the message box; the test expects the complaint stored
        // as type 1.
        complain.findViewById(R.id.btFees).performClick();
        assertEquals(View.VISIBLE, complain.findViewById(R.id.rl_replyLayout).getVisibility());
        ((EditText) complain.findViewById(R.id.et_enter_message)).setText("The July fee receipt shows the wrong amount");
        complain.findViewById(R.id.btUpload).performClick();
        // btYes answers the anonymity prompt, so the stored complaint carries anonymous true and
        // no user id.
        complain.findViewById(R.id.btYes).performClick();

        assertTrue(Screens.waitFor(() -> server.collection("complaints").size() == 1, WAIT));
        JsonObject kept = last("complaints");
        assertEquals("The July fee receipt shows the wrong amount", kept.get("body").getAsString());
        assertEquals(1, kept.get("type").getAsInt());
        assertTrue(kept.get("anonymous").getAsBoolean());
        // JsonObject.get returns null only for an absent key, so the complaint has no userId field
        // at all rather than a JSON null.
        assertNull(kept.get("userId"));
        assertTrue(Screens.waitFor(() -> Screens.texts(complain).contains("Complain submitted successfully"), WAIT));
    }

    @Test
    public void anEmptyComplaintOrOneStartingWithASpaceIsRefused() throws Exception {
        ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class).setup().get();
        complain.findViewById(R.id.btMisc).performClick();
        // A tap with no text is refused with a toast.
        complain.findViewById(R.id.btUpload).performClick();
        assertEquals("Please enter your complain in detail", ShadowToast.getTextOfLatestToast());
        ((EditText) complain.findViewById(R.id.et_enter_message)).setText(" late bus");
        complain.findViewById(R.id.btUpload).performClick();
        // Two toasts, one for each refused tap.
        assertEquals(2, ShadowToast.shownToastCount());
        // The anonymity prompt stays hidden, so neither tap got past the check.
        assertEquals(View.GONE, complain.findViewById(R.id.llAno).getVisibility());
    }

    @Test
    public void theQuestionOfTheDayOfHisCourseShowsWithItsAnswerAndTheDayCountsInHisStreak() throws Exception {
        HomepageActivity home = home();
        home.findViewById(R.id.btStatsQuestionOfDay).performClick();
        FragmentActivity qod = (FragmentActivity) Screens.next(home, QuestionOfDayActivity.class);
        assertTrue(Screens.waitFor(() -> qod.findViewById(R.id.sc_questionOfDay).getVisibility() == View.VISIBLE, WAIT));
        // The test expects the question to alternate with the parity of today's epoch day. An even
        // day such as 19,900 gives the battery question, with its correct mark on option 2; an odd
        // day gives the pH question, with the mark on option 1.
        boolean first = Math.floorMod(LocalDate.now().toEpochDay(), 2L) == 0;
        // The question is HTML loaded into a WebView and read back from Robolectric's record of
        // the last loadDataWithBaseURL call.
        String question = shadowOf((WebView) qod.findViewById(R.id.question_html)).getLastLoadDataWithBaseURL().data;
        assertTrue(question, question.contains(first ? "6 V battery" : "pH below 7"));
        assertNotNull(((ImageView) qod.findViewById(first ? R.id.correct_or_not2 : R.id.correct_or_not1)).getDrawable());
        // Option 4 carries no mark, so only the correct option is flagged.
        assertNull(((ImageView) qod.findViewById(R.id.correct_or_not4)).getDrawable());

        // Opening the question leads the app to store a daily activity for today and the home's
        // course; it arrives asynchronously, hence the poll.
        assertTrue(Screens.waitFor(() -> last("dailyActivities") != null, WAIT));
        JsonObject day = last("dailyActivities");
        assertEquals("course-1", day.get("courseId").getAsString());
        assertEquals(2, day.get("dailyDoseType").getAsInt());
        assertEquals(LocalDate.now().toString(), day.get("date").getAsString());

        qod.findViewById(R.id.imgInfo).performClick();
        Screens.waitFor(() -> qod.getSupportFragmentManager().findFragmentByTag("Info") != null, WAIT);
        // The Info dialog fragment is found by its tag, and its view shows the course name.
        View info = ((DialogFragment) qod.getSupportFragmentManager().findFragmentByTag("Info")).getView();
        assertEquals("Class 10 Science", text(info, R.id.tvCourseName));

        home.findViewById(R.id.btStatsProfile).performClick();
        Activity profile = Screens.next(home, ProfileActivity.class);
        // The profile's streak counts today once the activity above is stored.
        assertTrue(Screens.waitFor(() -> text(profile.getWindow().getDecorView(), R.id.current_streak).equals("Current Streak - 1"), WAIT));
    }

    @Test
    public void aCourseWithoutDailyQuestionsShowsThatThereIsNone() throws Exception {
        // Points the stored question-of-the-day course at one the test expects to have no
        // questions.
        Prefs.putString("qodcourse", "course-none");
        Activity qod = Robolectric.buildActivity(QuestionOfDayActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> qod.findViewById(R.id.ll_noQuestionOfTheDay).getVisibility() == View.VISIBLE, WAIT));
        // The question panel stays hidden while the no-question panel shows.
        assertFalse(qod.findViewById(R.id.sc_questionOfDay).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anEventShowsItsDetailsAndJoiningLink() throws Exception {
        // The screen is filled from these extras, and its texts are checked right after start with
        // no wait.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity.class)
                .putExtra("title", "Science fair").putExtra("type", "Exhibition")
                .putExtra("desc", "Projects by classes 9 and 10").putExtra("joininglink", "https://meet.example/fair");
        Activity event = Screens.start(intent);
        String shown = Screens.texts(event);
        assertTrue(shown.contains("Science fair"));
        assertTrue(shown.contains("Projects by classes 9 and 10"));
        // The joining link appears after a "Join url:- " prefix.
        assertTrue(shown.contains("Join url:- https://meet.example/fair"));
    }
}
