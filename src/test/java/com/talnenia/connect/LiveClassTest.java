/*
 * Covers live classes end to end under Robolectric, with one stub server and the checkout shadowed
 * by PaidCheckout. Tests switch users mid-test with Backend.signIn to play teacher and student
 * against the same server. Started screens are pulled with next and built with Screens.start, and
 * the rating sheet is awaited by tag through sheet. Records are checked with held. Payment tests
 * set PaidCheckout's answer before tapping pay, using either a signature from
 * Backend.paymentSignature or a forged one.
 */
package com.talnenia.connect;

import static com.talnenia.connect.ContentTest.NOTHING_COMES;
import static com.talnenia.connect.ContentTest.WAIT;
import static com.talnenia.connect.ContentTest.listed;
import static com.talnenia.connect.ContentTest.row;
import static com.talnenia.connect.ContentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.google.gson.JsonObject;
import com.hsalf.smilerating.SmileRating;
import com.pixplicity.easyprefs.library.Prefs;
import com.razorpay.PaidCheckout;
import com.talnenia.connect.admin.views.batch.activity.BatchCreateActivity;
import com.talnenia.connect.views.jitsilive.JitsiLiveClassActivity;
import com.talnenia.connect.views.jitsilive.JitsiStudentLiveClassActivity;
import com.talnenia.connect.views.jitsilive.LiveClassesListActivity;
import com.talnenia.connect.views.jitsilive.SelectClassBatchActivity;
import com.talnenia.connect.views.liveclasses.LectureGatewayActivity;
import com.talnenia.connect.views.liveclasses.LiveClassesActivity;
import java.time.Duration;
import java.util.HashMap;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

