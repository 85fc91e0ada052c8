// Stand-in for Razorpay's checkout (billing, not rebuilt): opening it answers unpaid, reporting a cancelled payment to the opening activity's listener; only a test can make it answer paid.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    private static final int PAYMENT_CANCELLED = 0;

    private static String paidPaymentIdForTests;
    private static String paidSignatureForTests;

    /**
     * Tests only; nothing in the app may call it. The next open() answers paid, with this payment
     * id and signature and the order id from its options; later ones answer unpaid again. Null
     * ids go back to unpaid at once.
     */
    public static synchronized void answerPaidForTests(String paymentId, String signature) {
        paidPaymentIdForTests = paymentId;
        paidSignatureForTests = signature;
    }

    /** The activity gets the result later on the main thread, when it is a PaymentResultWithDataListener. */
    public void open(Activity activity, JSONObject options) {
        String orderId = options.optString("order_id", null);
        String paymentId;
        String signature;
        synchronized (Checkout.class) {
            paymentId = paidPaymentIdForTests;
            signature = paidSignatureForTests;
            paidPaymentIdForTests = null;
            paidSignatureForTests = null;
        }
        if (!(activity instanceof PaymentResultWithDataListener)) {
            return;
        }
        PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paymentId == null) {
                listener.onPaymentError(PAYMENT_CANCELLED, "Payment cancelled", new PaymentData(orderId, null, null));
            } else {
                listener.onPaymentSuccess(paymentId, new PaymentData(orderId, paymentId, signature));
            }
        });
    }
}
