/*
 * Drives the student's doubts screens under Robolectric against one stub backend, then checks both
 * the on-screen text and the collections the server holds. The server is started once for the
 * class and shared by every test, while each test first installs OfflineImages and signs in as the
 * student, and calls Screens.settle when it ends. The doubts tab is hosted in a bare
 * AppCompatActivity. Other screens are reached by capturing the Intent the app fires through
 * Robolectric's shadows and starting it, or by building the activity directly. A test that adds a
 * record reads it as the last element of its collection, or compares a count taken before acting,
 * because the shared server keeps earlier tests' data.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.abc.connect.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnenia.connect.ui.parent.doubts.DoubtsFragment;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtActivity;
import com.talnenia.connect.views.doubt.DoubtsReplyActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** The student browses doubts by course and subject, asks one, reads and posts replies. */
@RunWith(RobolectricTestRunner.class)
public class DoubtsTest {
    /**
     * Upper bound for each Screens.waitFor poll; the result is wrapped in assertTrue wherever it
     * matters, so a false result fails the test.
     */
    private static final Duration WAIT = Duration.ofSeconds(30);
    /**
     * Static so that one server serves every test in the class; it is assigned in startBackend and
     * stopped in stopBackend.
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
        // The student signed in here is the one later asserts expect as "user-student" in askedBy,
        // answeredBy and userId.
        Backend.signIn(server, Backend.STUDENT_PHONE);
    }

    /** The doubts tab, as the homepage shows it. */
    private static ActivityController<AppCompatActivity> doubtsTab() {
        // setup() takes the host through create, start and resume, so the fragment is added to a
        // live activity.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // commitNow attaches the fragment synchronously, so its views can be looked up as soon as
        // this method returns.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DoubtsFragment()).commitNow();
        return controller;
    }

    private static JsonArray doubts() {
        // Called again after each action rather than cached in a field, so every check reads the
        // server's doubts collection at that moment.
        return server.collection("doubts");
    }

    /** Picks the item of the single-choice dialog now showing and presses OK. */
    private static void choose(String item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Stays -1 if no item's text matches, which fails the assert below; with duplicate texts
        // the last match wins, e.g. items Physics, Chemistry and choose("Chemistry") gives 1.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i).toString())) position = i;
        }
        assertTrue(item + " offered", position >= 0);
        // The item is clicked before OK, so the dialog has a checked choice when the positive
        // button reads it.
        list.performItemClick(list.getChildAt(position), position, position);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void theStudentBrowsesHisCourseAsksADoubtAndItShowsUnderItsSubject() throws Exception {
        ActivityController<AppCompatActivity> tab = doubtsTab();
        AppCompatActivity host = tab.get();
        TabLayout tabs = host.findViewById(R.id.doubtsTabs);
        // Three tabs, with Physics at index 1; the first line of screen text is the course name.
        assertTrue(Screens.waitFor(() -> tabs.getTabCount() == 3, WAIT));
        assertEquals("Science Foundation", Screens.texts(host).split("\n")[0]);
        assertEquals("Physics", tabs.getTabAt(1).getText().toString());
        assertTrue(Screens.waitFor(() -> Screens.texts(host).contains("Why is velocity a vector?"), WAIT));

        host.findViewById(R.id.btAskDoubt).performClick();
        // Robolectric records the Intent instead of opening the screen, so the test checks its
        // target and then starts it itself.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(AskDoubtActivity.class.getName(), next.getComponent().getClassName());
        Activity ask = Screens.start(next);
        ask.findViewById(R.id.select_subject).performClick();
        choose("Physics");
        // The chapter picker gets its click listener only after the chosen subject's chapters
        // arrive, so clicking it any earlier would do nothing.
        assertTrue(Screens.waitFor(() -> ask.findViewById(R.id.select_chapter).hasOnClickListeners(), WAIT));
        ask.findViewById(R.id.select_chapter).performClick();
        choose("Light");
        ((EditText) ask.findViewById(R.id.title_editText)).setText("Why does a mirror flip left and right?");
        ((EditText) ask.findViewById(R.id.desc_edit_text)).setText("But not up and down.");
        ask.findViewById(R.id.submit_doubt_ripple).performClick();
        // The ask screen finishing is the sign that the submit went through.
        assertTrue(Screens.waitFor(ask::isFinishing, WAIT));
        // The newest doubt is the last element, and the asserts expect the stub's ids for Physics
        // and Light along with the signed-in student.
        JsonObject asked = doubts().get(doubts().size() - 1).getAsJsonObject();
        assertEquals("Why does a mirror flip left and right?", asked.get("title").getAsString());
        assertEquals("subject-1", asked.get("subject").getAsString());
        assertEquals("chapter-2", asked.get("chapter").getAsString());
        assertEquals("user-student", asked.get("askedBy").getAsString());

        // Back on the tab, the new doubt is listed under Physics.
        tab.pause().resume();
        ((ViewPager) host.findViewById(R.id.doubtsViewPager)).setCurrentItem(1);
        // After the pause and resume, the pager is moved to page 1, the Physics tab, so the new
        // doubt has to appear on that subject's page.
        assertTrue(Screens.waitFor(() -> Screens.texts(host).contains("Why does a mirror flip left and right?"), WAIT));
    }

