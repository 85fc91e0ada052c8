/*
 * Drives the admin lead screens under Robolectric against one stub backend per class, then checks
 * both what the screens show and what the server's "leads" and "messages" collections hold. Each
 * test signs in as the admin, builds LeadsActivity, waits for a seeded row, then clicks through
 * fragment-hosted sheets located by sheetWith. Server replies arrive asynchronously, so results
 * are polled with Screens.waitFor and read back through find. Records persist across tests in the
 * class, so counts are compared with values taken at the start of a test.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.leads.activity.LeadDetailsActivity;
import com.talnenia.connect.admin.views.leads.activity.LeadUpdateActivity;
import com.talnenia.connect.admin.views.leads.activity.LeadsActivity;
import com.wafflecopter.multicontactpicker.MultiContactPickerActivity;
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

/** The admin's leads: the list and its filter, adding one or many, details, update and messages. */
@RunWith(RobolectricTestRunner.class)
public class LeadsTest {
    /**
     * Upper bound for each poll in this class; a condition still false after 30 seconds makes the
     * surrounding assertTrue fail.
     */
    private static final Duration WAIT = Duration.ofSeconds(30);
    /**
     * Set once in startBackend and stopped once in stopBackend, so leads and messages added by one
     * test remain visible to the later tests of this class.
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
        // Runs before each test, so every screen built below talks to the server under the admin's
        // phone.
        Backend.signIn(server, Backend.ADMIN_PHONE);
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void addsALeadAndFiltersTheListByType() throws Exception {
        // setup() takes the activity through create, start and resume, so the initial leads
        // request goes out here.
        LeadsActivity leads = Robolectric.buildActivity(LeadsActivity.class).setup().get();
        RecyclerView list = leads.findViewById(R.id.rvLeads);
        // The returned row is discarded; the call checks that the seeded lead "Kiran Desai" is
        // listed before the add flow starts.
        EnquiriesTest.row(list, R.id.tvStudentTitle, "Kiran Desai");
        leads.findViewById(R.id.mcvAddLead).performClick();
        // Idling the main looper runs the click's posted work, so the chooser sheet is attached
        // before sheetWith searches for it.
        shadowOf(Looper.getMainLooper()).idle();
        sheetWith(leads, R.id.btnAddOneLead).findViewById(R.id.btnAddOneLead).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View add = sheetWith(leads, R.id.btnAddLead);
        ((EditText) add.findViewById(R.id.etName)).setText("Meera Iyer");
        ((EditText) add.findViewById(R.id.etPhone)).setText("9000000041");
        ((AutoCompleteTextView) add.findViewById(R.id.actvType)).setText("Claimed Lead", false);
        // The label picked in the type field is sent in compact form: "Claimed Lead" is expected
        // back as "ClaimedLead".
        add.findViewById(R.id.btnAddLead).performClick();

        // The toast appears only after the server answers, so it is polled rather than read at
        // once.
        assertTrue(Screens.waitFor(() -> "Lead added".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        JsonObject lead = find("contact", "9000000041");
        assertEquals("Meera Iyer", lead.get("name").getAsString());
        assertEquals("ClaimedLead", lead.get("LeadType").getAsString());
        View row = EnquiriesTest.row(list, R.id.tvStudentTitle, "Meera Iyer");
        // The new row shows the type label again in its spaced form, read from tvViewCount.
        assertEquals("Claimed Lead", ((TextView) row.findViewById(R.id.tvViewCount)).getText().toString());

        // Only the lost leads, then only those whose name has the search text.
        leads.findViewById(R.id.btnFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The filter sheet is found by its lost chip, which stays checked while claimed and
        // potential are unchecked below.
        View filter = sheetWith(leads, R.id.chipLost);
        ((CompoundButton) filter.findViewById(R.id.chipClaimed)).setChecked(false);
        ((CompoundButton) filter.findViewById(R.id.chipPotential)).setChecked(false);
        filter.findViewById(R.id.btnDone).performClick();
        // With only lost leads shown, exactly one seeded lead remains; the new claimed lead "Meera
        // Iyer" is filtered out.
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 1, WAIT));
        EnquiriesTest.row(list, R.id.tvStudentTitle, "Sameer Khan");
    }

    @Test
    public void updatesALeadFromItsDetailsAndMessagesIt() throws Exception {
        LeadsActivity leads = Robolectric.buildActivity(LeadsActivity.class).setup().get();
        EnquiriesTest.row(leads.findViewById(R.id.rvLeads), R.id.tvStudentTitle, "Pooja Nair").findViewById(R.id.btnViewStudent).performClick();
        // The details screen is reached through the intent the row's button started.
        LeadDetailsActivity details = AdminBatchesTest.next(leads, LeadDetailsActivity.class);
        assertEquals("9000000022", text(details, R.id.tvLeadContact));
        assertEquals("Claimed Lead", text(details, R.id.tvLeadStatus));

        details.findViewById(R.id.ivEdit).performClick();
        // Edit is started for a result; the captured request is used both to build the update
        // screen and to route its result back at receiveResult.
        ShadowActivity.IntentForResult toUpdate = shadowOf(details).getNextStartedActivityForResult();
        LeadUpdateActivity update = Robolectric.buildActivity(LeadUpdateActivity.class, toUpdate.intent).setup().get();
        AdminBatchesTest.type(update, R.id.etQuery, "Wants the weekend batch");
        ((AutoCompleteTextView) update.findViewById(R.id.actvType)).setText("Potential Lead", false);
        // Courses are chosen by title; the server stores their ids in picked order, as the course
        // assertion below shows.
        AdminBatchesTest.pick(update, R.id.clSelectCourse, update.getWindow().getDecorView(), "Physics", "Mathematics");
        update.findViewById(R.id.btnUpdateLead).performClick();
        // The update screen finishes only after its request completes, which is why the record can
        // be read right after.
        assertTrue(Screens.waitFor(update::isFinishing, WAIT));
        JsonObject lead = find("_id", "lead-2");
        assertEquals("PotentialLead", lead.get("LeadType").getAsString());
        assertEquals("Wants the weekend batch", lead.get("description").getAsString());
        assertEquals("[\"org-course-physics\",\"org-course-maths\"]", lead.get("course").toString());

        // Handing the update's result code and intent to details stands in for the platform's
        // result delivery. Status and query are then asserted at once, while the course text is
        // polled.
        shadowOf(details).receiveResult(toUpdate.intent, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        assertEquals("Potential Lead", text(details, R.id.tvLeadStatus));
        assertEquals("Wants the weekend batch", text(details, R.id.tvLeadQuery));
        assertTrue(Screens.waitFor(() -> "Physics, Mathematics".equals(text(details, R.id.tvLeadCourses)), WAIT));

        // The message count is taken first, since other tests may already have added messages to
        // the shared server.
        int before = server.collection("messages").size();
        details.findViewById(R.id.ivMessage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = sheetWith(details, R.id.etMessage);
        ((EditText) sheet.findViewById(R.id.etMessage)).setText("Classes start on 1 June.");
        sheet.findViewById(R.id.btnSendMessage).performClick();
        assertTrue(Screens.waitFor(() -> server.collection("messages").size() == before + 1, WAIT));
        // The new message sits at index before and lists only the lead's phone as its contact.
        assertEquals("[\"9000000022\"]", server.collection("messages").get(before).getAsJsonObject().get("contacts").toString());
    }

    @Test
    public void addsManyLeadsFromTheContacts() throws Exception {
        // A provider registered under ContactsContract.AUTHORITY answers the picker's contact
        // queries from AdminBatchesTest.Contacts. The READ_CONTACTS grant lets the permission
        // check pass.
        ProviderInfo contacts = new ProviderInfo();
        contacts.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(AdminBatchesTest.Contacts.class).create(contacts);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        LeadsActivity leads = Robolectric.buildActivity(LeadsActivity.class).setup().get();
        EnquiriesTest.row(leads.findViewById(R.id.rvLeads), R.id.tvStudentTitle, "Kiran Desai");
        leads.findViewById(R.id.mcvAddLead).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sheetWith(leads, R.id.btnAddFromContacts).findViewById(R.id.btnAddFromContacts).performClick();
        // Peeking leaves the started request queued for AdminBatchesTest.next, while its intent is
        // kept for receiveResult.
        Intent pickIntent = shadowOf(leads).peekNextStartedActivityForResult().intent;
        Activity picker = AdminBatchesTest.next(leads, MultiContactPickerActivity.class);
        // The picker's list is reached by position: the first child of the content view, then that
        // child's second child.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // The two contacts served by the provider must load before they can be selected.
        assertTrue(Screens.waitFor(() -> list.getCount() == 2, WAIT));
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        ((ViewGroup) list.getParent()).getChildAt(2).performClick();
        shadowOf(leads).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling lets the result handler open the many-leads sheet.
        shadowOf(Looper.getMainLooper()).idle();

        View many = sheetWith(leads, R.id.tvSelectedContacts);
        assertEquals("Selected 2 contacts", ((TextView) many.findViewById(R.id.tvSelectedContacts)).getText().toString());
        ((AutoCompleteTextView) many.findViewById(R.id.actv)).setText("Potential Lead", false);
        many.findViewById(R.id.btnAddLead).performClick();
        assertTrue(Screens.waitFor(() -> "Leads added".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // Each picked number becomes its own lead, with the contact's name and the type chosen on
        // the sheet.
        assertEquals("Neha Sharma", find("contact", "9000000012").get("name").getAsString());
        assertEquals("PotentialLead", find("contact", "9000000013").get("LeadType").getAsString());
    }

    @Test
    public void emptyFieldsAShortNumberAndNoCourseAreRefused() throws Exception {
        LeadsActivity leads = Robolectric.buildActivity(LeadsActivity.class).setup().get();
        EnquiriesTest.row(leads.findViewById(R.id.rvLeads), R.id.tvStudentTitle, "Kiran Desai");
        // Taken before the attempts so the unchanged size proves no invalid lead was stored.
        int before = server.collection("leads").size();
        leads.findViewById(R.id.mcvAddLead).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sheetWith(leads, R.id.btnAddOneLead).findViewById(R.id.btnAddOneLead).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View add = sheetWith(leads, R.id.btnAddLead);
        // Submitting with both fields empty sets an error on each field instead of sending a
        // request.
        add.findViewById(R.id.btnAddLead).performClick();
        assertEquals("Enter Name", ((EditText) add.findViewById(R.id.etName)).getError().toString());
        assertEquals("Enter Contact Number", ((EditText) add.findViewById(R.id.etPhone)).getError().toString());
        ((EditText) add.findViewById(R.id.etName)).setText("Arjun Rao");
        ((EditText) add.findViewById(R.id.etPhone)).setText("90000");
        // "90000" has five digits, so it fails the ten-digit check shown in the toast.
        add.findViewById(R.id.btnAddLead).performClick();
        assertTrue(Screens.waitFor(() -> "Enter a valid 10 digit phone number".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertEquals(before, server.collection("leads").size());

        // An update needs at least one course.
        LeadUpdateActivity update = Robolectric.buildActivity(LeadUpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LeadUpdateActivity.class)
                        .putExtra("lead", (android.os.Parcelable) leadOf("lead-1"))).setup().get();
        // The update screen is filled from the lead passed as the "lead" extra, built by leadOf.
        assertEquals("Kiran Desai", ((EditText) update.findViewById(R.id.etName)).getText().toString());
        update.findViewById(R.id.btnUpdateLead).performClick();
        assertEquals("Select at least 1 course", ShadowToast.getTextOfLatestToast());
        // The record's __v is still 0, so the refused update never reached the server record.
        assertEquals(0, find("_id", "lead-1").get("__v").getAsInt());
    }

    /** The lead as the list hands it to its screens. */
    private static Object leadOf(String id) {
        // Gson maps the stored JSON onto RespFetchLeads; the caller casts the result to Parcelable
        // to pass it as an extra.
        return new com.google.gson.Gson().fromJson(find("_id", id),
                com.talnenia.connect.admin.model.leads.RespFetchLeads.class);
    }

    /** The view of the sheet showing that holds the view of that id. */
    static View sheetWith(FragmentActivity activity, int id) throws Exception {
        // A one-element array lets the polling lambda hand its result out, since it cannot assign
        // a local variable.
        View[] found = new View[1];
        assertTrue(Screens.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Fragments without a view are skipped; if several views hold the id, the last one
                // in the manager's list wins.
                if (f.getView() != null && f.getView().findViewById(id) != null) found[0] = f.getView();
            }
            return found[0] != null;
        }, WAIT));
        return found[0];
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JsonObject find(String field, String value) {
        // Linear scan over the server's stored leads; the first match is returned.
        for (JsonElement e : server.collection("leads")) {
            JsonObject o = e.getAsJsonObject();
            // Records lacking the field are skipped rather than failing getAsString.
            if (o.has(field) && value.equals(o.get(field).getAsString())) return o;
        }
        // An AssertionError fails the calling test the same way a failed assert does.
        throw new AssertionError("No lead with " + field + " " + value);
    }
}
