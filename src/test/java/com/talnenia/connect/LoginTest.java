/*
 * Drives the sign-in screens under Robolectric against one stub server, started before the first
 * test of the class and stopped after the last, with remote images made to fail before each test.
 * Two static helpers are shared by the tests: askOtp walks from the login screen to an OTP form
 * that has accepted a phone number, and next polls for the intent an activity starts. Each test
 * enters input through real text and clicks. It then checks which activity class is started next,
 * which toast is shown, or what the app wrote to shared preferences.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.abc.connect.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import com.talnenia.connect.admin.views.tutorpayment.fragment.TutorPaymentDialog;
import com.talnenia.connect.ui.login.LoginActivity;
import com.talnenia.connect.ui.login.OtpLoginActivity;
import com.talnenia.connect.ui.organisation.SelectOrganisation;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.selfonboarding.UserTypeSelectionActivity;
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

/** Sign-in by phone and OTP or by user name and password, the organisation, the home of the role. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Upper bound for every polled wait in this class.
     */
    static final Duration WAIT = Duration.ofSeconds(30);
    /**
     * Shared by all tests of the class; the tests read from it the OTP the server sent to each
     * phone.
     */
    private static StubServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        // One server instance serves every test of the class.
        server = Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void offline() {
        // Runs before each test so no screen fetches a remote image; a second install in the same
        // run is caught and ignored inside OfflineImages.
        OfflineImages.install();
    }

    /** Opens the OTP screen from the login screen, asks an OTP for the phone and waits for the OTP field. */
    static OtpLoginActivity askOtp(String phone) throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist and
        // clicks reach their listeners.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // forgotPassword is the way from this screen into the OTP form; Robolectric only records
        // the intent, so the helper starts it by hand.
        login.findViewById(R.id.forgotPassword).performClick();
        OtpLoginActivity otpScreen = (OtpLoginActivity) Screens.start(shadowOf(login).getNextStartedActivity());
        ((EditText) otpScreen.findViewById(R.id.phone_number)).setText(phone);
        otpScreen.findViewById(R.id.getOtp).performClick();
        // The OTP field becoming visible shows that the request for this phone was answered; the
        // helper fails here if that does not happen within WAIT.
        assertTrue(Screens.waitFor(() -> otpScreen.findViewById(R.id.otp_view).getVisibility() == View.VISIBLE, WAIT));
        return otpScreen;
    }

    /** The screen the activity opens next, once it has opened one. */
    static Intent next(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the recorded intent off the queue, so each intent is
        // returned once; if nothing is started within WAIT the method returns null.
        Screens.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, WAIT);
        return next[0];
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void aStudentSignsInWithTheOtpSentAndLandsOnHisHome() throws Exception {
        OtpLoginActivity otpScreen = askOtp(Backend.STUDENT_PHONE);
        ((EditText) otpScreen.findViewById(R.id.otp_view)).setText(server.otpSentTo(Backend.STUDENT_PHONE));
        // No submit click follows the OTP text, so filling the field is what sends it for
        // checking; the code typed is the one the stub server recorded for this phone.
        Intent organisation = next(otpScreen);
        assertEquals(SelectOrganisation.class.getName(), organisation.getComponent().getClassName());
        // The organisation screen is started by hand and goes on to the home screen with no
        // further input.
        Activity select = Screens.start(organisation);
        assertEquals(HomepageActivity.class.getName(), next(select).getComponent().getClassName());
        // The preferences must record a signed-in session for organisation org-1 that is not an
        // admin session.
        assertTrue(Prefs.getBoolean("loggedIn", false));
        assertEquals("org-1", Prefs.getString("my_organization", ""));
        assertFalse(Prefs.getBoolean("admin_logged_in", false));
    }

    @Test
    public void theAdminSignsInWithHisPasswordAndLandsOnTheAdminHomeBehindTheExpiredSubscription() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Credentials are entered only after the login screen has loaded a non-empty organisation
        // id.
        assertTrue(Screens.waitFor(() -> !login.getOrgId().isEmpty(), WAIT));
        ((EditText) login.findViewById(R.id.userName)).setText("asha");
        ((EditText) login.findViewById(R.id.password)).setText("asha@123");
        login.findViewById(R.id.makeLoginRipple).performClick();
        // Login opens the organisation screen, which in turn opens the admin home for this
        // account.
        Activity select = Screens.start(next(login));
        Intent home = next(select);
        assertEquals(AdminHomePageActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(Prefs.getBoolean("admin_logged_in", false));
        // The stored user_role must be 2 for this account.
        assertEquals(2, Prefs.getInt("user_role", 0));

        FragmentActivity admin = (FragmentActivity) Screens.start(home);
        TextView name = admin.findViewById(R.id.tvTutorName);
        // The admin home fills the name asynchronously, so the test polls for it.
        assertTrue(Screens.waitFor(() -> name.getText().toString().equals("Asha Verma"), WAIT));
        // The payment dialog is found by its tag "Payment fragment" once it has been added.
        assertTrue(Screens.waitFor(() -> admin.getSupportFragmentManager().findFragmentByTag("Payment fragment") != null, WAIT));
        TutorPaymentDialog expired = (TutorPaymentDialog) admin.getSupportFragmentManager().findFragmentByTag("Payment fragment");
        // The dialog must carry flag 2 and must not be cancelable, so the admin cannot dismiss it.
        assertEquals(2, expired.getFlag());
        assertFalse(expired.isCancelable());
    }

    @Test
    public void aWrongOtpIsRefusedAndAnUnknownNumberIsSentToSignUp() throws Exception {
        OtpLoginActivity otpScreen = askOtp(Backend.STUDENT_PHONE);
        String otp = server.otpSentTo(Backend.STUDENT_PHONE);
        ((EditText) otpScreen.findViewById(R.id.otp_view)).setText(otp.equals("0000") ? "1111" : "0000");
        // The typed code is made to differ from the one sent: 0000, or 1111 when the sent code is
        // itself 0000.
        assertTrue(Screens.waitFor(() -> "Incorrect OTP".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // Nothing is started, so the form stays open after the refusal.
        assertNull(shadowOf(otpScreen).getNextStartedActivity());

        // A number the backend does not know; askOtp still reaches the OTP field for it.
        OtpLoginActivity stranger = askOtp("9333333333");
        ((EditText) stranger.findViewById(R.id.otp_view)).setText(server.otpSentTo("9333333333"));
        Intent signUp = next(stranger);
        assertEquals(UserTypeSelectionActivity.class.getName(), signUp.getComponent().getClassName());
        // The sign-up screen receives the verified number under the extra "Mno".
        assertEquals("9333333333", signUp.getStringExtra("Mno"));
    }

    @Test
    public void aWrongPasswordOrEmptyFieldsAreRefusedOnTheLoginScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> !login.getOrgId().isEmpty(), WAIT));
        // Clicked with both fields empty; the toast is checked at once with no wait, as this
        // refusal needs no server reply.
        login.findViewById(R.id.makeLoginRipple).performClick();
        assertEquals("Please fill username & password", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.userName)).setText("asha");
        ((EditText) login.findViewById(R.id.password)).setText("wrong-password");
        login.findViewById(R.id.makeLoginRipple).performClick();
        // A refused password is reported with this toast text, and the result comes from the
        // server, hence the wait.
        assertTrue(Screens.waitFor(() -> "Otp not verified".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // The login button stays visible after the refusal, and no screen is started.
        assertEquals(View.VISIBLE, login.findViewById(R.id.makeLoginRipple).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void truecallerAnswersNotAvailableSoTheOtpFormStays() throws Exception {
        // Opened directly, the OTP screen shows an error toast on start; its Get OTP button must
        // stay visible and no other screen may open.
        OtpLoginActivity otpScreen = Robolectric.buildActivity(OtpLoginActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> "Some error occurred! Login via OTP".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertEquals(View.VISIBLE, otpScreen.findViewById(R.id.getOtp).getVisibility());
        assertNull(shadowOf(otpScreen).getNextStartedActivity());
    }
}
