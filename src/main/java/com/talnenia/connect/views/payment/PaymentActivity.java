/*
 * Opens a Razorpay checkout for an order id passed in the launching intent, then shows a success
 * or failure card with a status line. onCreate stores the views in static fields, reads the intent
 * extras and starts checkout at once. Razorpay reports back through the listener methods, and the
 * static setFinalText lets other code set the outcome through the same views. onDestroy clears the
 * statics only when they still belong to this instance. The back key is ignored, so the done
 * button is the way out.
 */
package com.talnenia.connect.views.payment;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.abc.connect.R;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.talnenia.connect.retrofit.UserService;

import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity implements PaymentResultWithDataListener {

    String type = "";
    /**
     * Read from the intent's "razorpayOrderId" extra and sent as order_id, so checkout charges
     * that order; null if the extra is missing.
     */
    String orderid;
    /**
     * Held in static fields so the static setFinalText can reach them. They keep pointing at
     * whichever instance last ran onCreate, until that instance is destroyed.
     */
    static CardView cdSuccess, cdFailed;

    public static TextView textView;
    /**
     * The views are assigned before startPayment runs so that later result callbacks have cards to
     * toggle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        cdSuccess = findViewById(R.id.cdSuccess);
        cdFailed = findViewById(R.id.cdFailed);
        btDone_one = findViewById(R.id.btDone_one);
        bt_StartQuiz = findViewById(R.id.btStartQuiz);
        orderid = getIntent().getStringExtra("razorpayOrderId");
        textView = findViewById(R.id.textView);

        type = getIntent().getStringExtra("type");

        startPayment();

        // Goes straight to the superclass back handling, since this class's own onBackPressed does
        // nothing.
        btDone_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PaymentActivity.super.onBackPressed();
            }
        });

    }

    static RelativeLayout btDone_one, bt_Done, bt_StartQuiz;

    UserService userService;

    /**
     * Builds the checkout options as JSON and opens the Razorpay screen over this activity; any
     * exception while building or opening shows a short toast instead.
     */
    public void startPayment() {

        final Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", "ExampleCo");
            options.put("description", "Payment");
            options.put("image", "https://rzp-mobile.s3.amazonaws.com/images/rzp.png");
            options.put("currency", "INR");
            options.put("order_id", orderid);
            JSONObject preFill = new JSONObject();
            preFill.put("email", "");
            preFill.put("contact", "");
            options.put("prefill", preFill);
            co.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        String paymentId = paymentData.getPaymentId();
        String paySignature = paymentData.getSignature();
        String orderId = paymentData.getOrderId();
    }

    /**
     * Razorpay calls this when the payment fails; code and message are not used, and the failure
     * card replaces the success card.
     */
    @Override
    public void onPaymentError(int code, String s, PaymentData paymentData) {
        cdFailed.setVisibility(View.VISIBLE);
        cdSuccess.setVisibility(View.GONE);
        textView.setText("Payment Failure");
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // Clears the statics only while they still hold this instance's views, so a newer instance
        // that started before this one is destroyed keeps its references.
        if (textView == findViewById(R.id.textView)) {
            cdSuccess = null;
            cdFailed = null;
            textView = null;
            btDone_one = null;
            bt_StartQuiz = null;
        }
        super.onDestroy();
    }

    /**
     * Static so callers without an activity reference can show the result; it returns quietly when
     * no instance holds the views, and status must be non-null because it is unboxed.
     */
    public static void setFinalText(Boolean status) {

        if (textView == null) return;
        if (status) {
            textView.setText("Payment Success");
            cdSuccess.setVisibility(View.VISIBLE);
            cdFailed.setVisibility(View.GONE);
        } else {
            textView.setText("Payment Failed");
            cdFailed.setVisibility(View.VISIBLE);
            cdSuccess.setVisibility(View.GONE);
        }

    }

    public static void tutorFeeCallback() {
    }
}