    @Test
    public void aReplyIsPostedAndListedUnderTheDoubt() throws Exception {
        // The VENUE_NAME extra carries the id of the doubt whose replies the screen shows.
        Activity reply = Screens.start(new Intent(RuntimeEnvironment.getApplication(), DoubtsReplyActivity.class)
                .putExtra("VENUE_NAME", "doubt-1"));
        // Waits for an existing reply and then checks its author's name, so the list has loaded
        // before anything is typed.
        assertTrue(Screens.waitFor(() -> Screens.texts(reply).contains("Velocity has a direction"), WAIT));
        assertTrue(Screens.texts(reply).contains("Ravi Kumar"));

        ((EditText) reply.findViewById(R.id.et_enter_message)).setText("Thanks, that makes sense.");
        reply.findViewById(R.id.btUpload).performClick();
        assertTrue(Screens.waitFor(() -> Screens.texts(reply).contains("Thanks, that makes sense."), WAIT));
        // Reads the stored solutions of doubt-1 and takes the last one as the reply just posted.
        JsonArray solutions = byId(doubts(), "doubt-1").getAsJsonArray("solutions");
        JsonObject last = solutions.get(solutions.size() - 1).getAsJsonObject();
        assertEquals("Thanks, that makes sense.", last.get("solution").getAsString());
        assertEquals("user-student", last.get("answeredBy").getAsString());
    }

    @Test
    public void aDoubtIsAskedWithACroppedImage() throws Exception {
        // Grants storage permission up front so the image pick can proceed in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 400×300 PNG written to the cache directory serves as the gallery photo.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppCompatActivity host = doubtsTab().get();
        assertTrue(Screens.waitFor(() -> ((TabLayout) host.findViewById(R.id.doubtsTabs)).getTabCount() == 3, WAIT));
        host.findViewById(R.id.btAskDoubt).performClick();
        Activity ask = Screens.start(shadowOf(host).getNextStartedActivity());
        ask.findViewById(R.id.add_image).performClick();
        // The add-image button starts the cropper for a result, and its Intent is captured here
        // and checked.
        ShadowActivity.IntentForResult toCrop = shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        // The cropper is built from the captured Intent; on setup it starts its own gallery pick,
        // which is captured next.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop.intent).setup().get();
        ShadowActivity.IntentForResult toGallery = shadowOf(crop).getNextStartedActivityForResult();
        // Feeds the PNG's file Uri back as the gallery result, after which the cropper finishes
        // with its result set.
        shadowOf(crop).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(crop.isFinishing());
        // Relays the cropper's result code and Intent to the ask screen under the request that
        // started it, completing the round trip.
        shadowOf(ask).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The progress view turning invisible marks that the cropped image has been handled.
        assertTrue(Screens.waitFor(() -> ask.findViewById(R.id.progress).getVisibility() == View.INVISIBLE, WAIT));

        ask.findViewById(R.id.select_subject).performClick();
        choose("Chemistry");
        assertTrue(Screens.waitFor(() -> ask.findViewById(R.id.select_chapter).hasOnClickListeners(), WAIT));
        ask.findViewById(R.id.select_chapter).performClick();
        choose("Atoms and Molecules");
        ((EditText) ask.findViewById(R.id.title_editText)).setText("What is shown on the board?");
        ((EditText) ask.findViewById(R.id.desc_edit_text)).setText("See the picture.");
        ask.findViewById(R.id.submit_doubt_ripple).performClick();
        assertTrue(Screens.waitFor(ask::isFinishing, WAIT));
        JsonObject asked = doubts().get(doubts().size() - 1).getAsJsonObject();
        assertEquals("What is shown on the board?", asked.get("title").getAsString());
        // The server stores the image under a files/ path ending in .jpg.
        assertTrue(asked.get("image").getAsString().matches("files/.*\\.jpg"));
        // The file the cropper wrote is compared byte for byte with what the server serves at its
        // address plus that path.
        byte[] sent = Files.readAllBytes(new File(CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri().getPath()).toPath());
        try (InputStream served = new URL(server.address() + asked.get("image").getAsString()).openStream()) {
            assertArrayEquals(sent, served.readAllBytes());
        }
    }

