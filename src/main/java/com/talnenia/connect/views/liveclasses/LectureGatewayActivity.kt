/*
 * Runs a Razorpay checkout for a lecture and records a successful payment with the backend before
 * the live class can start. onCreate reads the order id, lecture id and channel name from the
 * intent and opens checkout at once. Razorpay reports the result through onPaymentSuccess or
 * onPaymentError, because the activity implements PaymentResultWithDataListener. On success, the
 * payment details go into reqLectureCallback and are posted by callLectureCallbackApi. Only an
 * HTTP 200 reply shows the success card; every other result shows the failed card.
 */
package com.talnenia.connect.views.liveclasses

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.talnenia.connect.model.liveclasses.ReqLectureCallback
import com.talnenia.connect.model.liveclasses.RespLectureCallback
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LectureGatewayActivity : AppCompatActivity(), PaymentResultWithDataListener {
    /**
     * These fields are set in onCreate and read later by the payment and network callbacks, so
     * they must be filled before startPayment runs.
     */
    var orderid = ""
    val userService = ApiUtils.getUserService()

    var reqLectureCallback = ReqLectureCallback()
    var lId = ""
    var channelName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lecture_gateway)

         // Each !! throws if the extra is missing. LecturePaymentActivity supplies all three.
         orderid=intent.getStringExtra("order_id")!!
         lId=intent.getStringExtra("lId")!!
         channelName=intent.getStringExtra("channel_name")!!

        // Checkout opens before the buttons are wired. The result cards update only when a
        // callback arrives.
        startPayment()
        findViewById<RelativeLayout>(R.id.btTryAgain).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                super@LectureGatewayActivity.onBackPressed()
            }
        })
        findViewById<RelativeLayout>(R.id.btStartLecture).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The start button only forwards the channel name. It does not check which card is
                // showing.
                val intent=Intent(this@LectureGatewayActivity,LiveClassesActivity::class.java)
                intent.putExtra("channel_name",channelName)
                startActivity(intent)
                // finish drops this screen from the back stack, so Back from the class does not
                // return to payment.
                finish()
            }
        })
    }

    fun startPayment() {
        val activity = this
        val co = Checkout()
        try {
            val options = JSONObject()
            options.put("name", getString(R.string.flavored_name))
            options.put("description", "Lecture Charges")
            options.put(
                "image",
                "https://files.example/logo.png"
            )
            options.put("currency", "INR")
            options.put("order_id", orderid)
            // Razorpay expects the amount in paise. For example, a stored coursefee of 500 is sent
            // as 50000, and a missing fee becomes 0.
            options.put("amount", (Prefs.getInt("coursefee",0)*100))

            val preFill = JSONObject()
            preFill.put("email", "")
            preFill.put("contact", "")
            options.put("prefill", preFill)
            // open launches the checkout UI. The outcome arrives later through onPaymentSuccess or
            // onPaymentError, not as a return value.
            co.open(activity, options)
        } catch (e: Exception) {
            // Errors from building the options or opening checkout appear only as a toast. Neither
            // card changes.
            Toast.makeText(activity, "Error in payment: " + e.message, Toast.LENGTH_SHORT)
                .show()
            e.printStackTrace()
        }
    }

    override fun onPaymentError(p0: Int, p1: String?, p2: PaymentData?) {
        // Every error code and description gets the same failed card.
        findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
        findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE
    }

    override fun onPaymentSuccess(p0: String?, paymentData: PaymentData?) {
        // The !! throws if Razorpay passes no PaymentData. The id, order id and signature are
        // copied so the backend can verify the payment.
        reqLectureCallback.razorpay_payment_id=paymentData!!.paymentId
        reqLectureCallback.razorpay_order_id=paymentData.orderId
        reqLectureCallback.razorpay_signature=paymentData.signature
        reqLectureCallback.orgId=Prefs.getString("my_organization","")
        reqLectureCallback.paymentType="Student"
        reqLectureCallback.lectureId=lId
        callLectureCallbackApi()
    }

    fun callLectureCallbackApi() {
        // If no token is stored, the header carries only the default value after "Bearer".
        var auth ="Bearer ${Prefs.getString("token"," ")}"
        userService.lectureCallback(auth,reqLectureCallback).enqueue(object : Callback<RespLectureCallback> {
            override fun onResponse(call: Call<RespLectureCallback>, response: Response<RespLectureCallback>) {
                // Only exactly 200 counts as success. For example, a 201 or 500 reply shows the
                // failed card.
                if (response.code()==200){
                    findViewById<CardView>(R.id.cdFailed).visibility = View.GONE
                    findViewById<CardView>(R.id.cdSuccess).visibility = View.VISIBLE
                }
                else{ findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
                    findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE}
            }

            // Network or parsing failures also show the failed card, so the user can go back and
            // try again.
            override fun onFailure(call: Call<RespLectureCallback>, t: Throwable) {
                findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
                findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE
            }
        })
    }
}
