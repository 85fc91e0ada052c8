/*
 * Drives self-registration screens against a stub server: a student joining a batch by institute
 * code, a teacher creating an institute, and the refusals on both paths. Each step clicks a
 * control and then starts, through Screens.start, the intent the screen's shadow recorded, instead
 * of keeping a screen stack. Results are checked in the screens' views and toasts and in the
 * stub's users collection and recorded OTPs. Steps shared with sign-in come from LoginTest's
 * helpers.
 */
package com.talnenia.connect;

import static com.talnenia.connect.LoginTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import com.talnenia.connect.ui.login.LoginActivity;
import com.talnenia.connect.ui.login.OtpLoginActivity;
import com.talnenia.connect.ui.organisation.SelectOrganisation;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.selfonboarding.RegisterUserDetailsActivity;
import com.talnenia.connect.views.selfonboarding.RegisterUserOtpActivity;
import com.talnenia.connect.views.selfonboarding.TeacherOnboardingCompleteActivity;
import com.talnenia.connect.views.selfonboarding.UserTypeSelectionActivity;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** A new student asks to join a public batch of an institute; a teacher creates an institute. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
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
     * Starts the user-type screen with the phone under "Mno", taps the chosen card and Proceed,
     * and starts the screen that opens; the following screen is expected to be started by the
     * click itself, with no wait.
     */
    private static Activity userType(String phone, int card) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserTypeSelectionActivity.class).putExtra("Mno", phone);
        Activity types = Screens.start(intent);
        types.findViewById(card).performClick();
        types.findViewById(R.id.btProceed).performClick();
        return Screens.start(shadowOf(types).getNextStartedActivity());
    }

    /** From the user type to the details screen: the institute code, then the first public batch. */
    private static Activity details(String phone, String instituteCode) throws Exception {
        // The student card leads to the screen that asks for the institute code.
        Activity register = userType(phone, R.id.cdTypeStudent);
        ((EditText) register.findViewById(R.id.etInstituteCode)).setText(instituteCode);
        register.findViewById(R.id.btRegister).performClick();
        Activity batches = Screens.start(shadowOf(register).getNextStartedActivity());
        RecyclerView list = batches.findViewById(R.id.rvOrgBatch);
        // Waits for at least one batch, since the card tapped below is the one at position 0.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, LoginTest.WAIT));
        // Measuring and laying out gives the list a size, so it creates holders; unlaid out,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cdBatches).performClick();
        return Screens.start(shadowOf(batches).getNextStartedActivity());
    }

    /**
     * The city is always the same; clicking Request OTP runs the form's checks every time, so a
     * second call re-checks the new values.
     */
    private static void fill(Activity details, String name, String phone, String email) {
        ((EditText) details.findViewById(R.id.etName)).setText(name);
        ((EditText) details.findViewById(R.id.etMno)).setText(phone);
        ((EditText) details.findViewById(R.id.etEmail)).setText(email);
        ((EditText) details.findViewById(R.id.etCity)).setText("Nashik");
        details.findViewById(R.id.btRequestOtp).performClick();
    }

    /**
     * Linear search through the stub's users; null means nobody holds that phone, which is how the
     * wrong-OTP test proves nothing was registered.
     */
    private JsonObject user(String phone) {
        for (JsonElement e : server.collection("users")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) return e.getAsJsonObject();
        }
        return null;
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void aNewStudentJoinsABatchByTheInstituteCodeAndCanThenSignIn() throws Exception {
        Activity details = details("9444444444", "BFA01");
        assertTrue(details instanceof RegisterUserDetailsActivity);
        fill(details, "Neha Joshi", "9444444444", "neha@mail.example");
        Activity otpScreen = Screens.start(shadowOf(details).getNextStartedActivity());
        // The stub records the OTP asynchronously, so the test waits for it before typing it.
        assertTrue(Screens.waitFor(() -> server.otpSentTo("9444444444") != null, LoginTest.WAIT));
        ((EditText) otpScreen.findViewById(R.id.otp_view_register)).setText(server.otpSentTo("9444444444"));
        // Typing the full code starts verification; the response panel shows once the server
        // answers.
        assertTrue(Screens.waitFor(() -> otpScreen.findViewById(R.id.rlResponse).getVisibility() == View.VISIBLE, LoginTest.WAIT));
        assertTrue(((TextView) otpScreen.findViewById(R.id.tvResponse)).getText().toString().startsWith("Registered successfully"));
        JsonObject neha = user("9444444444");
        assertEquals("Neha Joshi", neha.get("name").getAsString());
        // The stored password must not be the phone number as given.
        assertNotEquals("9444444444", neha.get("password").getAsString());
        assertEquals("org-1", neha.getAsJsonArray("roles").get(0).getAsJsonObject().get("orgId").getAsString());
        otpScreen.findViewById(R.id.btDone).performClick();
        // Done must lead to the sign-in screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(otpScreen).getNextStartedActivity().getComponent().getClassName());

        // The new account then signs in through the normal OTP path, reaching organisation
        // selection and then the home screen.
        OtpLoginActivity login = LoginTest.askOtp("9444444444");
        ((EditText) login.findViewById(R.id.otp_view)).setText(server.otpSentTo("9444444444"));
        Activity select = Screens.start(next(login));
        assertTrue(select instanceof SelectOrganisation);
        assertEquals(HomepageActivity.class.getName(), next(select).getComponent().getClassName());
    }

    @Test
    public void aTeacherCreatesAnInstituteAndEntersItsAdminHome() throws Exception {
        // The teacher card leads to an onboarding screen that only asks for the institute name.
        Activity onboarding = userType("9555555555", R.id.cdTypeTeacher);
        ((EditText) onboarding.findViewById(R.id.etName)).setText("Bright Future");
        onboarding.findViewById(R.id.btRegisterNow).performClick();
        Intent complete = next(onboarding);
        assertEquals(TeacherOnboardingCompleteActivity.class.getName(), complete.getComponent().getClassName());
        // "brightfuture" is the seeded institute's prefix, so the new one gets a number after it.
        String prefix = complete.getStringExtra("prefix");
        assertTrue(prefix, prefix.matches("brightfuture\\d+"));
        JsonObject teacher = user("9555555555");
        // Role 2 is stored for the teacher, compared with role 1 that SignInTest reads for a
        // student.
        assertEquals(2, teacher.getAsJsonArray("roles").get(0).getAsJsonObject().get("role").getAsInt());
        assertNotEquals("9555555555", teacher.get("password").getAsString());

        Activity done = Screens.start(complete);
        done.findViewById(R.id.btLoginContinue).performClick();
        Activity select = Screens.start(shadowOf(done).getNextStartedActivity());
        // After organisation selection the teacher lands in the admin home.
        assertEquals(AdminHomePageActivity.class.getName(), next(select).getComponent().getClassName());
    }

    @Test
    public void emptyOrWrongDetailsAreRefusedBeforeAnyOtp() throws Exception {
        Activity register = userType("9666666666", R.id.cdTypeStudent);
        // Registers with the institute code left empty, which must set a field error and start
        // nothing.
        register.findViewById(R.id.btRegister).performClick();
        assertEquals("Institute Code is Mandatory", ((EditText) register.findViewById(R.id.etInstituteCode)).getError().toString());
        assertNull(shadowOf(register).getNextStartedActivity());

        Activity details = details("9666666666", "BFA01");
        // An address with no @ fails the email check, and no OTP screen opens.
        fill(details, "Om Patil", "9666666666", "om-at-mail");
        assertEquals("Email Format is Invalid", ((EditText) details.findViewById(R.id.etEmail)).getError().toString());
        assertNull(shadowOf(details).getNextStartedActivity());
        // Plus signs and hyphens must pass the email check, so this time the OTP screen opens.
        fill(details, "Om Patil", "9666666666", "om+notes@mail-box.example");
        assertEquals(RegisterUserOtpActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        Activity teacher = userType("9666666666", R.id.cdTypeTeacher);
        teacher.findViewById(R.id.btRegisterNow).performClick();
        // An empty institute name is refused on the field.
        assertEquals("Enter Name", ((EditText) teacher.findViewById(R.id.etName)).getError().toString());
    }

    @Test
    public void aWrongOtpRegistersNobodyAndAStudentOfTheInstituteIsRefused() throws Exception {
        Activity details = details("9777777777", "BFA01");
        fill(details, "Isha Rane", "9777777777", "isha@mail.example");
        Activity otpScreen = Screens.start(shadowOf(details).getNextStartedActivity());
        assertTrue(Screens.waitFor(() -> server.otpSentTo("9777777777") != null, LoginTest.WAIT));
        String otp = server.otpSentTo("9777777777");
        ((EditText) otpScreen.findViewById(R.id.otp_view_register)).setText(otp.equals("0000") ? "1111" : "0000");
        // The toast text is matched exactly, letter case included.
        assertTrue(Screens.waitFor(() -> "Failed to verify OTp".equals(ShadowToast.getTextOfLatestToast()), LoginTest.WAIT));
        // A failed verification must leave no user record.
        assertNull(user("9777777777"));

        // The backend's existing student registers again; the OTP is accepted, but the server
        // refuses a second batch.
        Activity again = details(Backend.STUDENT_PHONE, "BFA01");
        fill(again, "Ravi Kumar", Backend.STUDENT_PHONE, "ravi@mail.example");
        Activity raviOtp = Screens.start(shadowOf(again).getNextStartedActivity());
        assertTrue(Screens.waitFor(() -> server.otpSentTo(Backend.STUDENT_PHONE) != null, LoginTest.WAIT));
        ((EditText) raviOtp.findViewById(R.id.otp_view_register)).setText(server.otpSentTo(Backend.STUDENT_PHONE));
        assertTrue(Screens.waitFor(() -> raviOtp.findViewById(R.id.rlResponse).getVisibility() == View.VISIBLE, LoginTest.WAIT));
        assertEquals("Registration failed. Already registered in other batch. Please contact admin",
                ((TextView) raviOtp.findViewById(R.id.tvResponse)).getText().toString());

        // Onboarding an institute with the backend's admin phone must fail with a toast.
        Activity teacher = userType(Backend.ADMIN_PHONE, R.id.cdTypeTeacher);
        ((EditText) teacher.findViewById(R.id.etName)).setText("Om Classes");
        teacher.findViewById(R.id.btRegisterNow).performClick();
        assertTrue(Screens.waitFor(() -> "Failed to Onboard".equals(ShadowToast.getTextOfLatestToast()), LoginTest.WAIT));
    }
}