    @Test
    public void aDoubtNeedsATitleASubjectAndAChapter() throws Exception {
        // Built directly, not from the tab, since only the form's validation is under test here.
        Activity ask = Robolectric.buildActivity(AskDoubtActivity.class).setup().get();
        int before = doubts().size();
        ((EditText) ask.findViewById(R.id.desc_edit_text)).setText("Something about light");
        ask.findViewById(R.id.submit_doubt_ripple).performClick();
        // With only a description filled in, the title gets an error and a toast asks for subject
        // and chapter.
        assertEquals("Title cannot be empty", ((EditText) ask.findViewById(R.id.title_editText)).getError().toString());
        assertEquals("Please select subject and its chapter", ShadowToast.getTextOfLatestToast());
        // The condition is never true, so this just waits 300 ms to let any stray request reach
        // the server before the count is compared.
        Screens.waitFor(() -> false, Duration.ofMillis(300));
        assertEquals(before, doubts().size());
        assertTrue(!ask.isFinishing());
    }

    @Test
    public void anEmptyReplyOrOneStartingWithASpaceIsRefused() throws Exception {
        Activity reply = Screens.start(new Intent(RuntimeEnvironment.getApplication(), DoubtsReplyActivity.class)
                .putExtra("VENUE_NAME", "doubt-1"));
        // Count of doubt-1's replies before the refused attempts.
        int before = byId(doubts(), "doubt-1").getAsJsonArray("solutions").size();
        // An empty message is refused; a message starting with a space is refused in the same way
        // below.
        reply.findViewById(R.id.btUpload).performClick();
        assertEquals("Please give valid input", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.et_enter_message)).setText(" hello");
        reply.findViewById(R.id.btUpload).performClick();
        assertEquals("Please give valid input", ShadowToast.getTextOfLatestToast());
        // Same fixed 300 ms pause as in the doubt test, so a reply sent by mistake would show in
        // the count.
        Screens.waitFor(() -> false, Duration.ofMillis(300));
        assertEquals(before, byId(doubts(), "doubt-1").getAsJsonArray("solutions").size());
    }

    @Test
    public void aBookmarkedDoubtIsKeptForTheStudent() throws Exception {
        AppCompatActivity host = doubtsTab().get();
        assertTrue(Screens.waitFor(() -> Screens.texts(host).contains("Why is velocity a vector?"), WAIT));
        // Finds the list row of the existing doubt so that its own bookmark icon is clicked.
        View row = rowShowing(host.getWindow().getDecorView(), "Why is velocity a vector?");
        row.findViewById(R.id.markBookmark_one).performClick();
        // Polls the bookmarks collection until it holds a record pairing doubt-1 with the student.
        assertTrue(Screens.waitFor(() -> {
            for (JsonElement b : server.collection("bookmarks")) {
                JsonObject o = b.getAsJsonObject();
                if (o.get("bookmarkId").getAsString().equals("doubt-1") && o.get("userId").getAsString().equals("user-student")) return true;
            }
            return false;
        }, WAIT));
    }

    /** The list row that shows the text. */
    private static View rowShowing(View view, String text) {
        // Depth-first from the given view. On an exact text match it climbs parents until the
        // parent is a RecyclerView, so it returns the item view and not the TextView. The match
        // must sit inside a RecyclerView, or the climb runs past the view tree and the cast
        // throws.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowShowing(((ViewGroup) view).getChildAt(i), text);
                if (row != null) return row;
            }
        }
        // Null means no descendant shows that text; the recursive caller then moves on to the next
        // sibling.
        return null;
    }

    private static JsonObject byId(JsonArray items, String id) {
        // Linear scan on each item's "_id" field.
        for (JsonElement e : items) if (e.getAsJsonObject().get("_id").getAsString().equals(id)) return e.getAsJsonObject();
        // A missing id fails the test with the id in the message, instead of a null reaching the
        // caller.
        throw new AssertionError("no " + id);
    }
}
