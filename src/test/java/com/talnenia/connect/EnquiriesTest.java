/*
 * Drives the admin's enquiry screens under Robolectric against one stub backend shared by every
 * test in the class, signing in as the admin before each test and settling the screens after it.
 * Screens are either reached from the admin home through ScreenFlow and AdminBatchesTest.next, or
 * built directly. The tests act through the views and then check the records the server holds,
 * found with find or by counting a collection. The helpers work around Robolectric: select fires a
 * spinner's listener with a real row, row binds list holders off-screen to find an item, and sheet
 * returns the view of the dialog fragment on show.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.enquiry.activity.EnquiryAddActivity;
import com.talnenia.connect.admin.views.enquiry.activity.EnquiryDetailsActivity;
import com.talnenia.connect.admin.views.enquiry.activity.EnquiryListActivity;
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

/** The admin's enquiries: the list, adding one, its details and a message to the enquirer. */
@RunWith(RobolectricTestRunner.class)
public class EnquiriesTest {
    /**
     * Upper bound for each Screens.waitFor poll.
     */
    private static final Duration WAIT = Duration.ofSeconds(30);
    /**
     * Static so that one server serves the whole class; it is assigned in startBackend and stopped
     * in stopBackend.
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
        // Each test starts signed in with the admin's phone.
        Backend.signIn(server, Backend.ADMIN_PHONE);
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void addsAnEnquiryReadsItsDetailsAndDeletesIt() throws Exception {
        Activity home = ScreenFlow.adminHome();
        home.findViewById(R.id.llEnquiries).performClick();
        // AdminBatchesTest.next is used to get the list screen that the click started.
        Activity list = AdminBatchesTest.next(home, EnquiryListActivity.class);
        // An existing enquiry showing means the list has loaded.
        assertTrue(Screens.waitFor(() -> Screens.texts(list).contains("Nisha Patil"), WAIT));
        list.findViewById(R.id.mcvAddEnquiry).performClick();
        EnquiryAddActivity add = AdminBatchesTest.next(list, EnquiryAddActivity.class);
        fill(add, "Tanvi Kulkarni", "9000000031");
        select(add, R.id.spCourse, "Mathematics");
        select(add, R.id.spEnquiryType, "Grievances");
        select(add, R.id.spEnquiryStatus, "Resolved");
        add.findViewById(R.id.btnAddEnquiry).performClick();

        assertTrue(Screens.waitFor(add::isFinishing, WAIT));
        assertEquals("Enquiry added successfully", ShadowToast.getTextOfLatestToast());
        // The new record is found by its enquiry text, which fill always sets.
        JsonObject stored = find("enquiries", "enquiry_details", "Fees for the crash course?");
        assertEquals("Grievances", stored.get("enquiry_type").getAsString());
        // The status picked as "Resolved" is stored as 1, and the course "Mathematics" as the id
        // org-course-maths under details.
        assertEquals(1, stored.get("enquiry_status").getAsInt());
        assertEquals("org-course-maths", stored.getAsJsonObject("details").get("course_interested").getAsString());

        // Back on the list, the new enquiry is there and opens with all it was given.
        Activity again = Robolectric.buildActivity(EnquiryListActivity.class).setup().get();
        // Waits until the fresh list has the new enquiry's row bound.
        View row = row(again, "Tanvi Kulkarni");
        row.findViewById(R.id.btnViewEnquiry).performClick();
        EnquiryDetailsActivity details = AdminBatchesTest.next(again, EnquiryDetailsActivity.class);
        assertEquals("Tanvi Kulkarni", text(details, R.id.tvStudentName));
        assertEquals("Nashik", text(details, R.id.tvCity));
        assertEquals("Anil Kulkarni", text(details, R.id.tvParentsName));
        assertEquals("11", text(details, R.id.tvClass));
        assertEquals("Mathematics", text(details, R.id.tvCourse));
        assertEquals("Fees for the crash course?", text(details, R.id.tvEnquiry));

        details.findViewById(R.id.imgDelete).performClick();
        assertTrue(Screens.waitFor(details::isFinishing, WAIT));
        assertEquals("Enquiry deleted successfully", ShadowToast.getTextOfLatestToast());
        // Checks that the record found before the delete now carries deletedAt.
        assertTrue(stored.has("deletedAt"));
        Activity after = Robolectric.buildActivity(EnquiryListActivity.class).setup().get();
        // Waiting for an existing name first means the list has loaded, so the absence check below
        // is not passing only because the list is still empty.
        assertTrue(Screens.waitFor(() -> Screens.texts(after).contains("Nisha Patil"), WAIT));
        assertFalse(Screens.texts(after).contains("Tanvi Kulkarni"));
    }

    @Test
    public void everyFieldIsNeededAndTheServerRefusesAWrongPhone() throws Exception {
        EnquiryAddActivity add = Robolectric.buildActivity(EnquiryAddActivity.class).setup().get();
        int before = server.collection("enquiries").size();
        fill(add, "Aarav Shah", "9000000032");
        ((EditText) add.findViewById(R.id.etComments)).setText("  ");
        add.findViewById(R.id.btnAddEnquiry).performClick();
        // Comments of spaces alone are refused with a field error.
        assertEquals("Enter some comments", ((EditText) add.findViewById(R.id.etComments)).getError().toString());

        ((EditText) add.findViewById(R.id.etComments)).setText("First visit");
        ((EditText) add.findViewById(R.id.etStudentPhone)).setText("98765");
        add.findViewById(R.id.btnAddEnquiry).performClick();
        // The ten-digit rule is checked through the toast, which may arrive only after a request,
        // hence the wait.
        assertTrue(Screens.waitFor(() -> "Enter a valid 10 digit phone number".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // Neither refused attempt added a record.
        assertEquals(before, server.collection("enquiries").size());
        assertFalse(add.isFinishing());
    }

    @Test
    public void messagesTheEnquirerButNotWithAnEmptyText() throws Exception {
        Activity list = Robolectric.buildActivity(EnquiryListActivity.class).setup().get();
        // The row's send button opens the message sheet for that enquirer.
        row(list, "Rohan Joshi").findViewById(R.id.btnSendMessage).performClick();
        // Idling the main looper runs the pending fragment transaction, so the sheet's view exists
        // before sheet() looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = sheet((androidx.fragment.app.FragmentActivity) list);
        sheet.findViewById(R.id.btnSendMessage).performClick();
        // An empty message gets a field error on the sheet.
        assertEquals("Enter message", ((EditText) sheet.findViewById(R.id.etMessage)).getError().toString());

        int before = server.collection("messages").size();
        ((EditText) sheet.findViewById(R.id.etMessage)).setText("The weekend batch starts on Saturday.");
        sheet.findViewById(R.id.btnSendMessage).performClick();
        // Waits for exactly one more message, then reads it at the index equal to the old count.
        assertTrue(Screens.waitFor(() -> server.collection("messages").size() == before + 1, WAIT));
        JsonObject message = server.collection("messages").get(before).getAsJsonObject();
        // The contacts are a JSON array holding that enquirer's phone alone.
        assertEquals("[\"9000000013\"]", message.get("contacts").toString());
        assertEquals("The weekend batch starts on Saturday.", message.get("message").getAsString());
        assertTrue(Screens.waitFor(() -> "Message sent".equals(ShadowToast.getTextOfLatestToast()), WAIT));
    }

    /** Fills every field of the add screen; the city goes in as the backend's address. */
    private static void fill(Activity add, String name, String phone) {
        type(add, R.id.etStudentName, name);
        type(add, R.id.etStudentPhone, phone);
        type(add, R.id.etStudentEmail, "tanvi@mail.example");
        type(add, R.id.etCity, "Nashik");
        type(add, R.id.etState, "Maharashtra");
        type(add, R.id.etParentName, "Anil Kulkarni");
        type(add, R.id.etParentPhone, "9000000033");
        type(add, R.id.etClass, "11");
        type(add, R.id.etInstitute, "Model School");
        type(add, R.id.etEnquiryDetails, "Fees for the crash course?");
        type(add, R.id.etComments, "Send the brochure");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks the spinner's item of that text, once the screen has loaded it. */
    static void select(Activity activity, int id, String item) throws Exception {
        Spinner spinner = activity.findViewById(id);
        // A one-element array, so the lambda can write the position it finds.
        int[] position = {-1};
        assertTrue(item + " offered", Screens.waitFor(() -> {
            // Polls until the adapter exists and offers the item; the last matching text wins.
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                if (item.equals(spinner.getAdapter().getItem(i).toString())) position[0] = i;
            }
            return position[0] >= 0;
        }, WAIT));
        // A phone has drawn the spinner with its row, and hands the listener that row; Robolectric's
        // spinner hands it none.
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the whole window at 1080×1920, so the spinner has been through a
        // layout pass as it would on a phone.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        android.widget.AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
        // The listener is detached while the selection is set, so it fires only once below, with a
        // row.
        spinner.setOnItemSelectedListener(null);
        spinner.setSelection(position[0]);
        spinner.setOnItemSelectedListener(listener);
        View row = spinner.getAdapter().getView(position[0], null, spinner);
        // Calls the listener by hand with a row built by the adapter for that position.
        listener.onItemSelected(spinner, row, position[0], spinner.getAdapter().getItemId(position[0]));
        // Runs whatever the listener posted to the main looper before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The enquiry list's row of that name, once the list has it. */
    private static View row(Activity activity, String name) throws Exception {
        // Matches on the student-name view of the enquiry list's rows.
        return row(activity.findViewById(R.id.rvEnquiry), R.id.tvStudentName, name);
    }

    /** The list's row (a holder its adapter makes and binds) whose view of that id shows the text. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(RecyclerView list, int id, String text) throws Exception {
        // A one-element array, so the lambda can record the row it finds.
        View[] row = new View[1];
        assertTrue(text + " listed", Screens.waitFor(() -> {
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                // A fresh holder is created and bound for each position instead of reading
                // laid-out children, so items not on screen are found too. With duplicate texts
                // the last one wins.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                if (text(holder.itemView, id).equals(text)) row[0] = holder.itemView;
            }
            return row[0] != null;
        }, WAIT));
        return row[0];
    }

    /** The view of the bottom sheet the screen shows. */
    static View sheet(androidx.fragment.app.FragmentActivity activity) {
        // Returns the first DialogFragment that has a view, which is the sheet on show.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) return f.getView();
        }
        throw new AssertionError("No sheet showing");
    }

    static JsonObject find(String collection, String field, String value) {
        // Backend.held gives null when nothing matches; this turns that into an AssertionError
        // naming the collection, field and value.
        JsonObject o = Backend.held(server, collection, field, value);
        if (o == null) throw new AssertionError("No " + collection + " with " + field + " " + value);
        return o;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