/** Live classes: a teacher goes live for a batch, its students join and rate the class; paid lectures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaidCheckout.class)
public class LiveClassTest {
    /**
     * Shared by every test in the class; set in startBackend and stopped in stopBackend.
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
    public void signIn() {
        // Tests act as the student by default; those needing the admin sign in again inside the
        // test body.
        Backend.signIn(server, Backend.STUDENT_PHONE);
    }

    private static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The wait's result is ignored, so if nothing starts within WAIT this returns null and the
        // caller fails on its first use.
        Screens.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, WAIT);
        return next[0];
    }

    private static Fragment sheet(FragmentActivity activity) throws InterruptedException {
        Screens.waitFor(() -> {
            // Ready means the tagged fragment exists and its view has been created.
            Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("Rating fragment");
            return sheet != null && sheet.getView() != null;
        }, WAIT);
        // Looked up again after the wait, so the result is null if the sheet never appeared.
        return activity.getSupportFragmentManager().findFragmentByTag("Rating fragment");
    }

    private static JsonObject held(String collection, String field, String value) {
        return Backend.held(server, collection, field, value);
    }

    /** Opens the payment screen for the lecture as the student's live lecture list routes it. */
    private static Activity payFor(String lectureId) throws Exception {
        // Fully qualified because the imported LiveClassesListActivity is the jitsilive one, a
        // different class.
        com.talnenia.connect.views.liveclasses.LiveClassesListActivity lectures =
                Robolectric.buildActivity(com.talnenia.connect.views.liveclasses.LiveClassesListActivity.class).setup().get();
        // Called with lecture id, channel, lecture name and teacher. For an unpaid lecture it
        // starts the payment screen, which next then captures.
        lectures.callLecturePaymentApi(lectureId, "organic-crash-1", "Organic Chemistry Crash Course", "Asha Verma");
        return Screens.start(next(lectures));
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void withoutActiveClassesGoingLiveOffersToCreateAClass() throws Exception {
        Backend.signIn(server, Backend.ADMIN_PHONE);
        // Pointing the organization preference at "org-new", which the test expects to have no
        // active batches, leads the screen to show llNoBatch.
        Prefs.putString("my_organization", "org-new");
        SelectClassBatchActivity goLive = Robolectric.buildActivity(SelectClassBatchActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> goLive.findViewById(R.id.llNoBatch).getVisibility() == View.VISIBLE, WAIT));
        goLive.findViewById(R.id.btCreateBatch).performClick();
        Intent create = next(goLive);
        assertEquals(BatchCreateActivity.class.getName(), create.getComponent().getClassName());
        // The create screen is asked to open in "add" mode.
        assertEquals("add", create.getStringExtra("mode"));
    }

    @Test
    public void aTeacherGoesLiveAndHisStudentJoinsAndRatesTheClass() throws Exception {
        Backend.signIn(server, Backend.ADMIN_PHONE);
        SelectClassBatchActivity goLive = Robolectric.buildActivity(SelectClassBatchActivity.class).setup().get();
        assertTrue(listed(goLive, R.id.rvContentBatches));
        RecyclerView batches = goLive.findViewById(R.id.rvContentBatches);
        assertEquals(2, batches.getAdapter().getItemCount());
        RecyclerView.ViewHolder science = row(batches, 0);
        assertEquals("Class 10 Science", text(science.itemView, R.id.tvBatchTitle));
        science.itemView.findViewById(R.id.btnViewBatch).performClick();
        Intent classIntent = next(goLive);
        // The JITSIID extra is kept to find the lecture record when the class ends.
        String jitsiId = classIntent.getStringExtra("JITSIID");
        assertEquals("Class 10 Science", classIntent.getStringExtra("BATCHNAME"));
        JitsiLiveClassActivity teacher = (JitsiLiveClassActivity) Screens.start(classIntent);

        // The teacher's screen stays built while the student signs in, so both sides run in one
        // process.
        Backend.signIn(server, Backend.STUDENT_PHONE);
        LiveClassesListActivity list = Robolectric.buildActivity(LiveClassesListActivity.class).setup().get();
        assertTrue(listed(list, R.id.rvLiveClasses));
        RecyclerView classes = list.findViewById(R.id.rvLiveClasses);
        assertEquals(1, classes.getAdapter().getItemCount());
        RecyclerView.ViewHolder live = row(classes, 0);
        assertEquals("Class 10 Science", text(live.itemView, R.id.tvLname));
        live.itemView.findViewById(R.id.tvStream).performClick();
        Intent joinIntent = next(list);
        // The student joins the same room the teacher opened.
        assertEquals(classIntent.getStringExtra("JITSIROOMNO"), joinIntent.getStringExtra("JITSIROOMNO"));
        JitsiStudentLiveClassActivity student = (JitsiStudentLiveClassActivity) Screens.start(joinIntent);
        // assertFalse means the meet view stayed set for the whole 500 ms, so the student remains
        // in the call.
        assertFalse(Screens.waitFor(() -> student.getJitsimeetview() == null, Duration.ofMillis(500)));

        Backend.signIn(server, Backend.ADMIN_PHONE);
        // The admin is signed in again so that ending the conference through the teacher's
        // listener is sent under the teacher's session.
        teacher.getJitsimeetview().getListener().onConferenceTerminated(new HashMap<>());
        // The lecture record gains finishedAt once the end reaches the server.
        assertTrue(Screens.waitFor(() -> held("jitsiLectures", "_id", jitsiId).has("finishedAt"), WAIT));

        Backend.signIn(server, Backend.STUDENT_PHONE);
        // Signed back in as the student, whose screen shows the rating sheet and drops its meet
        // view.
        View rating = sheet(student).requireView();
        assertNull(student.getJitsimeetview());
        // Submit stays hidden until a rating is chosen below.
        assertEquals(View.GONE, rating.findViewById(R.id.btSubmit).getVisibility());
        ((SmileRating) rating.findViewById(R.id.smile_rating)).getChildAt(3).performClick();
        ((EditText) rating.findViewById(R.id.etFeedback)).setText("Clear examples");
        rating.findViewById(R.id.btSubmit).performClick();
        // Child index 3 of the smile rating was tapped; the assertion below expects it to be
        // stored as rating "4".
        assertTrue(Screens.waitFor(() -> held("feedbacks", "comment", "Clear examples") != null, WAIT));
        JsonObject feedback = held("feedbacks", "comment", "Clear examples");
        assertEquals("4", feedback.get("rating").getAsString());
        assertEquals("user-student", feedback.get("userId").getAsString());
        // Submitting feedback also closes the student's class screen.
        assertTrue(student.isFinishing());

        LiveClassesListActivity after = Robolectric.buildActivity(LiveClassesListActivity.class).setup().get();
        // Once the class has finished, the list built afterwards shows ll_liveLeacture.
        assertTrue(Screens.waitFor(() -> after.findViewById(R.id.ll_liveLeacture).getVisibility() == View.VISIBLE, WAIT));
    }

    @Test
    public void aStudentPaysForALiveLectureAndThenJoinsItWithoutPayingAgain() throws Exception {
        Activity payment = payFor("live-1");
        assertEquals("Organic Chemistry Crash Course", text(payment.getWindow().getDecorView(), R.id.tvLectureName));
        assertEquals("by Asha Verma", text(payment.getWindow().getDecorView(), R.id.tvLectureBy));
        assertEquals("499 /-", text(payment.getWindow().getDecorView(), R.id.tvAmount));
        // Opening the payment screen created the order on the server; its id is needed to sign the
        // checkout answer.
        String orderId = held("lectureOrders", "lectureId", "live-1").get("razorpayOrderId").getAsString();

        // The checkout shadow is told to report success with a signature computed for this order
        // and payment id.
        PaidCheckout.answerPaid("pay_live1", Backend.paymentSignature(orderId, "pay_live1"));
        payment.findViewById(R.id.tvPay).performClick();
        LectureGatewayActivity gateway = (LectureGatewayActivity) Screens.start(next(payment));
        assertTrue(Screens.waitFor(() -> gateway.findViewById(R.id.cdSuccess).getVisibility() == View.VISIBLE, WAIT));
        // The gateway's success card appears only after the server has marked the order paid.
        assertEquals("paid", held("lectureOrders", "razorpayOrderId", orderId).get("status").getAsString());
        gateway.findViewById(R.id.btStartLecture).performClick();
        Intent lecture = next(gateway);
        assertEquals(LiveClassesActivity.class.getName(), lecture.getComponent().getClassName());
        // The lecture channel passed to callLecturePaymentApi reaches the class screen as
        // "channel_name".
        assertEquals("organic-crash-1", lecture.getStringExtra("channel_name"));

        com.talnenia.connect.views.liveclasses.LiveClassesListActivity lectures =
                Robolectric.buildActivity(com.talnenia.connect.views.liveclasses.LiveClassesListActivity.class).setup().get();
        // Repeating the call for the now paid lecture goes straight to the class screen, skipping
        // payment.
        lectures.callLecturePaymentApi("live-1", "organic-crash-1", "Organic Chemistry Crash Course", "Asha Verma");
        assertEquals(LiveClassesActivity.class.getName(), next(lectures).getComponent().getClassName());
    }

    @Test
    public void anUnpaidCheckoutOrAForgedPaymentLeavesTheLectureUnpaid() throws Exception {
        Activity payment = payFor("live-2");
        // Pay is tapped without setting an answer first; this first attempt is expected to end on
        // the failed card.
        payment.findViewById(R.id.tvPay).performClick();
        LectureGatewayActivity unpaid = (LectureGatewayActivity) Screens.start(next(payment));
        assertTrue(Screens.waitFor(() -> unpaid.findViewById(R.id.cdFailed).getVisibility() == View.VISIBLE, WAIT));

        // A fresh payment screen is opened for the same lecture before the forged attempt.
        payment = payFor("live-2");
        PaidCheckout.answerPaid("pay_forged", "not-the-gateways-signature");
        payment.findViewById(R.id.tvPay).performClick();
        LectureGatewayActivity forged = (LectureGatewayActivity) Screens.start(next(payment));
        assertTrue(Screens.waitFor(() -> forged.findViewById(R.id.cdFailed).getVisibility() == View.VISIBLE, WAIT));
        assertEquals(View.GONE, forged.findViewById(R.id.cdSuccess).getVisibility());
        // No order records the forged payment id, so the forged signature was not accepted.
        assertNull(held("lectureOrders", "paymentId", "pay_forged"));
    }

    @Test
    public void aStudentCannotGoLiveAndOneWhoseClassHasEndedIsAskedForFeedback() throws Exception {
        SelectClassBatchActivity goLive = Robolectric.buildActivity(SelectClassBatchActivity.class).setup().get();
        assertTrue(listed(goLive, R.id.rvContentBatches));
        row(goLive.findViewById(R.id.rvContentBatches), 0).itemView.findViewById(R.id.btnViewBatch).performClick();
        // assertFalse means nothing started within NOTHING_COMES, so the student's click on the
        // batch does not go live.
        assertFalse(Screens.waitFor(() -> shadowOf(goLive).getNextStartedActivity() != null, NOTHING_COMES));
        // No lecture record names the student as host.
        assertNull(held("jitsiLectures", "hostId", "user-student"));

        // Starting the student screen directly for "ended-room" stands in for joining a class that
        // has already ended.
        JitsiStudentLiveClassActivity late = (JitsiStudentLiveClassActivity) Screens.start(
                new Intent(goLive, JitsiStudentLiveClassActivity.class).putExtra("JITSIROOMNO", "ended-room").putExtra("BATCHNAME", "Class 10 Science"));
        assertNotNull(sheet(late));
        assertNull(late.getJitsimeetview());
    }
}
