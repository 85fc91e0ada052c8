/*
 * Checks where the app goes at start and after sign-out, against a stub backend shared by the
 * class. splashOpens builds a fresh splash screen and reports which activity it started, so
 * routing can be checked again after each change of sign-in state: nobody signed in goes to login,
 * a signed-in student goes to HomepageActivity and an admin goes to AdminHomePageActivity. Signing
 * out from the student's settings or from the admin home must start the OTP login, clear the
 * matching preference flag and send the next splash to login. OfflineImages is installed before
 * each test and Screens.settle runs after each.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.abc.connect.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import com.talnenia.connect.ui.login.LoginActivity;
import com.talnenia.connect.ui.login.OtpLoginActivity;
import com.talnenia.connect.ui.settings.SettingsActivity;
import com.talnenia.connect.ui.splash.SplashActivity;
import com.talnenia.connect.views.homepage.HomepageActivity;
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

/** The Application starts, SplashActivity sends each user to his home or to login; sign-out returns to login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * One stub backend serves every test in the class; it is started before the first test and
     * stopped after the last, so data written by one test is still there for the next.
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
    public void offline() {
        OfflineImages.install();
    }

    /**
     * Builds and sets up a new splash screen, asserts that it finished itself, and returns the
     * class name of the activity it started; a new splash each time reads the sign-in state of
     * that moment.
     */
    private static String splashOpens() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void nobodySignedInIsSentToLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ConnectApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Connect", ((TextView) splash.findViewById(R.id.tvSplashName)).getText().toString());
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignedInStudentAndAnAdminAreEachSentToTheirHome() {
        Backend.signIn(server, Backend.STUDENT_PHONE);
        assertEquals(HomepageActivity.class.getName(), splashOpens());
        // Signing in as the admin in the same test switches the route, so each splashOpens call
        // reflects only the latest sign-in.
        Backend.signIn(server, Backend.ADMIN_PHONE);
        assertEquals(AdminHomePageActivity.class.getName(), splashOpens());
    }

    @Test
    public void signingOutFromSettingsOrTheAdminHomeReturnsToLogin() throws Exception {
        Backend.signIn(server, Backend.STUDENT_PHONE);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.logout).performClick();
        assertEquals(OtpLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Logout clears the loggedIn preference, and the splash built next then routes to login.
        assertFalse(Prefs.getBoolean("loggedIn", false));
        assertEquals(LoginActivity.class.getName(), splashOpens());

        Backend.signIn(server, Backend.ADMIN_PHONE);
        Activity admin = Screens.start(new Intent(RuntimeEnvironment.getApplication(), AdminHomePageActivity.class));
        admin.findViewById(R.id.llLogout).performClick();
        // The admin logout may start other activities before the OTP login, so started intents are
        // taken one by one until one names OtpLoginActivity.
        Intent login = shadowOf(admin).getNextStartedActivity();
        while (login != null && !login.getComponent().getClassName().equals(OtpLoginActivity.class.getName())) {
            login = shadowOf(admin).getNextStartedActivity();
        }
        assertEquals(OtpLoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(Prefs.getBoolean("admin_logged_in", false));
        assertEquals(LoginActivity.class.getName(), splashOpens());
    }
}
