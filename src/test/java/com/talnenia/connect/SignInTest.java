/*
 * Tests phone-and-OTP sign-in through LoginViewModel and UserRepository, both taken from Backend,
 * against a stub server started once for the class. Each sign-in first sends an OTP, reads the
 * code the stub recorded for that number, then polls the view model's LiveData until a result or
 * error appears. After every test, Screens.settle waits for running HTTP calls to finish.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talnenia.connect.data.model.analysis.UserResponse;
import com.talnenia.connect.data.model.user.Profile;
import com.talnenia.connect.data.repository.UserRepository;
import com.talnenia.connect.ui.login.LoginViewModel;
import com.pixplicity.easyprefs.library.Prefs;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.HttpException;
import stubserver.StubServer;

/** Sign-in through the app's data layer against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Shared by all tests in the class: started before the first and stopped after the last.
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

    /**
     * Must precede makeLoginOnServer: the stub records a code only once the send succeeds, and the
     * recorded code is what this returns.
     */
    private static String sendOtp(LoginViewModel login, String phone) throws InterruptedException {
        login.getOtpFromServer(phone);
        assertTrue(Screens.waitFor(() -> login.otpSendSuccess().getValue() != null, Duration.ofSeconds(10)));
        return server.otpSentTo(phone);
    }

    /**
     * Lets late server answers reach the main thread in this test instead of arriving while the
     * next test's application starts.
     */
    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void theOtpSentSignsTheStudentInAndHisTokenOpensHisProfile() throws Exception {
        LoginViewModel login = Backend.get(LoginViewModel.class);
        String otp = sendOtp(login, "9000000002");
        login.makeLoginOnServer("9000000002", otp, "org-1");
        assertTrue(Screens.waitFor(() -> login.userResult().getValue() != null, Duration.ofSeconds(10)));
        UserResponse user = login.userResult().getValue();
        assertEquals("batch-1", user.getUser().getOrganisations().get(0).getBatches().get(0));
        assertEquals(1, user.getUser().getRoles().get(0).getRole());

        Prefs.putString("token", user.getToken());
        Profile profile = Backend.get(UserRepository.class).getUserProfile().blockingGet();
        assertEquals("Ravi Kumar", profile.getName());
    }

    @Test
    public void aWrongOtpOrAnUnknownNumberIsRefused() throws Exception {
        LoginViewModel login = Backend.get(LoginViewModel.class);
        String otp = sendOtp(login, "9000000002");
        // Picks "1111" when the sent code is "0000" and "0000" otherwise, so the entered code
        // never matches.
        login.makeLoginOnServer("9000000002", otp.equals("0000") ? "1111" : "0000", "org-1");
        assertTrue(Screens.waitFor(() -> login.userError().getValue() != null, Duration.ofSeconds(10)));
        assertEquals("Otp not verified", login.userError().getValue());

        login.makeLoginOnServer("9999999999", "1234", "org-1");
        // Waits for the exact message because userError still holds the previous refusal, so a
        // plain non-null check would pass at once.
        assertTrue(Screens.waitFor(() -> "Not Registered".equals(login.userError().getValue()), Duration.ofSeconds(10)));
    }

    @Test
    public void theProfileNeedsASignedInUser() {
        // A token the stub never issued, so the profile request carries no valid session.
        Prefs.putString("token", "not-issued");
        AtomicReference<Throwable> error = new AtomicReference<>();
        // The test does not wait: it expects the error to have been delivered by the time
        // subscribe returns.
        Backend.get(UserRepository.class).getUserProfile().subscribe(p -> { }, error::set);
        assertNotNull(error.get());
        // A refused token surfaces as Retrofit's HttpException carrying the HTTP status.
        assertEquals(401, ((HttpException) error.get()).code());
    }
}
