/*
 * Drives Robolectric activities the way a user moves between screens, and reads and answers what
 * those screens show. The instance methods share one stack of activity controllers. start pushes a
 * set-up screen. next waits for the intent the top screen launched, stops that screen and starts
 * the new one. back destroys the top and resumes the one below, and close tears the stack down.
 * The static helpers need no stack: they bind RecyclerView rows off-screen, wait for lists and
 * dialogs, and answer date pickers, list pickers and file choosers, each wait polling through
 * Screens.waitFor.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: walks from screen to screen as a user does. The screen left behind is stopped (so it
 * no longer hears EventBus events) and comes back on back(); close() ends every screen opened.
 */
final class ScreenFlow {
    /**
     * Bound used by every wait in this class; a condition that never holds fails its assertion
     * only after this much real time.
     */
    static final Duration WAIT = Duration.ofSeconds(30);

    /**
     * Controllers in the order they were opened, so the last entry is the current screen; only
     * start adds entries, and back and close remove them.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /**
     * Builds an explicit intent against the test application so that its component name carries
     * the class, then takes the intent path.
     */
    Activity start(Class<? extends Activity> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    @SuppressWarnings("unchecked")
    Activity start(Intent intent) {
        try {
            // The class is read back from the intent's component, so the intent must name its
            // target explicitly; for an implicit intent getComponent() is null and this line
            // throws NullPointerException.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, postCreate, resume and visible, so
            // the returned screen is already in the foreground.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            // Recorded before returning so next, back and close can later stop or destroy it.
            screens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            // Rethrown unchecked so callers need not declare ClassNotFoundException.
            throw new IllegalStateException(e);
        }
    }

    /** The screen the current one opened; the current one is stopped. */
    Activity next(Activity from) throws InterruptedException {
        // One-element array because the lambda may only capture an effectively final local; the
        // lambda stores the intent it finds here.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so each launched
        // intent is handed out once.
        assertTrue(Screens.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, WAIT));
        // Stops the top of the stack rather than `from`, so the caller is expected to pass the
        // current screen; pause comes before stop to keep Android's lifecycle order.
        screens.get(screens.size() - 1).pause().stop();
        // start pushes the new screen, making it the top for the next call.
        return start(next[0]);
    }

    /** Ends the current screen and returns to the one before it. */
    Activity back() {
        // Needs at least two screens: with one, the get below reads index -1, and with none, this
        // remove does, both throwing IndexOutOfBoundsException.
        screens.remove(screens.size() - 1).pause().stop().destroy();
        ActivityController<? extends Activity> previous = screens.get(screens.size() - 1);
        // A stopped activity returns through restart before resume, which is the path Android
        // takes when a screen comes back to the front.
        previous.restart().resume();
        return previous.get();
    }

    void close() {
        // Goes from newest to oldest so screens end in the reverse of their opening order.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = screens.get(i);
            // Only the top screen is paused and stopped here, since next already stopped each one
            // below it when it moved on.
            if (i == screens.size() - 1) screen.pause().stop();
            screen.destroy();
        }
        // Emptying the stack lets the flow be reused; a back() after close() throws.
        screens.clear();
    }

    /** The admin's home on its dashboard, as the start opens it for the signed-in admin. */
    static Activity adminHome() throws ClassNotFoundException {
        // Goes through Screens.start, so this activity is not pushed onto any flow's stack and
        // close() never ends it.
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), AdminHomePageActivity.class));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(View view, int id) {
        // getText() returns a CharSequence, possibly styled, so it is turned into a plain String
        // for comparison.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static View row(RecyclerView.Adapter<?> anyAdapter, RecyclerView parent, int position) {
        // The unchecked cast lets the wildcard adapter take a ViewHolder in createViewHolder and
        // bindViewHolder; generics are erased, so it holds at run time.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) anyAdapter;
        // Every call inflates and binds a fresh holder with the row's own view type, so rows can
        // be read without the list being laid out and multi-type adapters get the matching layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static View row(RecyclerView list, int position) {
        // The list itself serves as the parent the row is inflated against.
        return row(list.getAdapter(), list, position);
    }

    /** The list once it shows its rows. */
    static RecyclerView loaded(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        // Checks only that an adapter is set and the list is visible, so a list with zero rows
        // passes; use rows() to wait for a count.
        assertTrue("rows of " + id, Screens.waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE, WAIT));
        return list;
    }

    /** The position of the row whose view shows the text. */
    static int indexOf(RecyclerView list, int id, String shown) {
        // Binds a fresh row for each position and returns the first match; with two rows showing
        // the same text, the lower position wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), id).equals(shown)) return i;
        }
        // An AssertionError fails the test just as a failed assert would.
        throw new AssertionError(shown + " is not listed");
    }

    /** The list once it shows the number of rows. */
    static RecyclerView rows(Activity activity, int id, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        // Waits for the exact count: asking for 3 while the adapter holds 2 keeps polling until a
        // third row arrives or WAIT runs out.
        assertTrue("rows of " + id, Screens.waitFor(
                () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getVisibility() == View.VISIBLE, WAIT));
        return list;
    }

    /** The dialog last shown, once it holds the view. */
    static Dialog dialogWith(int id) throws InterruptedException {
        // All three checks read the latest dialog, so an earlier dialog lacking the view never
        // satisfies the wait.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null, WAIT));
        return ShadowDialog.getLatestDialog();
    }

    /** Answers the date picker the view opens with the day. */
    static void pickDate(View opener, int year, int month, int day) throws InterruptedException {
        opener.performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog, WAIT));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month goes straight to DatePickerDialog.updateDate, which counts months from zero,
        // so March is 2.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the date-set listener posted to the main looper before the caller reads the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks the items at the positions in the class picker the view opens, once it lists them, and confirms. */
    static void choose(View opener, int... positions) throws InterruptedException {
        ListView[] items = new ListView[1];
        // Each poll clicks the opener unless a showing picker already lists items; an open picker
        // that is still empty is dismissed first, so it is reopened until its items have loaded.
        assertTrue(Screens.waitFor(() -> {
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
                if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                    items[0] = list;
                    return true;
                }
                ShadowDialog.getLatestDialog().dismiss();
            }
            opener.performClick();
            return false;
        }, WAIT));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks are made in the order given, each with the position as both position and id; with
        // no positions the picker is simply confirmed.
        for (int position : positions) {
            items[0].performItemClick(items[0].getAdapter().getView(position, null, items[0]), position, position);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Answers the file chooser the screen opened with the file. */
    static void answerPick(Activity activity, File file) throws InterruptedException {
        ShadowActivity.IntentForResult[] chooser = new ShadowActivity.IntentForResult[1];
        // Waits until the screen has started something for a result, such as a system file picker.
        assertTrue(Screens.waitFor(() -> (chooser[0] = shadowOf(activity).getNextStartedActivityForResult()) != null, WAIT));
        shadowOf(activity).receiveResult(chooser[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static File file(String name, String content) throws Exception {
        // The file sits in the test application's cache directory; Files.writeString writes UTF-8
        // and overwrites a file of the same name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.writeString(file.toPath(), content);
        return file;
    }
}
