package com.talnenia.connect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;

/** Test helpers: start screens as the app does, wait for their work, read what they show. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper, giving the app's background calls real time, until the condition holds. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition, Duration timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout.toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * Lets the app's server calls still running end and their answers reach the main thread within
     * this test, so that none lands while the next test's application is being set up.
     */
    public static void settle() throws InterruptedException {
        okhttp3.Dispatcher calls = Backend.get(okhttp3.OkHttpClient.class).dispatcher();
        int[] quiet = {0};
        waitFor(() -> (quiet[0] = calls.runningCallsCount() == 0 ? quiet[0] + 1 : 0) == 3, Duration.ofSeconds(10));
    }

    /** Starts the intent's activity and each one it opens in turn; returns the last. */
    public static Activity follow(Intent intent, Duration timeout) throws Exception {
        Activity activity = start(intent);
        while (true) {
            Activity current = activity;
            Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null, timeout);
            if (next[0] == null) return activity;
            activity = start(next[0]);
        }
    }

    /** The intent of the screen the activity opened within 30 s, which must be the expected one. */
    public static Intent started(Activity from, Class<?> expected) throws InterruptedException {
        Intent[] intent = new Intent[1];
        org.junit.Assert.assertTrue(expected.getSimpleName() + " started",
                waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null, Duration.ofSeconds(30)));
        org.junit.Assert.assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** The expected screen that the activity opened, started. */
    public static Activity next(Activity from, Class<?> expected) throws Exception {
        return start(started(from, expected));
    }

    public static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts the activity shows, one per line. */
    public static String texts(Activity activity) {
        List<String> lines = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lines);
        return String.join("\n", lines);
    }

    private static void collect(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), lines);
        }
    }
}
