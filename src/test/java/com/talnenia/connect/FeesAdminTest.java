/*
 * Drives the admin fee screens under Robolectric against a StubServer that is started once for the
 * class. Each test checks both what the screens show and what ends up in the server's JSON
 * collections. Every test starts signed in as the admin, with no student installments, every bank
 * account approved and every tutor fee unpaid. It then clicks through activities, using next to
 * launch the screen that a click starts once the server answers. The tutor-fee tests get their
 * checkout intent from the due-fee sheet, and the checkout is shadowed by PaidCheckout so that a
 * test can make it answer paid with a chosen signature.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.razorpay.PaidCheckout;
import com.talnenia.connect.admin.model.fees.ReqIndividualFees;
import com.talnenia.connect.admin.model.fees.ReqStoreStudentInstallment;
import com.talnenia.connect.admin.model.fees.ReqUpdateIndividualStudent;
import com.talnenia.connect.admin.repository.FeesRepository;
import com.talnenia.connect.admin.views.fees.activity.CreateBatchInstallmentActivity;
import com.talnenia.connect.admin.views.fees.activity.EditInstallmentActivity;
import com.talnenia.connect.admin.views.fees.activity.InstallmentActivity;
import com.talnenia.connect.admin.views.fees.activity.InstallmentBatchActivity;
import com.talnenia.connect.admin.views.fees.fragment.PaymentInfoBottomSheet;
import com.talnenia.connect.admin.views.feestats.activity.FeeStatsActivity;
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity;
import com.talnenia.connect.admin.views.tutorpayment.fragment.TutorPaymentDialog;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** The admin's fees, from the fee screens against the stub backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaidCheckout.class)
public class FeesAdminTest {
    /**
     * Upper bound for each polling wait on an asynchronous server answer; where the result is
     * asserted, a condition not met within it fails the test.
     */
    private static final Duration WAIT = Duration.ofSeconds(30);
    /**
     * Shared by every test in the class; tests read and edit its collections directly, so anything
     * not reset by resetFees carries over from one test to the next.
     */
    private static StubServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        // One server for the whole class: it is started before the first test and stopped after
        // the last, rather than once per test.
        server = Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void signIn() {
        // Signs in with the admin's phone before each test; JUnit fixes no order between this and
        // resetFees, so neither may depend on the other.
        Backend.signIn(server, Backend.ADMIN_PHONE);
    }

    /** Starts each test with no installments, the bank account approved and the tutor fee unpaid. */
    @Before
    public void resetFees() {
        // Clears the installments by removing the front element until the size reaches zero, so
        // every test starts with index 0 meaning the first installment it creates.
        JsonArray fees = server.collection("studentFees");
        while (fees.size() > 0) fees.remove(0);
        // Marks every bank account approved so that creating an installment is not held up by the
        // approval check that the bank-details test exercises.
        for (JsonElement account : server.collection("bankAccounts")) account.getAsJsonObject().addProperty("approved", true);
        // Sets every tutor fee to status false, which the checkout tests then expect to stay false
        // or become true.
        for (JsonElement fee : server.collection("tutorFees")) fee.getAsJsonObject().addProperty("status", false);
    }

    @After
    public void settle() throws InterruptedException {
        // Lets pending work finish after each test so that it does not spill into the next one.
        Screens.settle();
    }

    @Test
    public void anInstituteWithoutClassesIsToldSoInPlaceOfTheClassList() throws Exception {
        // Switching the preference to org-new makes the class list load for that institute, and
        // the test expects it to have no classes.
        Prefs.putString("my_organization", "org-new");
        InstallmentBatchActivity batches = Robolectric.buildActivity(InstallmentBatchActivity.class).setup().get();
        // Waiting for the empty view and then checking that the progress bar is gone shows that
        // loading finished with nothing, rather than still running.
        assertTrue(Screens.waitFor(() -> batches.findViewById(R.id.llNoItemError).getVisibility() == View.VISIBLE, WAIT));
        assertEquals(View.GONE, batches.findViewById(R.id.pbRegisteredBatches).getVisibility());
    }

    @Test
    public void aClassInstallmentPickedFromTheBatchListReachesItsStudentsInstallments() throws Exception {
        InstallmentBatchActivity batches = Robolectric.buildActivity(InstallmentBatchActivity.class).setup().get();
        RecyclerView list = batches.findViewById(R.id.rvBatchesRegistered);
        // The admin's institute is expected to list exactly two classes, and the first row must be
        // the science class that is clicked next.
        assertTrue(Screens.waitFor(() -> list.getChildCount() == 2, WAIT));
        assertEquals("Class 10 Science", ((TextView) list.getChildAt(0).findViewById(R.id.tvBatchTitle)).getText().toString());
        list.getChildAt(0).performClick();

        // The click starts the create screen only after the server answers, so next waits for the
        // started intent and launches it.
        Activity create = next(batches);
        assertTrue(create instanceof CreateBatchInstallmentActivity);
        type(create, R.id.etAmount, "2500");
        type(create, R.id.etDesc, "Term 1 fees");
        // Both the start and end dates are set to today through the real date picker, which is
        // enough for the form's date check to pass.
        pickToday(create, R.id.tvBatchStartDate);
        pickToday(create, R.id.tvBatchEndDate);
        create.findViewById(R.id.tvAdd).performClick();
        assertTrue(Screens.waitFor(create::isFinishing, WAIT));
        // A count of 1 student means batch-1 has a single student, user-student, and the stored
        // record is checked against that below.
        assertEquals("Installment created for 1 student", ShadowToast.getTextOfLatestToast());

        // resetFees emptied the collection, so index 0 is the installment this test just created.
        JsonObject fee = server.collection("studentFees").get(0).getAsJsonObject();
        assertEquals("user-student", fee.get("userId").getAsString());
        assertEquals("batch-1", fee.get("batchId").getAsString());
        assertEquals(2500, fee.get("amount").getAsInt());

        InstallmentActivity installments = studentInstallments();
        assertTrue(Screens.waitFor(() -> Screens.texts(installments).contains("Term 1 fees"), WAIT));
        // The amount is shown with the rupee sign, a thousands separator and two decimals, so 2500
        // becomes ₹2,500.00, followed by a newline and the description.
        assertTrue(Screens.texts(installments).contains("₹2,500.00\nTerm 1 fees"));
    }

    @Test
    public void aStudentsInstallmentIsCreatedEditedToPaidAndDeleted() throws Exception {
        InstallmentActivity installments = studentInstallments();
        // Because the collection was emptied before the test, the student's screen first shows its
        // no-installment view.
        assertTrue(Screens.waitFor(() -> installments.findViewById(R.id.llNoInstallment).getVisibility() == View.VISIBLE, WAIT));
        installments.findViewById(R.id.cdCreateInstallment).performClick();
        Activity create = next(installments);
        // The student form names its amount field etAdmount, while the batch and edit forms use
        // etAmount.
        type(create, R.id.etAdmount, "1200");
        type(create, R.id.etDesc, "Books");
        pickToday(create, R.id.tvStartDate);
        pickToday(create, R.id.tvEndDate);
        create.findViewById(R.id.tvAdd).performClick();
        assertTrue(Screens.waitFor(create::isFinishing, WAIT));
        assertEquals("Installment created", ShadowToast.getTextOfLatestToast());
        // Puts a payment type directly on the stored record so that the check after the edit can
        // show it survives the edit.
        server.collection("studentFees").get(0).getAsJsonObject().addProperty("paymentType", "UPI");

        InstallmentActivity again = studentInstallments();
        RecyclerView list = again.findViewById(R.id.rvCreatedInstallments);
        assertTrue(Screens.waitFor(() -> list.getChildCount() == 1, WAIT));
        // Editing is opened from the row's own edit icon, and the edit screen comes up filled from
        // the stored installment, here showing 1200.
        list.getChildAt(0).findViewById(R.id.ivEditInstallment).performClick();
        Activity edit = next(again);
        assertTrue(edit instanceof EditInstallmentActivity);
        assertEquals("1200", ((EditText) edit.findViewById(R.id.etAmount)).getText().toString());
        type(edit, R.id.etAmount, "1300");
        // Choosing the paid radio button is what turns the stored status to true once the edit is
        // saved.
        edit.findViewById(R.id.rbPaid).performClick();
        edit.findViewById(R.id.tvEdit).performClick();
        assertTrue(Screens.waitFor(edit::isFinishing, WAIT));
        JsonObject fee = server.collection("studentFees").get(0).getAsJsonObject();
        assertEquals(1300, fee.get("amount").getAsInt());
        assertTrue(fee.get("status").getAsBoolean());
        assertEquals("UPI", fee.get("paymentType").getAsString());

        // The list still belongs to the open screen, so the delete refreshes that screen in place;
        // the empty view coming back and the empty collection show that both the screen and the
        // server changed.
        list.getChildAt(0).findViewById(R.id.ivDeleteInstallment).performClick();
        assertTrue(Screens.waitFor(() -> again.findViewById(R.id.llNoInstallment).getVisibility() == View.VISIBLE, WAIT));
        assertEquals(0, server.collection("studentFees").size());
        assertEquals("Installment deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInstallmentNeedsAnAmountADescriptionAndDatesAndTheServerRefusesAZeroAmount() throws Exception {
        InstallmentActivity installments = studentInstallments();
        installments.findViewById(R.id.cdCreateInstallment).performClick();
        Activity create = next(installments);
        // Each click stops at the first failed rule: empty amount, then empty description, then
        // missing dates, so every click exposes the next rule.
        create.findViewById(R.id.tvAdd).performClick();
        assertEquals("Mandatory", ((EditText) create.findViewById(R.id.etAdmount)).getError().toString());

        // Zero passes the form's own check, which only wants some text in the field, so the next
        // error is on the description.
        type(create, R.id.etAdmount, "0");
        create.findViewById(R.id.tvAdd).performClick();
        assertEquals("Mandatory", ((EditText) create.findViewById(R.id.etDesc)).getError().toString());

        type(create, R.id.etDesc, "Lab fee");
        create.findViewById(R.id.tvAdd).performClick();
        assertEquals("Enter valid collection and reminder date ", ShadowToast.getTextOfLatestToast());

        pickToday(create, R.id.tvStartDate);
        pickToday(create, R.id.tvEndDate);
        create.findViewById(R.id.tvAdd).performClick();
        // A wait on a condition that never holds acts as a one-second pause, giving the refused
        // request time to return before the test checks that the screen stayed open and nothing
        // was stored.
        Screens.waitFor(() -> false, Duration.ofSeconds(1));
        assertFalse(create.isFinishing());
        assertEquals(0, server.collection("studentFees").size());
    }

    @Test
    public void newBankDetailsAreKeptAndInstallmentsWaitForTheirApproval() throws Exception {
        InstallmentActivity installments = studentInstallments();
        // The sheet is hosted on the installments screen with a callback that does nothing; the
        // test waits for it to resume before it reads the sheet's view.
        PaymentInfoBottomSheet sheet = new PaymentInfoBottomSheet(pos -> { });
        sheet.show(installments.getSupportFragmentManager(), "Payment fragment");
        Screens.waitFor(sheet::isResumed, WAIT);
        View form = sheet.requireView();
        form.findViewById(R.id.tvSave).performClick();
        // An empty save is refused, starting with the account number.
        assertEquals("Mandatory", ((EditText) form.findViewById(R.id.etAccountNumber)).getError().toString());

        ((EditText) form.findViewById(R.id.etAccountNumber)).setText("112233445566");
        ((EditText) form.findViewById(R.id.etIfsc)).setText("SBIN0001234");
        ((EditText) form.findViewById(R.id.etBeneficiary)).setText("Asha Verma");
        form.findViewById(R.id.tvSave).performClick();
        // The sheet dismisses itself once the server accepts the details, so the test waits for it
        // to be removed.
        assertTrue(Screens.waitFor(() -> !sheet.isAdded(), WAIT));
        assertEquals("Bank Details Added Successfully", ShadowToast.getTextOfLatestToast());
        JsonObject account = server.collection("bankAccounts").get(0).getAsJsonObject();
        assertEquals("112233445566", account.get("accountNumber").getAsString());
        // The test never types an account type, yet Saving Account is expected to be stored.
        assertEquals("Saving Account", account.get("accountType").getAsString());
        // A newly added account is stored as not approved.
        assertFalse(account.get("approved").getAsBoolean());

        installments.findViewById(R.id.cdCreateInstallment).performClick();
        // With the account unapproved, Create only shows the pending-approval toast and starts no
        // activity, which the null next intent confirms.
        assertTrue(Screens.waitFor(() -> "Account Approval Pending !!".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertNull(shadowOf(installments).getNextStartedActivity());
    }

    @Test
    public void feeStatisticsSplitTheBatchsInstallmentsIntoPaidAndPending() throws Exception {
        // Installments are stored through the app's own repository, blocking on each call, so they
        // take the shape the server gives them.
        FeesRepository fees = Backend.get(FeesRepository.class);
        // The collection and reminder dates are sent as ISO-8601 UTC timestamps with milliseconds,
        // both set to the current moment.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String today = utc.format(new Date());
        fees.storeStudentInstallment(new ReqStoreStudentInstallment(3000, "Tuition", "Cash", today, today, "batch-1", "user-student")).blockingGet();
        fees.storeStudentInstallment(new ReqStoreStudentInstallment(1000, "Books", "Cash", today, today, "batch-1", "user-student")).blockingGet();
        // Reading index 1 as the Books installment relies on the list coming back in the order the
        // installments were stored.
        String books = fees.fetchIndividualFees(new ReqIndividualFees("user-student")).blockingGet().get(1).getId();
        // Books is marked paid by UPI, while Tuition stays pending.
        fees.updateStudentInstallment(new ReqUpdateIndividualStudent(1000, "Books", "UPI", today, today, books, true)).blockingGet();

        FeeStatsActivity stats = Robolectric.buildActivity(FeeStatsActivity.class).setup().get();
        TextView total = stats.findViewById(R.id.tv_adimin_fees_total);
        // The total is 3000 + 1000 = 4,000.00 without a currency sign, while the received amount
        // counts only the paid 1000 and does carry the sign.
        assertTrue(Screens.waitFor(() -> total.getText().toString().equals("4,000.00"), WAIT));
        assertEquals("₹1,000.00", ((TextView) stats.findViewById(R.id.tv_admin_fee_recieved)).getText().toString());
        assertTrue(Screens.waitFor(() -> Screens.texts(stats).contains("Ravi Kumar"), WAIT));
        assertTrue(Screens.texts(stats).contains("Paid\nPending"));
        // The pager's first child is the list that holds its pages; page 0 is the paid tab and
        // page 1 is the pending tab.
        RecyclerView pages = (RecyclerView) ((ViewGroup) stats.findViewById(R.id.viewpager_admin_fees)).getChildAt(0);
        // The paid page lists the paid Books installment of 1000, and the pending page lists the
        // 3000 Tuition.
        assertEquals("Ravi Kumar ₹1,000.00", row(pages, 0));
        assertEquals("Ravi Kumar ₹3,000.00", row(pages, 1));
    }

    @Test
    public void theTutorFeeStaysUnpaidWhenCheckoutAnswersUnpaid() throws Exception {
        // No paid answer is set here, so the checkout ends unpaid, the failure card shows and the
        // fee stays false.
        Intent payment = openTutorPayment();
        TutorPaymentActivity checkout = (TutorPaymentActivity) Screens.start(payment);
        assertTrue(Screens.waitFor(() -> checkout.findViewById(R.id.cdFailed).getVisibility() == View.VISIBLE, WAIT));
        assertEquals(View.GONE, checkout.findViewById(R.id.cdSuccess).getVisibility());
        assertFalse(tutorFee().get("status").getAsBoolean());
        // The button on the failure card closes the payment screen.
        checkout.findViewById(R.id.btStartQuiz).performClick();
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void aPaidCheckoutPaysTheTutorFeeOnlyWithTheGatewaysSignature() throws Exception {
        Intent payment = openTutorPayment();
        // The server's order id is read from the intent because a valid signature has to be
        // computed for it.
        String orderId = payment.getStringExtra("razorpayOrderId");
        // A paid answer carrying a bad signature must neither show success nor mark the fee paid;
        // the one-second pause gives any update time to land first.
        PaidCheckout.answerPaid("pay_1", "forged");
        TutorPaymentActivity forged = (TutorPaymentActivity) Screens.start(payment);
        Screens.waitFor(() -> false, Duration.ofSeconds(1));
        assertEquals(View.GONE, forged.findViewById(R.id.cdSuccess).getVisibility());
        assertFalse(tutorFee().get("status").getAsBoolean());

        // Backend.paymentSignature produces the signature the server accepts for this order and
        // payment id, and the same intent is then started again.
        PaidCheckout.answerPaid("pay_2", Backend.paymentSignature(orderId, "pay_2"));
        TutorPaymentActivity paid = (TutorPaymentActivity) Screens.start(payment);
        assertTrue(Screens.waitFor(() -> paid.findViewById(R.id.cdSuccess).getVisibility() == View.VISIBLE, WAIT));
        assertEquals("Payment Success", ((TextView) paid.findViewById(R.id.textView)).getText().toString());
        assertTrue(tutorFee().get("status").getAsBoolean());
    }

    /** The due-fee sheet as the admin home shows it; Pay Now asks the server for an order and opens checkout. */
    private static Intent openTutorPayment() throws Exception {
        // A plain FragmentActivity hosts the sheet so that the intent it starts can be read from
        // the activity's shadow.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int[] closed = {0};
        // The sheet gets the fee id, a position, the payment type, the days left and the amount;
        // 1499 should read Pay ₹1499, and the position 1 should come back through the callback.
        TutorPaymentDialog sheet = new TutorPaymentDialog("tutorfee-1", 1, "tutor", 5, 1499, pos -> closed[0] = pos);
        sheet.show(home.getSupportFragmentManager(), "Payment fragment");
        Screens.waitFor(sheet::isResumed, WAIT);
        assertEquals("Pay ₹1499", ((TextView) sheet.requireView().findViewById(R.id.tvPayNow)).getText().toString());
        assertEquals("5 day(s)", ((TextView) sheet.requireView().findViewById(R.id.tvDays)).getText().toString());
        sheet.requireView().findViewById(R.id.tvPayNow).performClick();
        Intent[] started = new Intent[1];
        // The intent is assigned inside the condition, so the one that started is kept once it
        // appears.
        assertTrue(Screens.waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null, WAIT));
        // Clicking Pay Now calls the callback with the position given to the sheet, 1.
        assertEquals(1, closed[0]);
        assertEquals("tutor", started[0].getStringExtra("type"));
        assertEquals("tutorfee-1", started[0].getStringExtra("tutorfeeId"));
        return started[0];
    }

    /** The name and amount on the first row of the fee statistics page. */
    private static String row(RecyclerView pages, int page) {
        // Each pager page holds its own list; findViewHolderForAdapterPosition returns null for a
        // page that is not laid out, so the page has to be bound already.
        RecyclerView rows = pages.findViewHolderForAdapterPosition(page).itemView.findViewById(R.id.rvFeeStatList);
        View first = rows.getChildAt(0);
        return ((TextView) first.findViewById(R.id.tvFeeStatName)).getText() + " " + ((TextView) first.findViewById(R.id.tvFeeStatAmount)).getText();
    }

    private JsonObject tutorFee() {
        // The first tutor fee is the one the sheet pays, with id tutorfee-1, and its status is
        // read fresh on each call.
        return server.collection("tutorFees").get(0).getAsJsonObject();
    }

    /** Ravi's installments, opened as his profile in batch-1 opens them. */
    private static InstallmentActivity studentInstallments() throws Exception {
        // The screen reads student_id and batchID from its extras, as the student's profile in
        // batch-1 would send them.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), InstallmentActivity.class)
                .putExtra("student_id", "user-student").putExtra("batchID", "batch-1");
        return (InstallmentActivity) Screens.start(intent);
    }

    /** The screen the activity opens next, waiting for the server's answer that opens it. */
    private static Activity next(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        // Waits for the intent that the click starts once the server answers, then launches it
        // through Screens.start so the new activity can be driven.
        assertTrue(Screens.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, WAIT));
        return Screens.start(started[0]);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the date field's picker and confirms the date it offers, today. */
    private static void pickToday(Activity activity, int id) {
        // The picker opens on today's date, so confirming it picks today.
        activity.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper delivers the picker's callback before the next step reads the
        // field.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
