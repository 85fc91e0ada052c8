package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Tests only: the one way to make the billing stand-in answer paid. A test class that lists this
 * shadow in its @Config calls answerPaid before a checkout opens; that next checkout answers
 * paid with the given payment id and signature and the order id of its options, and every other
 * checkout goes to the stand-in, which answers unpaid.
 */
@Implements(Checkout.class)
public class PaidCheckout {
    private static String paymentId;
    private static String signature;

    @RealObject
    private Checkout checkout;

    public static synchronized void answerPaid(String paymentId, String signature) {
        PaidCheckout.paymentId = paymentId;
        PaidCheckout.signature = signature;
    }

    @Implementation
    protected void open(Activity activity, JSONObject options) {
        String id;
        String sign;
        synchronized (PaidCheckout.class) {
            id = paymentId;
            sign = signature;
            paymentId = null;
            signature = null;
        }
        if (id == null) {
            reflector(CheckoutReflector.class, checkout).open(activity, options);
            return;
        }
        PaymentData data = new PaymentData(options.optString("order_id", null), id, sign);
        new Handler(Looper.getMainLooper()).post(() -> ((PaymentResultWithDataListener) activity).onPaymentSuccess(id, data));
    }

    @ForType(Checkout.class)
    interface CheckoutReflector {
        @Direct
        void open(Activity activity, JSONObject options);
    }
}
