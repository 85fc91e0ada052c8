/*
 * Runs a Razorpay checkout for a marketplace cart, then reports the result to the store callback
 * API. onCreate reads the order id, the cost and the cart id from the launching intent, logs a
 * screen view and opens checkout once. Razorpay then calls back onPaymentSuccess or onPaymentError
 * on this activity. A success passes the payment id, signature and order id to
 * callTransactionCallbackApi, and its HTTP response decides which card is shown and which
 * analytics event is tracked. orderid, courseFee and cartId are the state shared across these
 * steps.
 */
package com.talnenia.connect.views.marketplace

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.abc.connect.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.model.market.ReqStoreCallback
import com.talnenia.connect.model.market.RespStoreCallback
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.payment.TransactionCallback

import org.json.JSONObject
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MarketPaymentActivity : AppCompatActivity(), PaymentResultWithDataListener {

    /**
     * These three fields are filled in onCreate from intent extras before any payment call reads
     * them.
     */
    var orderid = ""
    var courseFee = 0
    var cartId = ""
     private val weAnalytics: Analytics by inject();
    private val utils: Utils by inject()
    private val applicationDao: ApplicationDao by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_payment)
        orderid = intent.getStringExtra("razorpayOrderId")
        // Cost must be a whole-number string, because Integer.parseInt throws on anything else
        // before checkout opens.
        courseFee = Integer.parseInt(intent.getStringExtra("Cost"))
        cartId = intent.getStringExtra("cartid")

        val  paymentScreenArribute= mutableMapOf<String, Any>()
        paymentScreenArribute.put("cart_id", cartId)
        paymentScreenArribute.put("payment_amount", courseFee)
        paymentScreenArribute.put("order_id", orderid)

        weAnalytics.screenNavigated("Payment Screen",paymentScreenArribute)

        // Opening checkout only on first creation keeps a recreated activity, for example after
        // rotation, from starting a second payment sheet.
        if (savedInstanceState == null) {
            startPayment();
        }

        // Both buttons just close this screen through the default back behaviour.
        findViewById<RelativeLayout>(R.id.btDone_one).setOnClickListener {
            super.onBackPressed()
        }
        findViewById<RelativeLayout>(R.id.btStartQuiz).setOnClickListener {
            super.onBackPressed()
        }
    }

    /**
     * Builds the checkout options as JSON and opens the Razorpay sheet. Any exception while
     * building or opening is shown as a toast instead of being thrown further.
     */
    fun startPayment() {
        val activity: Activity = this

        val co = Checkout()
        try {
            val options = JSONObject()
            options.put("name", "Example Store")
            options.put("description", "Subcription Charges")
            options.put(
                "image",
                "https://files.example/1569501331820.png"
            )
            options.put("currency", "INR")
            // Razorpay returns this order id with the payment data, and callTransactionCallbackApi
            // sends it back to the server.
            options.put("order_id", orderid)
            // Razorpay takes the amount in paise, so a Cost of 499 rupees becomes 49900.
            options.put("amount", courseFee * 100)

            val preFill = JSONObject()
            preFill.put("email", "")
            preFill.put("contact", "")

            options.put("prefill", preFill)

            co.open(activity, options)
        } catch (e: Exception) {
            Toast.makeText(activity, "Error in payment: " + e.message, Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }

    }

    /**
     * A checkout failure only switches the cards, and no callback API request or analytics event
     * is made.
     */
    override fun onPaymentError(code: Int, response: String?, data: PaymentData?) {
        findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
        findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE

    }

    override fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?) {

        paymentData!!.getPaymentId()
        paymentData.getSignature()
        paymentData.getOrderId()
        // The payment id, signature and order id all come from paymentData, not from the
        // razorpayPaymentId argument.
        var txnid = paymentData.getPaymentId()
        var signature = paymentData.getSignature()
        var orderId = paymentData.getOrderId()

        callTransactionCallbackApi(txnid, signature, orderId,"")

    }

    // Sends the Razorpay result to the store callback API
    fun callTransactionCallbackApi(
        paymentId: String,
        signature: String,
        oId: String,
        courseid: String
    ) {
        // The stored token is sent in the form "Bearer <token>".
        var token = "Bearer" + " " + Prefs.getString("token", " ")

        var reqStoreCallback = ReqStoreCallback()
        reqStoreCallback.razorpay_order_id = oId
        reqStoreCallback.razorpay_payment_id = paymentId
        reqStoreCallback.razorpay_signature = signature
        // orgId comes from preferences, and cartId comes from the intent extra read in onCreate.
        reqStoreCallback.orgId = Prefs.getString("my_organization", "")
        reqStoreCallback.cartId =cartId



        // The same attributes are tracked on success and on failure, so only the event name
        // differs.
        val  eventAttribute= mutableMapOf<String, Any>()

        eventAttribute.put("payment_amount", courseFee)
        eventAttribute.put("cart_id", cartId)
        eventAttribute.put("payment_id", paymentId)

        TransactionCallback.userService.storeCallback(token, reqStoreCallback)
            .enqueue(object : Callback<RespStoreCallback> {
                // A network or parsing failure gets the same failure card and event as a non-200
                // response.
                override fun onFailure(call: Call<RespStoreCallback>, t: Throwable) {

                    findViewById<TextView>(R.id.textView).text = "Payment Failed"
                    findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
                    findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE
                    weAnalytics.track("Payment Failure",eventAttribute)
                }

                override fun onResponse(
                    call: Call<RespStoreCallback>,
                    response: Response<RespStoreCallback>
                ) {
                    // Only an exact 200 shows success; any other status shows the failure card.
                    if (response.code() == 200) {

                        findViewById<TextView>(R.id.textView).text = "Payment Success"
                        findViewById<CardView>(R.id.cdSuccess).visibility = View.VISIBLE
                        findViewById<CardView>(R.id.cdFailed).visibility = View.GONE
                        weAnalytics.track("Payment Success",eventAttribute)



                    } else {
                        findViewById<TextView>(R.id.textView).text = "Payment Failed"
                        findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
                        findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE
                        weAnalytics.track("Payment Failure",eventAttribute)
                    }
                }
            })
    }

    // Clears stored preferences and local data
    @SuppressLint("WrongConstant")
    private fun clearAppData(): Boolean {
        // Clears Prefs, then Hawk, then the DAO's data, and always returns true.
        Prefs.clear()
        Hawk.deleteAll()
        applicationDao.deleteAllData()
        return true
    }
}
