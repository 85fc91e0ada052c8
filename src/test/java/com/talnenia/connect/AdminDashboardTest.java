/*
 * Checks the admin dashboard fragment under Robolectric, against a stub server. It covers the
 * setup progress, which shortcuts appear, where shortcut and carousel cards lead, and how this
 * changes with no students, a teacher's role, or a card that needs an app that is missing. Each
 * test hosts the fragment in a bare activity through dashboard, then waits for the views that
 * depend on loaded data. One server serves every test in the class, so tests that change its
 * collections restore them in finally blocks. Started activities are read from the activity's
 * shadow rather than launched.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.github.islamkhsh.CardSliderViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.admin.views.fees.activity.InstallmentBatchActivity;
import com.talnenia.connect.admin.views.main.activity.AddStudentsBatchSelectionActivity;
import com.talnenia.connect.admin.views.main.activity.CarouselWebActivity;
import com.talnenia.connect.admin.views.main.fragment.AdminDashboardFragment;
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

/** The admin's dashboard: the setup progress, the shortcut cards and the carousel. */
@RunWith(RobolectricTestRunner.class)
public class AdminDashboardTest {
    /**
     * The upper bound for each wait on a view that loads asynchronously.
     */
    private static final Duration WAIT = Duration.ofSeconds(30);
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
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void showsTheProgressAndTheInstitutesCardsWhichOpenTheirScreens() throws Exception {
        AppCompatActivity home = dashboard();
        // With the seeded data the setup progress reads 66 %; with no students it reads 33 %, as
        // the next test checks.
        assertTrue(Screens.waitFor(() -> "66 %".equals(text(home, R.id.tvProgress)), WAIT));
        // Because students are seeded, the add-student shortcut stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.llAddStudent).getVisibility());

        // Three carousel cards are seeded. The first opens a web screen with its link in the url
        // extra, and the second opens the fee installments screen.
        RecyclerView.Adapter<?> cards = carousel(home, 3);
        tap(home, cards, 0);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(CarouselWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://help.brightfuture.example/getting-started", web.getStringExtra("url"));
        tap(home, cards, 1);
        assertEquals(InstallmentBatchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The fees shortcut leads to the same installments screen as the second card.
        home.findViewById(R.id.llFees).performClick();
        assertEquals(InstallmentBatchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutStudentsOnlyAddingStudentsIsOfferedAndGoingLiveIsRefused() throws Exception {
        // Each batch's student array is saved, keyed by the batch object itself, and replaced with
        // an empty array, so the dashboard sees no students at all.
        java.util.Map<JsonObject, JsonArray> students = new java.util.HashMap<>();
        for (JsonElement e : server.collection("batches")) {
            students.put(e.getAsJsonObject(), e.getAsJsonObject().getAsJsonArray("students"));
            e.getAsJsonObject().add("students", new JsonArray());
        }
        try {
            AppCompatActivity home = dashboard();
            assertTrue(Screens.waitFor(() -> home.findViewById(R.id.llAddStudent).getVisibility() == View.VISIBLE, WAIT));
            assertEquals("33 %", text(home, R.id.tvProgress));
            assertEquals(View.GONE, home.findViewById(R.id.llFees).getVisibility());

            home.findViewById(R.id.cdGoLive).performClick();
            assertEquals("Add students to Go Live!", ShadowToast.getTextOfLatestToast());
            // Going live is refused with a toast, and no screen is started.
            assertEquals(null, shadowOf(home).getNextStartedActivity());
            home.findViewById(R.id.llAddStudent).performClick();
            assertEquals(AddStudentsBatchSelectionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // forEach walks the saved entries and puts each batch's students back, so later tests
            // see the seeded batches.
            students.forEach((batch, list) -> batch.add("students", list));
        }
    }

    @Test
    public void aTeacherSeesNoFeeStatisticsLeadsOrCarousel() throws Exception {
        // Role 3 in the stored prefs gives the teacher's view. The progress is awaited first, so
        // the hidden views are checked only after the data has loaded.
        Prefs.putInt("user_role", 3);
        AppCompatActivity home = dashboard();
        assertTrue(Screens.waitFor(() -> "66 %".equals(text(home, R.id.tvProgress)), WAIT));
        assertEquals(View.GONE, home.findViewById(R.id.llFeeStat).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llLeads).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.viewPager).getVisibility());
    }

    @Test
    public void anInviteCardWithoutWhatsAppSaysSo() throws Exception {
        // A fourth carousel card for org-1 and role 2 that leads to inviting students; the finally
        // block removes it again.
        JsonObject invite = new JsonObject();
        invite.addProperty("orgId", "org-1");
        invite.addProperty("role", 2);
        invite.addProperty("type", "App");
        invite.addProperty("destinationType", "InviteStudents");
        server.collection("carousels").add(invite);
        try {
            AppCompatActivity home = dashboard();
            RecyclerView.Adapter<?> cards = carousel(home, 4);
            tap(home, cards, 3);
            // No such messaging app is installed in the Robolectric environment, so tapping the
            // card shows the toast and starts nothing.
            assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(home).getNextStartedActivity());
        } finally {
            server.collection("carousels").remove(invite);
        }
    }

    private static AppCompatActivity dashboard() {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found as soon as this
        // method returns.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AdminDashboardFragment()).commitNow();
        return home;
    }

    /** The carousel's adapter once it holds the number of cards. */
    static RecyclerView.Adapter<?> carousel(AppCompatActivity home, int count) throws Exception {
        CardSliderViewPager pager = home.findViewById(R.id.viewPager);
        // Waits until the pager has an adapter that holds exactly count cards.
        assertTrue(Screens.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == count, WAIT));
        return pager.getAdapter();
    }

    /** Binds the card at the position and taps it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void tap(AppCompatActivity home, RecyclerView.Adapter cards, int position) {
        // A holder is created against a spare FrameLayout parent with view type 0, then bound to
        // the position. Clicking its view runs that card's bound handler without scrolling the
        // pager.
        RecyclerView.ViewHolder holder = cards.createViewHolder(new FrameLayout(home), 0);
        cards.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
