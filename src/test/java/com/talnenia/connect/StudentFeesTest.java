/*
 * Signs in as a student and checks the fee screens against a stub backend shared by the class,
 * with PaidCheckout registered as a shadow so a test can set the checkout's paid answer and
 * signature. Expected figures are computed from the studentFees collection: pending lists the
 * unpaid fees by date and fee reads one fee back. fromProfileTab hosts the Profile tab's fragment
 * to open its screens, and payFirstInstallment uses it to reach the payment screen for the
 * earliest unpaid fee. The tests show that only a signature computed for the issued order marks a
 * fee paid, and that answers without a body, paid deep links and unknown orders lead to no
 * payment.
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
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.razorpay.PaidCheckout;
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity;
import com.talnenia.connect.ui.feemodule.FeeActivity;
import com.talnenia.connect.views.fee.activity.PaymentDeeplinkActivity;
import com.talnenia.connect.views.fee.activity.PaymentHistoryActivity;
import com.talnenia.connect.views.fee.activity.YourInstallmentsActivity;
import com.talnenia.connect.views.homepage.HomepageActivity;
import com.talnenia.connect.views.payment.PaymentActivity;
import com.talnenia.connect.views.stats.StatsFragment;
import java.time.Duration;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

/** The student's fees, installments, payment history and paying an installment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaidCheckout.class)
public class StudentFeesTest {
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
        Backend.signIn(server, Backend.STUDENT_PHONE);
    }

    /** The view of the list's row at the position, made and bound by its adapter. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // RecyclerView.getAdapter returns a raw adapter, so this assignment is unchecked. The
        // holder is bound off-screen and never attached.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static JsonObject fee(String id) {
        // Returns the studentFees entry with that _id as the server holds it now, or null when
        // none matches.
        for (var e : server.collection("studentFees")) {
            if (e.getAsJsonObject().get("_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The student's unpaid fees on the server, by due date. */
    private static java.util.List<JsonObject> pending() {
        java.util.List<JsonObject> fees = new java.util.ArrayList<>();
        for (var e : server.collection("studentFees")) {
            // A status of false marks a fee unpaid. The sort compares paymentDate as text, which
            // is chronological for fixed-width dates such as 2024-04-08.
            if (!e.getAsJsonObject().get("status").getAsBoolean()) fees.add(e.getAsJsonObject());
        }
        fees.sort(java.util.Comparator.comparing(f -> f.get("paymentDate").getAsString()));
        return fees;
    }

    /** The screen that the row of the home's Profile tab opens. */
    private static Activity fromProfileTab(int rowId, Class<?> expected) throws Exception {
        AppCompatActivity profileTab = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // StatsFragment is hosted in a bare AppCompatActivity at the content root. commitNow makes
        // its views exist before the row is looked up and clicked.
        profileTab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StatsFragment()).commitNow();
        profileTab.findViewById(rowId).performClick();
        Intent next = shadowOf(profileTab).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Screens.start(next);
    }

    /** Opens the pending installments from the Profile tab and taps pay on the first; returns the payment screen's intent. */
    private static Intent payFirstInstallment(String feeId) throws Exception {
        Activity installments = fromProfileTab(R.id.btStatsInstallments, YourInstallmentsActivity.class);
        RecyclerView list = installments.findViewById(R.id.rvYourInstallments);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null, WAIT));
        // The list must show one row per unpaid fee, and its first row must describe feeId, so
        // callers pass the earliest pending fee.
        assertEquals(pending().size(), list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals(fee(feeId).get("description").getAsString(), text(first, R.id.tvInstallmentDesc));
        first.findViewById(R.id.btInstallmentPay).performClick();
        // A one-element array lets the lambda keep the intent it fetched, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        assertTrue(Screens.waitFor(() -> (next[0] = shadowOf(installments).getNextStartedActivity()) != null, WAIT));
        assertEquals(TutorPaymentActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(feeId, next[0].getStringExtra("studentfeeid"));
        return next[0];
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void theStudentSeesHisFeesAndCheckoutAnswersUnpaid() throws Exception {
        // Totals come from the server's own data: fees of 1000, 1500 and 2000 with only the first
        // paid give total 4500, paid 1000 and due 3500 on screen.
        int total = 0;
        int paid = 0;
        for (var e : server.collection("studentFees")) {
            int amount = e.getAsJsonObject().get("amount").getAsInt();
            total += amount;
            if (e.getAsJsonObject().get("status").getAsBoolean()) paid += amount;
        }
        FeeActivity fees = Robolectric.buildActivity(FeeActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> fees.findViewById(R.id.outer_layout).getVisibility() == View.VISIBLE, WAIT));
        View screen = fees.getWindow().getDecorView();
        assertEquals(String.valueOf(total), text(screen, R.id.total_amount));
        assertEquals(String.valueOf(paid), text(screen, R.id.paid_amount));
        assertEquals(String.valueOf(total - paid), text(screen, R.id.due_amount));
        assertEquals("2024-04-08", text(row(fees.findViewById(R.id.fee_recycler), 0), R.id.fee_date));

        // No paid answer is set in this test; the payment screen ends on its failure card and the
        // earliest unpaid fee stays unpaid.
        String feeId = pending().get(0).get("_id").getAsString();
        Activity payment = Screens.start(payFirstInstallment(feeId));
        assertTrue(Screens.waitFor(() -> payment.findViewById(R.id.cdFailed).getVisibility() == View.VISIBLE, WAIT));
        assertEquals(View.GONE, payment.findViewById(R.id.cdSuccess).getVisibility());
        assertFalse(fee(feeId).get("status").getAsBoolean());
    }

    @Test
    public void onlyACheckoutWithTheGatewaysSignatureMarksTheInstallmentPaidAndItMovesToTheHistory() throws Exception {
        String feeId = pending().get(0).get("_id").getAsString();
        Intent pay = payFirstInstallment(feeId);
        // The checkout answers paid with a signature not computed for this order. The same intent
        // is started twice, once with this signature and once with a valid one.
        PaidCheckout.answerPaid("pay_forged", "signature_forged");
        Activity forged = Screens.start(pay);
        // The condition never holds, so this call only lets up to two seconds pass for background
        // work before the checks that nothing changed.
        Screens.waitFor(() -> false, Duration.ofSeconds(2));
        assertEquals(View.GONE, forged.findViewById(R.id.cdSuccess).getVisibility());
        assertFalse(fee(feeId).get("status").getAsBoolean());

        // Backend.paymentSignature computes the signature for this order id and payment id. With
        // it, the payment screen shows success and the fee is stored as paid online.
        PaidCheckout.answerPaid("pay_test_1", Backend.paymentSignature(pay.getStringExtra("razorpayOrderId"), "pay_test_1"));
        Activity payment = Screens.start(pay);
        assertTrue(Screens.waitFor(() -> payment.findViewById(R.id.cdSuccess).getVisibility() == View.VISIBLE, WAIT));
        assertEquals("Payment Success", text(payment.getWindow().getDecorView(), R.id.textView));
        assertTrue(fee(feeId).get("status").getAsBoolean());
        assertEquals("Online", fee(feeId).get("paymentType").getAsString());

        Activity history = fromProfileTab(R.id.btStatsPaymentHistory, PaymentHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.rvPaymentHistory);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null, WAIT));
        // The history lists the paid fees, the three fees minus the unpaid ones, and the fee just
        // paid is its second row.
        assertEquals(3 - pending().size(), list.getAdapter().getItemCount());
        assertEquals(fee(feeId).get("description").getAsString(), text(row(list, 1), R.id.tvPaymentDesc));
        assertEquals(View.GONE, history.findViewById(R.id.llNoPayments).getVisibility());
    }

    @Test
    public void aFeeAnswerWithoutABodyShowsNoPaymentsAndNoInstallments() throws Exception {
        // A token the backend never issued makes the fee requests return without a body; the
        // history then shows its no-payments notice and the installments list gets no adapter.
        Prefs.putString("token", "not-issued");
        Activity history = fromProfileTab(R.id.btStatsPaymentHistory, PaymentHistoryActivity.class);
        assertTrue(Screens.waitFor(() -> history.findViewById(R.id.llNoPayments).getVisibility() == View.VISIBLE, WAIT));
        Activity installments = fromProfileTab(R.id.btStatsInstallments, YourInstallmentsActivity.class);
        Screens.waitFor(() -> false, Duration.ofSeconds(2));
        assertNull(((RecyclerView) installments.findViewById(R.id.rvYourInstallments)).getAdapter());
    }

    @Test
    public void theHomesFeeSheetAsksForTheFeeDueFirst() throws Exception {
        OfflineImages.install();
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        DialogFragment[] sheet = new DialogFragment[1];
        // The home shows its fee sheet as a fragment tagged Payment fragment; the wait also needs
        // the sheet's view, which appears only after the fragment is created.
        assertTrue(Screens.waitFor(() -> (sheet[0] = (DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("Payment fragment")) != null && sheet[0].getView() != null, WAIT));
        // The sheet's button asks for the amount of the earliest unpaid fee.
        assertEquals("Pay ₹" + pending().get(0).get("amount").getAsInt(), text(sheet[0].getView(), R.id.tvPayNow));
    }

    @Test
    public void anOrderTheServerDidNotIssueIsNotTakenAsPaid() throws Exception {
        PaidCheckout.answerPaid("pay_forged", "signature_forged");
        // The intent names a real fee, fee-3, with an order id the server never issued; even with
        // the checkout answering paid, fee-3 must stay unpaid.
        Intent forged = new Intent(RuntimeEnvironment.getApplication(), TutorPaymentActivity.class)
                .putExtra("type", "student").putExtra("studentfeeid", "fee-3").putExtra("razorpayOrderId", "order_made_up");
        Activity payment = Screens.start(forged);
        Screens.waitFor(() -> false, Duration.ofSeconds(2));
        assertEquals(View.GONE, payment.findViewById(R.id.cdSuccess).getVisibility());
        assertFalse(fee("fee-3").get("status").getAsBoolean());
    }

    @Test
    public void theDeepLinkOfAPaidFeeOpensNoPaymentAndPaymentScreenShowsTheUnpaidAnswer() throws Exception {
        // fee-1 is a paid fee: pressing pay on its deep link starts no screen and leaves the link
        // screen open.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), PaymentDeeplinkActivity.class).putExtra("studentFeeId", "fee-1");
        Activity deepLink = Screens.start(link);
        deepLink.findViewById(R.id.btPay).performClick();
        Screens.waitFor(() -> false, Duration.ofSeconds(2));
        assertNull(shadowOf(deepLink).getNextStartedActivity());
        assertFalse(deepLink.isFinishing());

        // PaymentActivity given the order id order_x ends on its failure card with the text
        // Payment Failure.
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("razorpayOrderId", "order_x");
        Activity payment = Screens.start(pay);
        assertTrue(Screens.waitFor(() -> payment.findViewById(R.id.cdFailed).getVisibility() == View.VISIBLE, WAIT));
        assertEquals("Payment Failure", text(payment.getWindow().getDecorView(), R.id.textView));
    }
}
