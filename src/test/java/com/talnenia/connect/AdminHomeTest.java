/*
 * Drives a range of admin screens against one StubServer shared by the class: purchase revenue and
 * the transaction list, student search, institute profile editing, visiting cards, adding device
 * contacts to a class, and the content, support and carousel pages. Before each test the admin is
 * signed in, OfflineImages is installed and the "purchases" collection is emptied, so revenue
 * figures depend only on what that test adds through bought. Other helpers read stored documents
 * (org, batch, idOf), wait for pager pages by fragment tag and read TextView text. Two tests
 * recreate activities: seventeen constructor-built sheets must not come back, and the visiting
 * card editor must show the card again. Contacts come from a provider registered under the
 * contacts authority, and Namesakes swaps in two rows sharing one name.
 */
package com.talnenia.connect;

import static com.talnenia.connect.AdminBatchesTest.next;
import static com.talnenia.connect.AdminBatchesTest.open;
import static com.talnenia.connect.AdminBatchesTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.abc.connect.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch;
import com.talnenia.connect.admin.model.event.RespViewEvents;
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity;
import com.talnenia.connect.admin.views.batch.fragment.ChangeBatchFragment;
import com.talnenia.connect.admin.views.batch.fragment.SendMessageBottomFragment;
import com.talnenia.connect.admin.views.content.ActionType;
import com.talnenia.connect.admin.views.content.activity.AdminContentActivity;
import com.talnenia.connect.admin.views.content.fragment.ContentDeleteConfirmationFragment;
import com.talnenia.connect.admin.views.content.fragment.ContentEditFragment;
import com.talnenia.connect.admin.views.content.fragment.ContentFolderActionFragment;
import com.talnenia.connect.admin.views.content.fragment.VideoActionFragment;
import com.talnenia.connect.admin.views.content.fragment.VideoClassActionFragment;
import com.talnenia.connect.admin.views.enquiry.fragment.MessageEnquiryBottomFragment;
import com.talnenia.connect.admin.views.events.fragment.AdminEventDetailFragment;
import com.talnenia.connect.admin.views.fees.fragment.PaymentInfoBottomSheet;
import com.talnenia.connect.admin.views.leads.fragment.AddMultipleLeadsFragment;
import com.talnenia.connect.admin.views.leads.fragment.LeadFilterFragment;
import com.talnenia.connect.admin.views.leads.fragment.SendMessageFragment;
import com.talnenia.connect.admin.views.main.activity.AddStudentsBatchSelectionActivity;
import com.talnenia.connect.admin.views.main.activity.AdminSearchActivity;
import com.talnenia.connect.admin.views.main.activity.CarouselWebActivity;
import com.talnenia.connect.admin.views.main.activity.EditAdminProfileActivity;
import com.talnenia.connect.admin.views.main.activity.ProfileDetailsActivity;
import com.talnenia.connect.admin.views.main.activity.PurchaseAnalysisActivity;
import com.talnenia.connect.admin.views.main.activity.SupportActivity;
import com.talnenia.connect.admin.views.main.activity.TransactionsListActivity;
import com.talnenia.connect.admin.views.main.activity.VisitingCardEditActivity;
import com.talnenia.connect.admin.views.main.activity.VisitingCardListActivity;
import com.talnenia.connect.admin.views.main.fragment.AdminContentFragment;
import com.talnenia.connect.admin.views.main.fragment.AdminDeleteConfirmationFragment;
import com.talnenia.connect.admin.views.main.fragment.DeleteConfirmationFragment;
import com.talnenia.connect.admin.views.main.fragment.TransactionDetailsFragment;
import com.talnenia.connect.model.content.RespBatchWiseContent;
import com.talnenia.connect.views.jitsilive.LiveClassFeedbackBottomSheet;
import com.wafflecopter.multicontactpicker.MultiContactPickerActivity;
import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/**
 * The admin's home parts: revenue and transactions, search, institute profile, visiting cards, support;
 * and the sheets and the card of admin screens that the system recreates, as on turning the device.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminHomeTest {
    /**
     * Upper bound for every poll on loading, toasts and closing screens, all of which finish after
     * the triggering call.
     */
    private static final Duration WAIT = Duration.ofSeconds(30);
    /**
     * Static, so collections other than purchases keep changes from earlier tests, such as users
     * added to batch-2.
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
        Backend.signIn(server, Backend.ADMIN_PHONE);
        OfflineImages.install();
        // Emptied one entry at a time through remove(0) until the size is zero, leaving only the
        // purchases each test seeds itself.
        JsonArray purchases = server.collection("purchases");
        while (purchases.size() > 0) purchases.remove(0);
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void revenueShowsTheStudentsPurchasesWithTheirDetailsAndRemindsCartOwners() throws Exception {
        // The newest seeded purchase is five seconds before now; each of the others is a further 1
        // to 5 ms earlier, which fixes their order.
        Instant now = Instant.now().minusSeconds(5);
        // One purchase of 299 for a single product becomes the newest row in the recent list.
        bought(299, now, "prod-1");
        // Five purchases of 650 for two products each: revenue 299 + 5 × 650 = 3549, shown as
        // "₹3,549"; products 1 + 5 × 2 = 11.
        for (int i = 1; i <= 5; i++) bought(650, now.minusMillis(i), "prod-2", "prod-1");
        // An open cart with one product for another user gives the cart count of 1 and is the user
        // the notify button reaches.
        JsonObject cart = new JsonObject();
        cart.addProperty("userId", "user-meera");
        cart.addProperty("orgId", "org-1");
        cart.addProperty("status", "open");
        JsonArray inCart = new JsonArray();
        inCart.add("prod-3");
        cart.add("products", inCart);
        server.collection("carts").add(cart);

        // Opened with an empty intent; open comes from AdminBatchesTest and returns the running
        // activity.
        PurchaseAnalysisActivity revenue = open(PurchaseAnalysisActivity.class, new Intent());
        // The first pager page, tagged f0, holds the figures checked below.
        View month = page(revenue, "f0");
        assertTrue(Screens.waitFor(() -> text(month, R.id.tvTotalRevenue).equals("₹3,549"), WAIT));
        assertEquals("11", text(month, R.id.tvProductSold));
        assertEquals("1", text(month, R.id.tvNumCartItems));
        // signIn emptied the purchases, so only the ones seeded just now exist, and the comparison
        // shows "+100%".
        assertEquals("+100%", text(month, R.id.tvRevenueCompare));
        RecyclerView recent = month.findViewById(R.id.rvRecentTransactions);
        // Six purchases exist but the recent list holds five rows, while the full list below shows
        // all six.
        assertTrue(Screens.waitFor(() -> recent.getChildCount() == 5, WAIT));
        // Newest first: row 0 is the 299 purchase, shown with a plus sign and two decimals.
        assertEquals("Ravi Kumar", text(recent.getChildAt(0), R.id.tvStudentName));
        assertEquals("+ ₹299.00", text(recent.getChildAt(0), R.id.tvAmount));

        // Row 1 is a 650 purchase, whose products prod-2 then prod-1 are listed by name in that
        // order.
        recent.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The details sheet is looked up by its "Transaction details" tag after the looper has run
        // the click.
        View details = revenue.getSupportFragmentManager().findFragmentByTag("Transaction details").getView();
        assertEquals("Scientific Calculator, Physics Formula Handbook", text(details, R.id.tvProductName));
        assertEquals("₹650.00", text(details, R.id.tvTransactionAmount));

        // Notifying cart owners stores a notification for user-meera, the only owner of an open
        // cart.
        month.findViewById(R.id.tvNotifyStudents).performClick();
        assertTrue(Screens.waitFor(() -> "Notification sent".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertEquals("user-meera", server.collection("notifications").get(0).getAsJsonObject().get("userId").getAsString());

        month.findViewById(R.id.btnViewAll).performClick();
        TransactionsListActivity all = next(revenue, TransactionsListActivity.class);
        RecyclerView rows = all.findViewById(R.id.rvTransactions);
        // The full list waits for its adapter, which is set only once transactions have loaded.
        assertTrue(Screens.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 6, WAIT));
    }

    @Test
    public void transactionsNeedAValidRangeAndShowWhenThereAreNone() throws Exception {
        // A range in January 2020 has no purchases, so the empty-state view shows.
        TransactionsListActivity none = open(TransactionsListActivity.class,
                new Intent().putExtra("start", "2020-01-01T00:00:00").putExtra("end", "2020-02-01T00:00:00"));
        assertTrue(Screens.waitFor(() -> none.findViewById(R.id.llNoItemError).getVisibility() == View.VISIBLE, WAIT));

        // A start of "yesterday" cannot be read as a date-time, so loading fails with a toast; the
        // empty view shows and the progress bar is hidden.
        TransactionsListActivity wrong = open(TransactionsListActivity.class,
                new Intent().putExtra("start", "yesterday").putExtra("end", "2020-02-01T00:00:00"));
        assertTrue(Screens.waitFor(() -> "Cannot fetch transactions".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.llNoItemError).getVisibility());
        assertEquals(View.GONE, wrong.findViewById(R.id.pbTransactions).getVisibility());
    }

    @Test
    public void searchFindsStudentsByNameRollNumberAndPhone() throws Exception {
        // Spinner index 0 searches by name, 1 by phone and 2 by roll number, as the calls below
        // use them.
        AdminSearchActivity search = open(AdminSearchActivity.class, new Intent());
        RecyclerView results = search.findViewById(R.id.rvViewStudents);
        search(search, 0, "ravi");
        assertTrue(Screens.waitFor(() -> results.getChildCount() == 1, WAIT));
        assertEquals("Ravi Kumar", text(results.getChildAt(0), R.id.tvName));
        assertEquals("Class 10 Science", text(results.getChildAt(0), R.id.tvStatus));
        // The row shows the class in tvStatus and the status line in tvBatch.
        assertEquals("Status : ACTIVE", text(results.getChildAt(0), R.id.tvBatch));

        search(search, 0, "nobody");
        // No match is checked through the adapter count, since an empty list also has no child
        // rows.
        assertTrue(Screens.waitFor(() -> results.getAdapter().getItemCount() == 0, WAIT));

        // Roll number "101" finds one student, as does the student's phone.
        search(search, 2, "101");
        assertTrue(Screens.waitFor(() -> results.getChildCount() == 1, WAIT));
        search(search, 1, Backend.STUDENT_PHONE);
        assertTrue(Screens.waitFor(() -> results.getChildCount() == 1, WAIT));
        results.getChildAt(0).findViewById(R.id.tvView).performClick();
        // Viewing the result opens the student's profile with the student id and that student's
        // batch id as extras.
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(BatchStudentProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("user-student", profile.getStringExtra("student_id"));
        assertEquals("batch-1", profile.getStringExtra("batchID"));
    }

    @Test
    public void editsTheInstituteDetailsFromItsProfileOnceEveryFieldIsFilled() throws Exception {
        ProfileDetailsActivity details = open(ProfileDetailsActivity.class, new Intent());
        // Page f0 shows the institute, and page f1 the owner's name and email once the pager moves
        // to it.
        View coaching = page(details, "f0");
        assertTrue(Screens.waitFor(() -> text(coaching, R.id.tvCoachingName).equals("Bright Future Academy"), WAIT));
        assertEquals("BFA01", text(coaching, R.id.tvOrgCode));
        ((ViewPager2) details.findViewById(R.id.profileViewPager)).setCurrentItem(1, false);
        View personal = page(details, "f1");
        assertTrue(Screens.waitFor(() -> text(personal, R.id.tvName).equals("Asha Verma")
                && text(personal, R.id.tvEmail).equals("contact@brightfuture.example"), WAIT));

        // The edit icon starts the edit screen, which loads the stored details; the city reading
        // "Pune" shows the load has finished.
        details.findViewById(R.id.imgEdit).performClick();
        EditAdminProfileActivity edit = next(details, EditAdminProfileActivity.class);
        assertTrue(Screens.waitFor(() -> "Pune".equals(((EditText) edit.findViewById(R.id.etCity)).getText().toString()), WAIT));
        type(edit, R.id.etName, "Bright Future Classes");
        // A blank city stops the update with a field error, and the changed name is not stored, as
        // the next line shows.
        type(edit, R.id.etCity, "");
        edit.findViewById(R.id.btnUpdateProfile).performClick();
        assertEquals("Enter City", ((EditText) edit.findViewById(R.id.etCity)).getError().toString());
        assertEquals("Bright Future Academy", org().get("name").getAsString());

        // With a city filled the update succeeds, the screen closes, and the stored name and
        // location city change.
        type(edit, R.id.etCity, "Mumbai");
        edit.findViewById(R.id.btnUpdateProfile).performClick();
        assertTrue(Screens.waitFor(edit::isFinishing, WAIT));
        assertEquals("Institute details updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Bright Future Classes", org().get("name").getAsString());
        assertEquals("Mumbai", org().getAsJsonObject("location").get("city").getAsString());
        assertEquals("18.5074", org().getAsJsonObject("location").get("lat").getAsString());
    }

    @Test
    public void makesAVisitingCardFromTheAdminsDetailsAndSavesIt() throws Exception {
        VisitingCardListActivity cards = open(VisitingCardListActivity.class, new Intent());
        // Card 3 is filled from the admin's details, and its email slot shows the "Your Email"
        // placeholder until one is typed.
        assertEquals("Asha Verma", text(cards.findViewById(R.id.mcvCard3), R.id.tv_name3));
        assertEquals("Your Email", text(cards.findViewById(R.id.mcvCard3), R.id.tv_email3));

        cards.findViewById(R.id.mcvCard3).performClick();
        VisitingCardEditActivity edit = next(cards, VisitingCardEditActivity.class);
        View card = edit.findViewById(R.id.flCard);
        // The card being edited shows the signed-in admin's phone.
        assertEquals(Backend.ADMIN_PHONE, text(card, R.id.tv_phno3));
        type(edit, R.id.etEmail, "asha@brightfuture.example");
        // The typed email is copied onto the card as text changes; the idle runs that update
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("asha@brightfuture.example", text(card, R.id.tv_email3));

        // Storage permissions are granted first so the download goes ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.btnDownload).performClick();
        // The card is saved as a PNG named after the admin, in "My Visiting Cards" under the app's
        // external files directory.
        File saved = new File(new File(edit.getExternalFilesDir(null), "My Visiting Cards"), "Asha Verma.png");
        assertTrue(Screens.waitFor(saved::exists, WAIT));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void aSheetOpenWhenTheScreenIsRecreatedClosesInsteadOfCrashingIt() {
        // An event with an id, title, description and the same start and end day, passed to the
        // event details sheet below.
        RespViewEvents meeting = new RespViewEvents("event-1", null, "Parent-teacher meeting", "Bring the report card",
                null, "2030-01-15", "2030-01-15");
        // Seventeen sheets, each built through a constructor that takes arguments; a fragment
        // manager restores fragments through their no-argument constructor, and the test expects
        // none of these to come back after recreation.
        List<DialogFragment> sheets = List.of(
                new AdminEventDetailFragment(meeting, pos -> { }),
                new TransactionDetailsFragment(null, 0),
                new MessageEnquiryBottomFragment("9000000013"),
                new PaymentInfoBottomSheet(pos -> { }),
                new AdminDeleteConfirmationFragment("batch-2", RuntimeEnvironment.getApplication()),
                new DeleteConfirmationFragment(1),
                new LiveClassFeedbackBottomSheet(pos -> { }),
                new ContentDeleteConfirmationFragment("folder-1"),
                new ContentEditFragment("folder-1"),
                new VideoActionFragment(ActionType.LECTURE, "lecture-1", "https://video.example/1"),
                new ContentFolderActionFragment(new RespBatchWiseContent()),
                new VideoClassActionFragment(new RespFetchVideoBatch()),
                new SendMessageFragment(List.of("9000000013")),
                new LeadFilterFragment(List.of()),
                new AddMultipleLeadsFragment(2),
                new SendMessageBottomFragment("9000000002", 0),
                new ChangeBatchFragment("user-student"));
        // Each sheet gets its own new activity, so the "sheet" tag only ever refers to that sheet.
        for (DialogFragment sheet : sheets) {
            ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
            sheet.show(screen.get().getSupportFragmentManager(), "sheet");
            shadowOf(Looper.getMainLooper()).idle();
            // The sheet must have shown, so the check after recreation means it closed rather than
            // never opened.
            assertNotNull(sheet.getView());
            screen.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            // The message is the sheet's class name, so a failure names the sheet that came back.
            assertNull(sheet.getClass().getSimpleName(), screen.get().getSupportFragmentManager().findFragmentByTag("sheet"));
        }
    }

    @Test
    public void theVisitingCardBeingEditedShowsAgainWhenTheScreenIsRecreated() {
        // Card type 3 is the card opened from the list in the visiting card test.
        ActivityController<VisitingCardEditActivity> edit = Robolectric.buildActivity(VisitingCardEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VisitingCardEditActivity.class).putExtra("card_type", 3)).setup();
        edit.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        TextView phone = edit.get().findViewById(R.id.flCard).findViewById(R.id.tv_phno3);
        // After recreation the card shows the admin's phone again.
        assertEquals(Backend.ADMIN_PHONE, phone.getText().toString());
    }
    @Test
    public void addsContactsToTheClassPickedFromTheSearchableList() throws Exception {
        // Registers AdminBatchesTest.Contacts under the contacts authority, so the picker reads
        // its rows; reading needs the permission granted next.
        ProviderInfo contacts = new ProviderInfo();
        contacts.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(AdminBatchesTest.Contacts.class).create(contacts);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AddStudentsBatchSelectionActivity add = open(AddStudentsBatchSelectionActivity.class, new Intent());
        RecyclerView batches = add.findViewById(R.id.rvBatches);
        // Both classes show before filtering; "12" then leaves only "Class 12 Maths".
        assertTrue(Screens.waitFor(() -> batches.getChildCount() == 2, WAIT));
        type(add, R.id.etSearchBatch, "12");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, batches.getChildCount());
        assertEquals("Class 12 Maths", text(batches.getChildAt(0), R.id.tvBatchTitle));

        pickBothContacts(add, batches.getChildAt(0));
        assertTrue(Screens.waitFor(() -> "Contacts added successfully".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        JsonArray students = batch("batch-2").getAsJsonArray("students");
        // Both picked phones now belong to users among batch-2's students, compared by their _id
        // values.
        assertTrue(students.contains(idOf("9000000012")));
        assertTrue(students.contains(idOf("9000000013")));
        // The new user's stored password is not the phone number itself.
        assertNotEquals("9000000013", Backend.held(server, "users", "phone", "9000000013").get("password").getAsString());

        // The screen reloads its classes after adding, unfiltered: pick Class 12 Maths again once they show.
        assertTrue(Screens.waitFor(() -> batches.getChildCount() == 2, WAIT));
        View class12 = null;
        for (int i = 0; i < batches.getChildCount(); i++) {
            if (text(batches.getChildAt(i), R.id.tvBatchTitle).equals("Class 12 Maths")) class12 = batches.getChildAt(i);
        }
        // Picking the same two contacts again is refused, since they are already in the
        // organisation.
        pickBothContacts(add, class12);
        assertTrue(Screens.waitFor(() -> "Contact(s) already in organisation".equals(ShadowToast.getTextOfLatestToast()), WAIT));

        // Two contacts under one name are both added.
        Robolectric.buildContentProvider(Namesakes.class).create(contacts);
        pickBothContacts(add, class12);
        assertTrue(Screens.waitFor(() -> "Contacts added successfully".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        JsonArray namesakes = batch("batch-2").getAsJsonArray("students");
        assertTrue(namesakes.contains(idOf("9000000017")));
        assertTrue(namesakes.contains(idOf("9000000018")));
    }

    @Test
    public void contentSupportAndCarouselPagesOpenWhatTheyShow() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be clicked on the next line.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AdminContentFragment()).commitNow();
        home.findViewById(R.id.cdContent).performClick();
        // The content card starts AdminContentActivity, read from the intent recorded by the
        // shadow.
        assertEquals(AdminContentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        SupportActivity support = open(SupportActivity.class, new Intent());
        assertEquals("Hi, I am Alex Doe", text(support, R.id.tvName));
        support.findViewById(R.id.imgCall).performClick();
        Intent dial = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button starts a dial intent for the support number, without placing a call.
        assertEquals("tel:0000000000", dial.getData().toString());

        String url = "https://help.brightfuture.example/getting-started";
        // The carousel page loads the URL given in its "url" extra, with JavaScript turned on.
        CarouselWebActivity page = open(CarouselWebActivity.class, new Intent().putExtra("url", url));
        WebView web = page.findViewById(R.id.wbDetail);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    /** Two contacts on the device with the same name. */
    public static class Namesakes extends AdminBatchesTest.Contacts {
        /**
         * Ignores the selection and returns the same two rows of id, name and number, so the
         * caller's projection must name three columns; both rows share a name and differ in
         * number.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{3L, "Anil Kumar", "9000000017"});
            cursor.addRow(new Object[]{4L, "Anil Kumar", "9000000018"});
            return cursor;
        }
    }

    /** Taps the class, picks both contacts in the picker and hands them back to the screen. */
    private static void pickBothContacts(Activity add, View batchRow) throws Exception {
        batchRow.performClick();
        // Peeked, not taken, so next() can still start the picker; the intent is kept to deliver
        // the result at the end.
        Intent pickIntent = shadowOf(add).peekNextStartedActivityForResult().intent;
        Activity picker = next(add, MultiContactPickerActivity.class);
        // The picker's list is found by position: child 1 of the first view under the content
        // root.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertTrue(Screens.waitFor(() -> list.getCount() == 2, WAIT));
        // Ticks rows 0 and 1, so the count of 2 waited for above means both contacts are picked.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        ((ViewGroup) list.getParent()).getChildAt(2).performClick();
        // Passes the picker's result code and data back to the screen as if the picker had
        // returned.
        shadowOf(add).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks the search type in the spinner, types the term and presses search. */
    private static void search(AdminSearchActivity screen, int type, String term) {
        ((Spinner) screen.findViewById(R.id.spSearchType)).setSelection(type, false);
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = screen.findViewById(R.id.etSearchStudent);
        field.setText(term);
        // The search action key starts the search, as the keyboard's search button would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** A purchase by Ravi of the products, paid at the time. */
    private static void bought(int amount, Instant at, String... products) {
        // Each purchase is by user-student; created_at is the Instant's ISO-8601 text.
        JsonObject purchase = new JsonObject();
        purchase.addProperty("userId", "user-student");
        purchase.addProperty("orgId", "org-1");
        JsonArray ids = new JsonArray();
        for (String id : products) ids.add(id);
        purchase.add("products", ids);
        purchase.addProperty("amount", amount);
        purchase.addProperty("created_at", at.toString());
        server.collection("purchases").add(purchase);
    }

    /** The view of the pager's page (f0, f1, ...) once it is there. */
    private static View page(FragmentActivity activity, String tag) throws Exception {
        // One-element array so the polled lambda can return the view it found; it waits until the
        // tagged fragment exists and has a view.
        View[] view = new View[1];
        assertTrue(Screens.waitFor(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            view[0] = fragment == null ? null : fragment.getView();
            return view[0] != null;
        }, WAIT));
        return view[0];
    }

    private static JsonObject org() {
        // Takes the first organisation stored, the one the signed-in admin's screens read and
        // change.
        return server.collection("organisations").get(0).getAsJsonObject();
    }

    private static JsonObject batch(String id) {
        // Scans batches in order for a matching _id and returns null when none matches.
        for (int i = 0; i < server.collection("batches").size(); i++) {
            JsonObject batch = server.collection("batches").get(i).getAsJsonObject();
            if (batch.get("_id").getAsString().equals(id)) return batch;
        }
        return null;
    }

    /**
     * Returns the user's _id element so JsonArray.contains can compare it with the ids in a
     * batch's students; null if no user has that phone.
     */
    private static com.google.gson.JsonElement idOf(String phone) {
        for (int i = 0; i < server.collection("users").size(); i++) {
            JsonObject user = server.collection("users").get(i).getAsJsonObject();
            if (user.get("phone").getAsString().equals(phone)) return user.get("_id");
        }
        return null;
    }

    /**
     * Casts the view to TextView; any id passed here must name a text view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
