package com.talnenia.connect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does (the Application, then the MAIN activity of the manifest),
 * follows the screens it opens and prints the one it reaches. Run on demand:
 * mvn -q test -Dtest=LaunchApp -Dconnect.baseUrl=http://localhost:8089/
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Screens.follow(intent, Duration.ofSeconds(10));
        System.out.println("Screen reached: " + activity.getClass().getName());
        System.out.println(Screens.texts(activity));
    }
}
