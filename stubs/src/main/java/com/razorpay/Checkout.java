// Stand-in for Razorpay's checkout (billing, not rebuilt): opening it always answers unpaid, reporting a cancelled payment to the opening activity's listener.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    private static final int PAYMENT_CANCELLED = 0;

    /** The activity gets the answer later on the main thread, when it is a PaymentResultWithDataListener. */
    public void open(Activity activity, JSONObject options) {
        String orderId = options.optString("order_id", null);
        if (!(activity instanceof PaymentResultWithDataListener)) {
            return;
        }
        PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onPaymentError(PAYMENT_CANCELLED, "Payment cancelled", new PaymentData(orderId, null, null)));
    }
}
