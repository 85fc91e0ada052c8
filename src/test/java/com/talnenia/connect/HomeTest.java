/*
 * Exercises the student side under Robolectric against a StubServer. It covers the tabbed home
 * activity, the dashboard and profile-tab fragments each shown alone in a plain activity, the
 * profile-progress sheet, the what's-new dialog, the update sheet and the chat list. Each test
 * installs OfflineImages and signs in as the default student; some then switch to a second student
 * who has no batches and an incomplete profile. Slow loads are waited for by polling, and the
 * tests check views, started intents, stored preferences and the server's JSON collections. The
 * cart and practice-attempt tests remove the records they add so that later tests see the seeded
 * data.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.abc.connect.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.ui.appupdate.BottomSheetFragment;
import com.talnenia.connect.ui.profileprogress.ProfileProgressBottomSheet;
import com.talnenia.connect.ui.splash.SplashActivity;
import com.talnenia.connect.views.MyContentFilesActivity;
import com.talnenia.connect.views.WhatsNewDialog;
import com.talnenia.connect.views.assignment.activity.AssignmentListActivity;
import com.talnenia.connect.views.chat.ChatPeopleListActivity;
import com.talnenia.connect.views.content.VideoDetailsActivity;
import com.talnenia.connect.views.dashboard.DashBoardNewFragment;
import com.talnenia.connect.views.events.EventDetailsActivity;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.marketplace.StoreCartActivity;
import com.talnenia.connect.views.payment.CheckPaymentFragment;
import com.talnenia.connect.views.stats.StatsFragment;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/**
 * The student home starts with its tabs and the institute's subscription check blocks it; its
 * dashboard, profile tab, profile-progress sheet, what's-new dialog, update sheet and chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Upper bound for each polling wait; a condition still false at the end fails the assertion
     * around it.
     */
    private static final Duration WAIT = Duration.ofSeconds(30);
    /**
     * Phone of a second student; the tests that sign in with it expect no batches, no upcoming
     * quiz and a profile that is 36% complete.
     */
    private static final String MEERA_PHONE = "9000000003";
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
        // OfflineImages is installed before the sign-in, for every test.
        OfflineImages.install();
        Backend.signIn(server, Backend.STUDENT_PHONE);
    }

    /** Shows the fragment in a screen of its own, as the home's pages are shown. */
    private static AppCompatActivity show(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment to the activity's content view at once, so its views exist
        // when show returns and loading can start.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The view of the list's row at the position, made and bound by its adapter. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // Creates and binds a fresh holder at the given position instead of reading laid-out
        // children, so any position works even if it is off screen; a click on the returned view
        // reaches whatever listeners the adapter set while binding.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity from) throws InterruptedException {
        Intent[] intent = new Intent[1];
        // The message names the expected outcome if no activity starts within the wait.
        assertTrue("a screen started", Screens.waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null, WAIT));
        return intent[0];
    }

    private static JsonObject user(String id) {
        // Searches the users collection for a matching _id and returns null when none matches.
        for (var e : server.collection("users")) {
            if (e.getAsJsonObject().get("_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void theHomeStartsWithItsTabsAndThePaymentCheckBlocksIt() throws Exception {
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        // The first tab's label is Dashboard, the pager holds five pages, and the fifth tab button
        // is visible.
        assertEquals("Dashboard", text(home.getWindow().getDecorView(), R.id.tvOne));
        assertEquals(5, ((ViewPager) home.findViewById(R.id.vp)).getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.five).getVisibility());

        DialogFragment[] check = new DialogFragment[1];
        // The subscription check appears as a dialog fragment under the tag Rating fragment; the
        // wait needs both the fragment and its dialog to be showing.
        assertTrue("payment check shown", Screens.waitFor(() -> (check[0] = (DialogFragment)
                home.getSupportFragmentManager().findFragmentByTag("Rating fragment")) != null && check[0].getDialog() != null
                && check[0].getDialog().isShowing(), WAIT));
        assertTrue(check[0] instanceof CheckPaymentFragment);
        assertFalse(check[0].isCancelable());
        // Pressing back on a dialog that cannot be cancelled must leave it showing after a short
        // pause.
        check[0].getDialog().onBackPressed();
        Screens.waitFor(() -> false, Duration.ofMillis(300));
        assertTrue(check[0].getDialog().isShowing());

        // The institute's rights came with it: chat is off, so the next home has no chat button.
        assertTrue(Screens.waitFor(() -> !Prefs.getBoolean("chatvisiblity", true), WAIT));
        HomepageActivity again = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.btChat).getVisibility());
    }

    @Test
    public void onlyANewerVersionOpensTheUpdateSheetWithItsChanges() throws Exception {
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        // The first line is a version and the rest are its changes; version 1.0 adds no update
        // sheet.
        home.checkAppUpdate(home, "1.0\nNothing new");
        // Running pending transactions makes sure a sheet shown through a commit would be found by
        // the lookup that follows.
        home.getSupportFragmentManager().executePendingTransactions();
        assertEquals(null, home.getSupportFragmentManager().findFragmentByTag("App update"));

        home.checkAppUpdate(home, "1.1\nFaster quizzes\nEvents on the dashboard");
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("App update");
        assertTrue(Screens.waitFor(() -> sheet.getView() != null, WAIT));
        // The sheet lists only the lines after the version, each ending in a newline, including
        // the last.
        assertEquals("Faster quizzes\nEvents on the dashboard\n", text(sheet.getView(), R.id.newFeatures));
    }

    @Test
    public void onAFirstVisitTheHomeShowsWhatIsNew() throws Exception {
        // With firstvisit set, the home opens the what's-new dialog.
        Prefs.putBoolean("firstvisit", true);
        // Seeds the description of feature 1 in the realtime database; it is removed at the end of
        // the test.
        DatabaseReference features = FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com").getReference().child("1");
        features.child("desc").setValue("Upcoming quizzes on the dashboard");
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        Fragment[] dialog = new Fragment[1];
        assertTrue(Screens.waitFor(() -> (dialog[0] = home.getSupportFragmentManager().findFragmentByTag("Whats new fragment")) != null
                && dialog[0].getView() != null && dialog[0].getView().findViewById(R.id.lOne).getVisibility() == View.VISIBLE, WAIT));
        assertEquals("Upcoming quizzes on the dashboard", text(dialog[0].getView(), R.id.tvDescOne));
        // Only one feature was seeded, so the second line stays hidden.
        assertEquals(View.GONE, dialog[0].getView().findViewById(R.id.lTwo).getVisibility());
        // Showing the dialog stores 1.0 as previousversion and sets firstvisit to false.
        assertEquals(1.0f, Prefs.getFloat("previousversion", 0f), 0f);
        assertFalse(Prefs.getBoolean("firstvisit", true));
        features.removeValue();
    }

    @Test
    public void theDashboardShowsTheStudentsUpcomingQuizContentVideosAndEvents() throws Exception {
        AppCompatActivity host = show(new DashBoardNewFragment());
        View screen = host.getWindow().getDecorView();
        // The wait ends once the upcoming-quiz card names the mock exam, whose duration reads 90
        // mins.
        assertTrue(Screens.waitFor(() -> text(screen, R.id.tvNameOne).equals("Half-yearly Mock Exam"), WAIT));
        assertEquals("90 mins", text(screen, R.id.tvDurationOne));
        // There is a single upcoming quiz, so the second quiz card stays hidden.
        assertEquals(View.GONE, host.findViewById(R.id.uqCardTwo).getVisibility());
        // tvExpand carries the signed-in student's name.
        assertEquals("Ravi Kumar", text(screen, R.id.tvExpand));

        RecyclerView folders = host.findViewById(R.id.rvFolder);
        RecyclerView videos = host.findViewById(R.id.rvVideos);
        RecyclerView events = host.findViewById(R.id.rvEvents);
        // The three lists are checked only after all their adapters are set, that is, after their
        // loads have returned.
        assertTrue(Screens.waitFor(() -> folders.getAdapter() != null && videos.getAdapter() != null && events.getAdapter() != null, WAIT));
        assertEquals(2, folders.getAdapter().getItemCount());
        assertEquals("Physics Notes", text(row(folders, 0), R.id.tvDashboardFolderName));
        assertEquals(View.VISIBLE, host.findViewById(R.id.tvContentHeader).getVisibility());
        // Clicking a folder row starts the files screen with the folder's id in folderid.
        row(folders, 0).performClick();
        Intent files = next(host);
        assertEquals(MyContentFilesActivity.class.getName(), files.getComponent().getClassName());
        assertEquals("folder-1", files.getStringExtra("folderid"));

        assertEquals("Physics Video Lectures", text(row(videos, 0), R.id.tvDashboardVideoName));
        row(videos, 0).performClick();
        // Clicking a video row starts a screen that gets the class id in cid.
        assertEquals("vclass-1", next(host).getStringExtra("cid"));

        // Only the class's event still to come: not the other batch's, not the past one.
        assertEquals(1, events.getAdapter().getItemCount());
        View event = row(events, 0);
        assertEquals("Parent-teacher meeting", text(event, R.id.tvDashboardEventTitle));
        event.performClick();
        Intent details = next(host);
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The event's joining link is passed to the details screen unchanged.
        assertEquals("https://meet.example/ptm-class10", details.getStringExtra("joininglink"));
        // The cart icon stays hidden while the student's cart holds nothing.
        assertEquals(View.GONE, host.findViewById(R.id.imgCart).getVisibility());
    }

    @Test
    public void theCartButtonShowsOnceTheStudentsCartHoldsAProductAndOpensTheCart() throws Exception {
        // An open cart for the student in org-1 holding one product is what makes the dashboard
        // show its cart icon.
        JsonObject cart = new JsonObject();
        cart.addProperty("_id", "cart-home");
        cart.addProperty("userId", "user-student");
        cart.addProperty("orgId", "org-1");
        cart.addProperty("status", "open");
        cart.add("products", new JsonArray());
        cart.getAsJsonArray("products").add("prod-1");
        server.collection("carts").add(cart);
        AppCompatActivity host = show(new DashBoardNewFragment());
        assertTrue(Screens.waitFor(() -> host.findViewById(R.id.imgCart).getVisibility() == View.VISIBLE, WAIT));
        host.findViewById(R.id.imgCart).performClick();
        assertEquals(StoreCartActivity.class.getName(), next(host).getComponent().getClassName());
        // The cart is removed again so that the other dashboard tests see no cart.
        server.collection("carts").remove(cart);
    }

    @Test
    public void aStudentWithoutBatchesSeesNoQuizContentOrEvents() throws Exception {
        // Switches to the second student, who belongs to no batch.
        Backend.signIn(server, MEERA_PHONE);
        AppCompatActivity host = show(new DashBoardNewFragment());
        RecyclerView events = host.findViewById(R.id.rvEvents);
        // tvUq turning invisible marks the upcoming-quiz load ending empty; it is waited for
        // together with the events adapter.
        assertTrue(Screens.waitFor(() -> events.getAdapter() != null
                && host.findViewById(R.id.tvUq).getVisibility() == View.INVISIBLE, WAIT));
        assertEquals(0, events.getAdapter().getItemCount());
        assertEquals(View.GONE, host.findViewById(R.id.tvMyEvents).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.uqCardOne).getVisibility());
        // The folder list's adapter is set even with no folders, while the content header and the
        // video list stay hidden.
        assertTrue(Screens.waitFor(() -> ((RecyclerView) host.findViewById(R.id.rvFolder)).getAdapter() != null, WAIT));
        assertEquals(View.GONE, host.findViewById(R.id.tvContentHeader).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.rvVideos).getVisibility());
    }

    @Test
    public void theLatestPractisedTopicShowsItsAccuracyInTheColourOfItsBand() throws Exception {
        // One finished attempt at subtopic-1 with 2 correct and 1 incorrect gives 2/3, which shows
        // as 66.66% in the colour of its band.
        JsonObject attempt = new JsonObject();
        attempt.addProperty("userId", "user-student");
        attempt.addProperty("orgId", "org-1");
        attempt.addProperty("practicableType", "Subtopic");
        attempt.addProperty("practicableId", "subtopic-1");
        attempt.addProperty("status", "finished");
        attempt.addProperty("correct", 2);
        attempt.addProperty("incorrect", 1);
        server.collection("practiceAttempts").add(attempt);
        AppCompatActivity host = show(new DashBoardNewFragment());
        View screen = host.getWindow().getDecorView();
        assertTrue(Screens.waitFor(() -> host.findViewById(R.id.streakLayout).getVisibility() == View.VISIBLE, WAIT));
        assertEquals("Speed and velocity", text(screen, R.id.tvTopicName));
        assertEquals("66.66%", text(screen, R.id.tvTopicPercent));
        assertEquals(Color.parseColor("#ffc848"), ((TextView) host.findViewById(R.id.tvTopicPercent)).getCurrentTextColor());

        // A second attempt with 7 correct and 0 incorrect is added while the first stays; 90.0%
        // equals (2+7)/(2+1+7+0) = 9/10, so the attempts on the topic are added together, and the
        // result falls in a different colour band.
        JsonObject better = attempt.deepCopy();
        better.addProperty("correct", 7);
        better.addProperty("incorrect", 0);
        server.collection("practiceAttempts").add(better);
        AppCompatActivity later = show(new DashBoardNewFragment());
        assertTrue(Screens.waitFor(() -> text(later.getWindow().getDecorView(), R.id.tvTopicPercent).equals("90.0%"), WAIT));
        assertEquals(Color.parseColor("#44f0a0"), ((TextView) later.findViewById(R.id.tvTopicPercent)).getCurrentTextColor());
        // Both attempts are removed so that the streak card of other tests is unaffected.
        server.collection("practiceAttempts").remove(attempt);
        server.collection("practiceAttempts").remove(better);
    }

    @Test
    public void theProfileSheetAsksForEachMissingDetailUntilTheProfileIsComplete() throws Exception {
        // The profile sheet is tested for the second student, whose profile starts 36% complete.
        Backend.signIn(server, MEERA_PHONE);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProfileProgressBottomSheet sheet = ProfileProgressBottomSheet.Companion.newInstance(1);
        sheet.show(host.getSupportFragmentManager(), "profile");
        assertTrue(Screens.waitFor(() -> sheet.getView() != null
                && text(sheet.getView(), R.id.tvProfileProgress).equals("Your profile is 36% complete"), WAIT));
        // Taken before the saves and checked after them for the three values that get entered.
        JsonObject extras = user("user-meera").getAsJsonObject("extras");

        // Email, address and father's name are asked one at a time; an empty or malformed one is refused.
        boolean refusedEmpty = false;
        // Three passes, one for each pending text field, in whatever order the sheet asks; the
        // label shown decides what is typed.
        for (int asked = 0; asked < 3; asked++) {
            LinearLayout fields = sheet.getView().findViewById(R.id.llPendingFields);
            String label = text(fields, R.id.tvPendingFieldLabel);
            EditText input = fields.findViewById(R.id.etPendingField);
            // Only the first pass tries an empty save, which must set an error on the field.
            if (!refusedEmpty) {
                sheet.getView().findViewById(R.id.btSaveProfileProgress).performClick();
                assertNotNull(input.getError());
                refusedEmpty = true;
            }
            // A malformed email is refused with an error and nothing is stored; a well-formed one
            // is typed after that.
            if (label.equals("Email")) {
                input.setText("meera-at-mail");
                sheet.getView().findViewById(R.id.btSaveProfileProgress).performClick();
                assertEquals("Please enter a valid email", input.getError().toString());
                assertFalse(extras.has("email"));
                input.setText("meera@mail.example");
            } else {
                input.setText(label.equals("Address") ? "9 Law College Road" : "Rakesh Shah");
            }
            sheet.getView().findViewById(R.id.btSaveProfileProgress).performClick();
            String before = label;
            // The loop moves on once a different label shows, which means the sheet accepted the
            // save.
            assertTrue(before + " saved", Screens.waitFor(() -> !text(sheet.getView(), R.id.tvPendingFieldLabel).equals(before), WAIT));
        }
        assertEquals("meera@mail.example", extras.get("email").getAsString());
        assertEquals("9 Law College Road", extras.get("address").getAsString());
        assertEquals("Rakesh Shah", extras.get("fathersName").getAsString());
        // The three saved fields raise completion from 36% to 84%.
        assertEquals("Your profile is 84% complete", text(sheet.getView(), R.id.tvProfileProgress));

        // Last the photo: picked through the activity, uploaded, and the profile is complete.
        assertEquals("Avatar", text(sheet.getView(), R.id.tvPendingFieldLabel));
        sheet.getView().findViewById(R.id.btPendingPhoto).performClick();
        // The photo button starts a GET_CONTENT intent to pick an image.
        assertEquals(Intent.ACTION_GET_CONTENT, next(host).getAction());
        // A small temporary file is handed back as the picked image by calling onActivityResult
        // directly with PICK_PHOTO and RESULT_OK.
        File photo = File.createTempFile("meera", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        sheet.onActivityResult(ProfileProgressBottomSheet.PICK_PHOTO, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Completion shows as Profile_completion_status becoming 1 and the sheet under the tag
        // profile dismissing itself.
        assertTrue(Screens.waitFor(() -> Prefs.getInt("Profile_completion_status", 0) == 1
                && host.getSupportFragmentManager().findFragmentByTag("profile") == null, WAIT));
        // The upload leaves a non-empty avatar value in the user's extras.
        assertFalse(extras.get("avatar").getAsString().isEmpty());
    }

    @Test
    public void theProfileTabShowsTheStudentsCountsOpensHisScreensAndSignsHimOut() throws Exception {
        // With student fees switched off in the preferences, the fees button on the profile tab is
        // hidden.
        Prefs.putBoolean("studentfeevisiblity", false);
        AppCompatActivity host = show(new StatsFragment());
        View screen = host.getWindow().getDecorView();
        // The wait ends once the course count reads 1; the name and the institute are then
        // expected to be shown.
        assertTrue(Screens.waitFor(() -> text(screen, R.id.tvStatsCourses).equals("1"), WAIT));
        assertEquals("Ravi Kumar", text(screen, R.id.tvStatsName));
        assertEquals("Bright Future Academy", text(screen, R.id.tvStatsOrg));
        assertEquals(View.GONE, host.findViewById(R.id.btStatsFees).getVisibility());

        host.findViewById(R.id.btStatsAssignments).performClick();
        // The assignments button starts the assignment list.
        assertEquals(AssignmentListActivity.class.getName(), next(host).getComponent().getClassName());

        host.findViewById(R.id.btStatsSignOut).performClick();
        // Signing out starts the splash screen with FLAG_ACTIVITY_CLEAR_TASK, clears the stored
        // token and finishes the current activity.
        Intent splash = next(host);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", Prefs.getString("token", ""));
        assertTrue(host.isFinishing());
    }

    @Test
    public void theWhatsNewDialogHidesEmptyLinesAndTheUpdateSheetOpensTheStore() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WhatsNewDialog whatsNew = new WhatsNewDialog();
        Bundle args = new Bundle();
        // Seven entries with blanks in positions 2 and 4 to 7; a blank entry hides its own line,
        // so line two is hidden while the third entry still shows on line three.
        args.putSerializable("featurelist", new ArrayList<>(Arrays.asList("Faster quizzes", "", "Events on the dashboard", "", "", "", "")));
        whatsNew.setArguments(args);
        whatsNew.show(host.getSupportFragmentManager(), "whats new");
        assertTrue(Screens.waitFor(() -> whatsNew.getView() != null && whatsNew.getView().findViewById(R.id.lOne).getVisibility() == View.VISIBLE, WAIT));
        assertEquals("Events on the dashboard", text(whatsNew.getView(), R.id.tvDescThree));
        assertEquals(View.GONE, whatsNew.getView().findViewById(R.id.lTwo).getVisibility());
        // The close button dismisses the dialog, so its tag stops resolving.
        whatsNew.getView().findViewById(R.id.btClose).performClick();
        assertTrue(Screens.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("whats new") == null, WAIT));

        // The update sheet is given a list of changes; its update button must open a VIEW intent
        // to the store page for this app's package.
        BottomSheetFragment update = new BottomSheetFragment().newInstance(new ArrayList<>(Arrays.asList("Faster quizzes", "Bug fixes")));
        update.show(host.getSupportFragmentManager(), "update");
        assertTrue(Screens.waitFor(() -> update.getView() != null, WAIT));
        update.getView().findViewById(R.id.updateApp).performClick();
        Intent store = next(host);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), store.getDataString());
    }

    @Test
    public void theChatScreenListsThePeopleOfTheInstitute() throws Exception {
        Activity chat = Robolectric.buildActivity(ChatPeopleListActivity.class).setup().get();
        RecyclerView people = chat.findViewById(R.id.rvChatPeople);
        assertTrue(Screens.waitFor(() -> people.getAdapter() != null, WAIT));
        // The chat list must hold at least one person, its first row must name the expected
        // person, and the no-people view must stay hidden.
        assertTrue(people.getAdapter().getItemCount() > 0);
        assertEquals("Asha Verma", text(row(people, 0), R.id.tvChatPersonName));
        assertEquals(View.GONE, chat.findViewById(R.id.tvNoChatPeople).getVisibility());
    }
}
