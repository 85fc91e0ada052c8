/*
 * Robolectric tests host AdminStoreFragment alone in a plain AppCompatActivity against a stub
 * server, tick products from the open-store and own-store lists, pick classes, and check the
 * productRecommendations records the server then holds. The store helper waits for the progress
 * bar to go before a test acts, and tap binds a fresh view holder by hand, so taps do not depend
 * on layout. That collection is emptied before each test, so recommendations() sees only what the
 * current test made.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.abdeveloper.library.MultiSelectDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.main.fragment.AdminStoreFragment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

/** The admin's store tab: the open store and the institute's own products, recommended to classes. */
@RunWith(RobolectricTestRunner.class)
public class AdminStoreFragmentTest {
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
        while (server.collection("productRecommendations").size() > 0) server.collection("productRecommendations").remove(0);
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void recommendsTheTickedProductsToTheClassesPicked() throws Exception {
        AppCompatActivity home = store();
        // Selection mode is switched on first, and the taps that follow tick products.
        home.findViewById(R.id.bt_selectToRecommend).performClick();
        tap(home, R.id.rvTalneniaStore, 0);
        tap(home, R.id.rvMyStore, 1);
        // One product from each list is ticked, so the count reads 2.
        assertEquals("2", text(home, R.id.tv_admin_store_product_count));

        // The two classes are chosen in the recommend card's picker through AdminBatchesTest.pick.
        AdminBatchesTest.pick(home, R.id.cv_recommend_courses, "Class 10 Science", "Class 12 Maths");
        assertTrue(Screens.waitFor(() -> "Recommended successfully to Students".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // Each ticked product goes to each picked class: 2 products × 2 batches = 4 records,
        // sorted so the order the server stored them in does not matter.
        assertEquals(List.of("prod-1 batch-1", "prod-1 batch-2", "prod-4 batch-1", "prod-4 batch-2"), recommendations());
        // After the recommendation succeeds, the banner is shown again and the recommend card is
        // hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_recom_banner).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cv_recommend_courses).getVisibility());
    }

    @Test
    public void untickingAndDeselectingAllLowerTheCount() throws Exception {
        AppCompatActivity home = store();
        home.findViewById(R.id.bt_selectToRecommend).performClick();
        tap(home, R.id.rvMyStore, 0);
        tap(home, R.id.rvMyStore, 1);
        // Tapping position 0 a second time unticks it, leaving only position 1, so the count reads
        // 1.
        tap(home, R.id.rvMyStore, 0);
        assertEquals("1", text(home, R.id.tv_admin_store_product_count));

        home.findViewById(R.id.bt_adminStoreDeselectAll).performClick();
        assertEquals("No Product Selected", text(home, R.id.tv_product_selected));
        // Once nothing is selected, the count is blank instead of "0".
        assertEquals("", text(home, R.id.tv_admin_store_product_count));
        assertEquals(View.GONE, home.findViewById(R.id.cv_recommend_courses).getVisibility());
    }

    @Test
    public void cancellingTheClassChoiceRecommendsNothing() throws Exception {
        AppCompatActivity home = store();
        home.findViewById(R.id.bt_selectToRecommend).performClick();
        tap(home, R.id.rvTalneniaStore, 1);
        home.findViewById(R.id.cv_recommend_courses).performClick();
        // The main looper is idled so the picker's dialog fragment is shown before it is searched
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Keeps the last MultiSelectDialog found among the fragments and takes its
            // AlertDialog.
            if (f instanceof MultiSelectDialog) dialog = (AlertDialog) ((MultiSelectDialog) f).getDialog();
        }
        // The negative button cancels the picker, which only shows a toast and sends no
        // recommendation.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Select one or more Batches", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), recommendations());
    }

    @Test
    public void withoutProductsOfItsOwnOnlyTheOpenStoreShowsAndWithoutAnyTheStoreSaysThereAreNone() throws Exception {
        List<JsonObject> own = new ArrayList<>();
        List<JsonObject> open = new ArrayList<>();
        // Splits the products by their public flag: public ones are the open store, the rest the
        // institute's own.
        for (JsonElement e : server.collection("products")) {
            JsonObject product = e.getAsJsonObject();
            (product.get("public").getAsBoolean() ? open : own).add(product);
        }
        try {
            // Marking only the institute's products with deletedAt leaves just the open-store list
            // visible, without the empty message.
            for (JsonObject product : own) product.addProperty("deletedAt", "2024-01-01T00:00:00.000Z");
            AppCompatActivity home = store();
            assertEquals(View.VISIBLE, home.findViewById(R.id.rvTalneniaStore).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.rvMyStore).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.llNoItemError).getVisibility());

            // Once every product is marked, the store shows its empty message and hides the
            // open-store list.
            for (JsonObject product : open) product.addProperty("deletedAt", "2024-01-01T00:00:00.000Z");
            AppCompatActivity empty = store();
            assertEquals(View.VISIBLE, empty.findViewById(R.id.llNoItemError).getVisibility());
            assertEquals(View.GONE, empty.findViewById(R.id.rvTalneniaStore).getVisibility());
        } finally {
            // deletedAt is set back to JSON null on the same objects, even when an assertion
            // failed, so later tests see all products.
            for (JsonObject product : own) product.add("deletedAt", JsonNull.INSTANCE);
            for (JsonObject product : open) product.add("deletedAt", JsonNull.INSTANCE);
        }
    }

    @Test
    public void selectingBeforeTheStoreHasLoadedDoesNothing() throws Exception {
        // The fragment is added without waiting for it to load, so the click lands before any data
        // exists and the banner is still shown afterwards.
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AdminStoreFragment()).commitNow();
        home.findViewById(R.id.bt_selectToRecommend).performClick();
        assertTrue(Screens.waitFor(() -> home.findViewById(R.id.pbStore).getVisibility() == View.GONE, WAIT));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_recom_banner).getVisibility());
    }

    @Test
    public void leavingTheStoreBeforeItHasLoadedIsQuiet() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AdminStoreFragment store = new AdminStoreFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();
        // The fragment is removed right after being added, and the test only needs the load that
        // finishes later to pass without error.
        home.getSupportFragmentManager().beginTransaction().remove(store).commitNow();
        Screens.settle();
        assertEquals(null, home.findViewById(R.id.pbStore));
    }

    /** The store tab in a plain activity, once both lists have loaded. */
    private static AppCompatActivity store() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AdminStoreFragment()).commitNow();
        // The progress bar going away is taken as both lists having loaded.
        assertTrue(Screens.waitFor(() -> home.findViewById(R.id.pbStore).getVisibility() == View.GONE, WAIT));
        return home;
    }

    /** Binds the list's product at the position and taps it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void tap(AppCompatActivity home, int list, int position) {
        RecyclerView view = home.findViewById(list);
        RecyclerView.Adapter adapter = view.getAdapter();
        // A holder of view type 0 is created and bound at the position, so the row's click
        // handling is set without the row being laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(view, 0);
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    /** The recommendations the server holds, as "product batch", in order. */
    private static List<String> recommendations() {
        List<String> made = new ArrayList<>();
        for (JsonElement e : server.collection("productRecommendations")) {
            JsonObject r = e.getAsJsonObject();
            made.add(r.get("productId").getAsString() + " " + r.get("batchId").getAsString());
        }
        // A null comparator sorts the strings in natural order.
        made.sort(null);
        return made;
    }

    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
