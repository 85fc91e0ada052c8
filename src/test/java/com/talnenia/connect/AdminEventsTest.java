/*
 * Drives the admin events screens under Robolectric against one StubServer that is started for the
 * whole class, with the admin signed in before each test. The first test checks that the list has
 * the seeded event and fills and submits the create form. It then reads the stored document from
 * the server's "events" collection, reopens the list and deletes the new event from its details
 * sheet. The second test presses create again and again, filling one more field each time, and
 * checks each refusal message. At the end it checks that the events count is unchanged and the
 * form is still open.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.events.activity.AdminEventsActivity;
import com.talnenia.connect.admin.views.events.activity.CreateAdminEventActivity;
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

/** The admin's events: the list, creating one for classes, its details and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class AdminEventsTest {
    /**
     * Upper bound for every Screens.waitFor poll here; server calls and screen closing happen
     * asynchronously, so assertions wait instead of checking once.
     */
    private static final Duration WAIT = Duration.ofSeconds(30);
    /**
     * Static so a single server serves every test in the class; its collections keep whatever
     * earlier tests added or changed.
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
        // Runs before each test so every activity built afterwards loads as the admin, whose
        // organisation shows up below as "org-1".
        Backend.signIn(server, Backend.ADMIN_PHONE);
    }

    @After
    public void settle() throws InterruptedException {
        // Called after every test so that whatever Screens.settle waits for is done before the
        // next test touches the shared server.
        Screens.settle();
    }

    @Test
    public void createsAnEventForClassesShowsItAndDeletesIt() throws Exception {
        AdminEventsActivity list = Robolectric.buildActivity(AdminEventsActivity.class).setup().get();
        // Looks up the seeded "Parent-teacher meeting" row, so the list has loaded existing events
        // before a new one is created.
        EnquiriesTest.row(list.findViewById(R.id.rvEvent), R.id.tvEvent, "Parent-teacher meeting");
        list.findViewById(R.id.cdCreateEvent).performClick();
        // Takes the activity that the create card's click started from the list and brings it up
        // for the form steps below.
        CreateAdminEventActivity create = AdminBatchesTest.next(list, CreateAdminEventActivity.class);
        AdminBatchesTest.type(create, R.id.etEventName, "Science exhibition");
        AdminBatchesTest.type(create, R.id.etEventDesc, "Models by the class 10 students");
        // The faculty field gets a join link; it shows again as the faculty URL in the details
        // sheet near the end of the test.
        AdminBatchesTest.type(create, R.id.etEventDescFaculty, "https://meet.example/expo");
        EnquiriesTest.select(create, R.id.spType, "Event");
        // Months are zero-based here: (2030, 0, 15) is the 15th of January and is stored as
        // "2030-01-15", as asserted below.
        ScreenFlow.pickDate(create.findViewById(R.id.tvEventStart), 2030, 0, 15);
        ScreenFlow.pickDate(create.findViewById(R.id.tvEventEnd), 2030, 0, 16);
        // Two classes picked in this order are stored as ["batch-1","batch-2"], so the batch ids
        // follow the picked order.
        AdminBatchesTest.pick(create, R.id.clSelectEventBatch, create.getWindow().getDecorView(), "Class 10 Science", "Class 12 Maths");
        create.findViewById(R.id.tvCreateEvent).performClick();

        // Submitting goes to the server first, so the form is only expected to finish once the
        // create call has answered.
        assertTrue(Screens.waitFor(create::isFinishing, WAIT));
        assertEquals("Event created", ShadowToast.getTextOfLatestToast());
        // Finds the stored event by its title; the deletion check further down polls this same
        // object for a deletedAt field.
        JsonObject event = find("title", "Science exhibition");
        assertEquals("[\"batch-1\",\"batch-2\"]", event.get("batches").toString());
        assertEquals("2030-01-15", event.get("scheduleStart").getAsString());
        assertEquals("2030-01-16", event.get("scheduleEnd").getAsString());
        // The "Event" choice in the type spinner is stored as eventType and, as the next check
        // shows, is not an announcement.
        assertEquals("Event", event.get("eventType").getAsString());
        assertFalse(event.get("isAnnouncement").getAsBoolean());
        assertEquals("org-1", event.get("orgId").getAsString());

        // Back on the list, the event opens in its details sheet, which deletes it.
        AdminEventsActivity again = Robolectric.buildActivity(AdminEventsActivity.class).setup().get();
        // Kept in a variable so that the item count can be polled after the delete reloads the
        // list.
        RecyclerView events = again.findViewById(R.id.rvEvent);
        // The click goes to the row's rlEvent child found inside the row located by its tvEvent
        // text, not to the row itself.
        EnquiriesTest.row(events, R.id.tvEvent, "Science exhibition").findViewById(R.id.rlEvent).performClick();
        // Runs the queued main-thread work so that the details sheet is shown before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = EnquiriesTest.sheet(again);
        // The link typed into etEventDescFaculty comes back in the sheet's tvFacultyJoinUrl, and
        // the description in tvEventDetail.
        assertEquals("https://meet.example/expo", ((TextView) sheet.findViewById(R.id.tvFacultyJoinUrl)).getText().toString());
        assertEquals("Models by the class 10 students", ((TextView) sheet.findViewById(R.id.tvEventDetail)).getText().toString());
        sheet.findViewById(R.id.tvEventDelete).performClick();
        // Deleting is seen on the stored document as a deletedAt field being added, not as the
        // entry leaving the collection.
        assertTrue(Screens.waitFor(() -> event.has("deletedAt"), WAIT));
        assertTrue(Screens.waitFor(() -> "Event deleted successfully".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // After deleting, the reloaded list holds three events, and the next line checks that the
        // seeded meeting is still one of them.
        assertTrue(Screens.waitFor(() -> events.getAdapter().getItemCount() == 3, WAIT));
        EnquiriesTest.row(events, R.id.tvEvent, "Parent-teacher meeting");
    }

    @Test
    public void aNameADescriptionDatesAndAClassAreNeeded() throws Exception {
        // Opened directly rather than from the list; only validation is tested, so no event should
        // ever reach the server.
        CreateAdminEventActivity create = Robolectric.buildActivity(CreateAdminEventActivity.class).setup().get();
        // The collection size before any attempt; the check at the end proves that none of the
        // refused presses stored an event.
        int before = server.collection("events").size();
        create.findViewById(R.id.tvCreateEvent).performClick();
        // Each press stops at the first missing item: the name comes first and is reported as an
        // error on its own field.
        assertEquals("Event Name is Mandatory", ((EditText) create.findViewById(R.id.etEventName)).getError().toString());
        AdminBatchesTest.type(create, R.id.etEventName, "Holiday notice");
        create.findViewById(R.id.tvCreateEvent).performClick();
        assertEquals("Event Description is Mandatory", ((EditText) create.findViewById(R.id.etEventDesc)).getError().toString());

        AdminBatchesTest.type(create, R.id.etEventDesc, "The institute is closed on Monday");
        create.findViewById(R.id.tvCreateEvent).performClick();
        // With name and description filled, missing dates are reported by toast rather than as a
        // field error.
        assertEquals("Please select valid From and To date", ShadowToast.getTextOfLatestToast());
        // Month 1 is February; start and end on the same day, the 3rd, pass the date check, since
        // the next refusal is about classes.
        ScreenFlow.pickDate(create.findViewById(R.id.tvEventStart), 2030, 1, 3);
        ScreenFlow.pickDate(create.findViewById(R.id.tvEventEnd), 2030, 1, 3);
        create.findViewById(R.id.tvCreateEvent).performClick();
        // The toast text is compared exactly as the screen shows it, spelling included.
        assertEquals("Atleast select one batch", ShadowToast.getTextOfLatestToast());

        // A start picked again after the end is refused.
        AdminBatchesTest.pick(create, R.id.clSelectEventBatch, create.getWindow().getDecorView(), "Class 12 Maths");
        // Moving the start to the 5th after the end on the 3rd brings back the date refusal even
        // though a class is now picked.
        ScreenFlow.pickDate(create.findViewById(R.id.tvEventStart), 2030, 1, 5);
        create.findViewById(R.id.tvCreateEvent).performClick();
        assertEquals("Please select valid From and To date", ShadowToast.getTextOfLatestToast());
        // Puts the start back on the 3rd so the form is valid apart from the recurring fields that
        // follow.
        ScreenFlow.pickDate(create.findViewById(R.id.tvEventStart), 2030, 1, 3);

        // A recurring event also needs how often and how many times.
        create.findViewById(R.id.cb_eventsRecurring).performClick();
        // Ticking recurring with neither the count nor the frequency filled must block the create
        // call.
        create.findViewById(R.id.tvCreateEvent).performClick();
        // Both toasts are posted before the check; showedToast looks through every toast shown,
        // not only the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("invalid value for No of times!"));
        assertTrue(ShadowToast.showedToast("invalid value for frequency!"));
        // The unchanged size proves that none of the presses above created an event, and the form
        // is still open.
        assertEquals(before, server.collection("events").size());
        assertFalse(create.isFinishing());
    }

    /**
     * Scans the events collection in order and returns the first object whose field is present and
     * whose string value matches; entries without the field are skipped, and if none matches an
     * AssertionError fails the calling test.
     */
    private static JsonObject find(String field, String value) {
        for (JsonElement e : server.collection("events")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && value.equals(o.get(field).getAsString())) return o;
        }
        throw new AssertionError("No event with " + field + " " + value);
    }
}
