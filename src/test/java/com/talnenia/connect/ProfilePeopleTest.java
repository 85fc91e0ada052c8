/*
 * Robolectric tests that drive the student's profile, follow, institute and bookmark screens
 * against a stub backend, checking both what the screens show and what the stub server's
 * collections hold afterwards. One server is started for the whole class and stopped after it, and
 * each test signs in as the student before it runs. The helpers find documents by scanning the
 * server's users and follows collections, read text from views, and lay out recycler lists so that
 * a single row can be found and clicked. Most checks wait on a condition with WAIT as the limit,
 * because the screens load and save in the background.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;
import com.talnenia.connect.ui.parent.profile.EditProfileActivity;
import com.talnenia.connect.ui.parent.profile.bookmarks.BookmarksActivity;
import com.talnenia.connect.views.follow.FindFollowers;
import com.talnenia.connect.views.follow.MyFollowersActivity;
import com.talnenia.connect.views.follow.MyPendingRequestActivity;
import com.talnenia.connect.views.profile.MyInstituteActivity;
import com.talnenia.connect.views.profile.OtherUsersProfileActivity;
import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** The student's profile and the people around him, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePeopleTest {
    /**
     * Limit passed to every Screens.waitFor call in this class, longer than the 20 seconds the
     * quiz test classes use.
     */
    private static final Duration WAIT = Duration.ofSeconds(30);
    /**
     * Static, so the one server started in startBackend serves every test of the class until
     * stopBackend stops it.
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
        // Robolectric creates the manifest's providers only when first asked for; Picasso needs
        // its provider created as the app starts.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.abc.connect.com.squareup.picasso");
        // Runs before each test, so each one starts signed in as the student, even after a test
        // that switched to the admin account.
        Backend.signIn(server, Backend.STUDENT_PHONE);
    }

    /**
     * Returns the first document in users whose _id matches, or null when none does; the waited
     * lambdas below call it on each check, so they read the server's current state.
     */
    private static JsonObject user(String id) {
        for (JsonElement e : server.collection("users")) {
            if (e.getAsJsonObject().get("_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Direction matters: by is the follower and to is the one followed, so follow("user-student",
     * "user-admin") finds the student's request to the admin and not the reverse. It returns null
     * while no such pair exists, which the find test waits on.
     */
    private static JsonObject follow(String by, String to) {
        for (JsonElement e : server.collection("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("by").getAsString().equals(by) && f.get("to").getAsString().equals(to)) return f;
        }
        return null;
    }

    /**
     * The id must belong to a TextView in the activity's current layout, or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates its row views only when it is laid out, so the list is measured
        // and laid out at exactly 1080 by 1920 pixels first; without this
        // findViewHolderForAdapterPosition has no holder to return and gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only rows that fit within the 1920-pixel height get holders, so the position must be one
        // of the first rows.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Returns -1 while the list has no adapter, so a wait for a count above 0, or for an exact
        // count, does not pass before the data arrives.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @After
    public void settle() throws InterruptedException {
        // Runs after every test, failed ones included, since JUnit runs @After methods either way.
        Screens.settle();
    }

    @Test
    public void theStudentEditsHisProfileAndHisProfileShowsIt() throws Exception {
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.fullNameEditText)).setText("Ravi K Sharma");
        ((EditText) edit.findViewById(R.id.cityEditText)).setText("Nashik");
        ((EditText) edit.findViewById(R.id.emailEditText)).setText("ravi.sharma@mail.example");
        // The save is checked on the server side first: the name on the student's user document,
        // then city and email under its extras object.
        edit.findViewById(R.id.btSaveChanges).performClick();
        assertTrue(Screens.waitFor(() -> "Ravi K Sharma".equals(user("user-student").get("name").getAsString()), WAIT));
        JsonObject extras = user("user-student").getAsJsonObject("extras");
        assertEquals("Nashik", extras.get("city").getAsString());
        assertEquals("ravi.sharma@mail.example", extras.get("email").getAsString());
        // The success message is looked for among the activity's texts only after the stored
        // values already match.
        assertTrue(Screens.waitFor(() -> Screens.texts(edit).contains("Profile Successfully updated"), WAIT));

        // A fresh profile screen is built after the save; its name field is waited for because it
        // fills in after setup returns.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> text(profile, R.id.tvName).equals("Ravi K Sharma"), WAIT));
        // These counts do not change with a profile edit: following 1, courses 1, doubts asked 3,
        // practice questions 0.
        assertEquals("1", text(profile, R.id.tvFollowingCount));
        assertEquals("1", text(profile, R.id.tvCourseCount));
        assertEquals("3", text(profile, R.id.tvDoubtsAsked));
        assertEquals("0", text(profile, R.id.tvPracticeQuestions));
    }

    @Test
    public void aBlankNameOrAMalformedEmailIsNotSaved() throws Exception {
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.fullNameEditText)).setText(" Ravi");
        edit.findViewById(R.id.btSaveChanges).performClick();
        assertTrue(Screens.waitFor(() -> Screens.texts(edit).contains("Username should not be blank"), WAIT));
        // Waiting for the blank-name message to leave the screen makes the second attempt start
        // with no message showing.
        assertTrue(Screens.waitFor(() -> !Screens.texts(edit).contains("Username should not be blank"), WAIT));

        ((EditText) edit.findViewById(R.id.fullNameEditText)).setText("Ravi Malformed");
        ((EditText) edit.findViewById(R.id.emailEditText)).setText("ravi@mail");
        edit.findViewById(R.id.btSaveChanges).performClick();
        assertTrue(Screens.waitFor(() -> Screens.texts(edit).contains("Email format Invalid"), WAIT));
        // The condition is never true, so this call simply waits the full second, giving a save
        // that must not happen time to reach the server; its result is ignored.
        Screens.waitFor(() -> false, Duration.ofSeconds(1));
        // Passes only if no save put the second name on the user document.
        assertFalse(user("user-student").get("name").getAsString().contains("Malformed"));
    }

    @Test
    public void aPickedPhotoIsUploadedAndBecomesHisAvatar() throws Exception {
        // Reading the picked file needs READ_EXTERNAL_STORAGE, granted to the application before
        // the edit screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        // A 300 by 300 solid blue PNG is written to the app's cache directory to serve as the
        // picked photo.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        edit.findViewById(R.id.editPic).performClick();
        // The click is expected to start the picker for a result; the shadow hands back that
        // request so its action can be checked and an answer returned to it.
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // receiveResult delivers RESULT_OK with the file's Uri to the activity, as a gallery would
        // after a pick.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Only the files/ prefix of the stored avatar path is checked, not the rest of it.
        assertTrue(Screens.waitFor(() -> user("user-student").getAsJsonObject("extras").get("avatar").getAsString().startsWith("files/"), WAIT));
    }

    @Test
    public void acceptingAFollowRequestMakesAFollower() throws Exception {
        MyPendingRequestActivity pending = Robolectric.buildActivity(MyPendingRequestActivity.class).setup().get();
        // Exactly one pending request is waited for before its row is laid out and read.
        assertTrue(Screens.waitFor(() -> rows(pending, R.id.rvPendingRequest) == 1, WAIT));
        View request = row(pending.findViewById(R.id.rvPendingRequest), 0);
        assertEquals("Arjun Rao", ((TextView) request.findViewById(R.id.componentName)).getText().toString());
        // Clicking the row's tvFollow is expected to accept the request.
        request.findViewById(R.id.tvFollow).performClick();
        // The no-request view shows once the only request has left the list; then the follow
        // document from that user to the student must read accepted.
        assertTrue(Screens.waitFor(() -> pending.findViewById(R.id.ll_noRequest).getVisibility() == View.VISIBLE, WAIT));
        assertEquals("accepted", follow("user-arjun", "user-student").get("status").getAsString());

        MyFollowersActivity followers = Robolectric.buildActivity(MyFollowersActivity.class).setup().get();
        // Two followers: the one already following plus the request just accepted, both found by
        // name.
        assertTrue(Screens.waitFor(() -> rows(followers, R.id.rvMyFollowers) == 2, WAIT));
        assertTrue(Screens.texts(followers).contains("Meera Shah"));
        assertTrue(Screens.texts(followers).contains("Arjun Rao"));
    }

    @Test
    public void findingSomeoneSendsHimAFollowRequestAndOpensHisProfile() throws Exception {
        FindFollowers find = Robolectric.buildActivity(FindFollowers.class).setup().get();
        // The initial list is waited for before searching, so the count of 1 below comes from the
        // search and not from the first load.
        assertTrue(Screens.waitFor(() -> rows(find, R.id.rvFindFollowers) > 0, WAIT));
        ((EditText) find.findViewById(R.id.etSearchUser)).setText("asha");
        find.findViewById(R.id.btSearchUsers).performClick();
        assertTrue(Screens.waitFor(() -> rows(find, R.id.rvFindFollowers) == 1, WAIT));
        View asha = row(find.findViewById(R.id.rvFindFollowers), 0);
        ((TextView) asha.findViewById(R.id.tvFollow)).performClick();
        // Following the one search result stores a request from the student to user-admin, which
        // stays pending and adds no follower.
        assertTrue(Screens.waitFor(() -> follow("user-student", "user-admin") != null, WAIT));
        assertEquals("pending", follow("user-student", "user-admin").get("status").getAsString());
        assertTrue(Screens.waitFor(() -> Screens.texts(find).contains("Requested"), WAIT));

        // row lays the list out again before the click, which opens that user's profile with the
        // uid extra.
        row(find.findViewById(R.id.rvFindFollowers), 0).performClick();
        Intent open = shadowOf(find).getNextStartedActivity();
        assertEquals("user-admin", open.getStringExtra("uid"));
        Activity other = Screens.start(open);
        assertTrue(Screens.waitFor(() -> text(other, R.id.tvUserName).equals("Asha Verma"), WAIT));
        // Zero followers are shown since the request is still pending.
        assertEquals("0", text(other, R.id.tvFollowersCnt));

        // Signing in as the admin account shows the same request from the other side, in that
        // account's pending list.
        Backend.signIn(server, Backend.ADMIN_PHONE);
        MyPendingRequestActivity ashas = Robolectric.buildActivity(MyPendingRequestActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> rows(ashas, R.id.rvPendingRequest) == 1, WAIT));
    }

    @Test
    public void nobodyMatchingShowsTheEmptyView() throws Exception {
        FindFollowers find = Robolectric.buildActivity(FindFollowers.class).setup().get();
        assertTrue(Screens.waitFor(() -> rows(find, R.id.rvFindFollowers) > 0, WAIT));
        ((EditText) find.findViewById(R.id.etSearchUser)).setText("zzz");
        find.findViewById(R.id.btSearchUsers).performClick();
        assertTrue(Screens.waitFor(() -> find.findViewById(R.id.ll_noUsers).getVisibility() == View.VISIBLE, WAIT));
    }

    @Test
    public void anotherUsersProfileShowsHisCounts() throws Exception {
        // The profile to show is chosen by the uid extra alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherUsersProfileActivity.class).putExtra("uid", "user-meera");
        Activity meera = Screens.start(intent);
        assertTrue(Screens.waitFor(() -> text(meera, R.id.tvUserName).equals("Meera Shah"), WAIT));
        assertEquals("1", text(meera, R.id.tvFollowersCnt));
        assertEquals("1", text(meera, R.id.tvFollowingCnt));
        assertEquals("0", text(meera, R.id.tvAsked));
        assertEquals("0", text(meera, R.id.tvCourseCnt));
    }

    @Test
    public void myInstituteShowsItsContactsAndDialsIt() throws Exception {
        MyInstituteActivity institute = Robolectric.buildActivity(MyInstituteActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> text(institute, R.id.tvInstituteName).equals("Bright Future Academy"), WAIT));
        assertEquals("contact@brightfuture.example", text(institute, R.id.tvInstMail));
        assertEquals("21 Karve Road, Pune", text(institute, R.id.tvInstAddress));
        institute.findViewById(R.id.cdCall).performClick();
        // The call card starts ACTION_DIAL, which only opens the dialer with the tel: URI and
        // places no call.
        Intent dial = shadowOf(institute).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02025550101", dial.getData().toString());
    }

    @Test
    public void bookmarksAreCountedByCategoryAndOpenTheirTitles() throws Exception {
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        // Two category rows; position 1 is the Mcq category with a count of 2.
        assertTrue(Screens.waitFor(() -> rows(bookmarks, R.id.bookmarks_count) == 2, WAIT));
        View mcq = row(bookmarks.findViewById(R.id.bookmarks_count), 1);
        assertEquals("Mcq", ((TextView) mcq.findViewById(R.id.bookmark_title)).getText().toString());
        assertEquals("2", ((TextView) mcq.findViewById(R.id.bookmark_count)).getText().toString());
        mcq.performClick();
        // Screens.start builds the activity the click tried to start; that titles screen reuses
        // the bookmarks_count list id, now holding the two Mcq titles.
        Activity titles = Screens.start(shadowOf(bookmarks).getNextStartedActivity());
        assertTrue(Screens.waitFor(() -> rows(titles, R.id.bookmarks_count) == 2, WAIT));
        assertTrue(Screens.texts(titles).contains("Refractive index of glass"));
    }

    @Test
    public void aCategoryWithoutBookmarksClosesWithAMessage() throws Exception {
        // loadCat with id "passage" opens one category directly; with no bookmarks in it the
        // screen is expected to finish by itself and show a toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookmarksActivity.class)
                .putExtra("loadCat", true).putExtra("id", "passage");
        Activity empty = Screens.start(intent);
        assertTrue(Screens.waitFor(empty::isFinishing, WAIT));
        // The latest toast's text is read only after the finish has been seen.
        assertEquals("No Bookmark data found", ShadowToast.getTextOfLatestToast());
    }
}
