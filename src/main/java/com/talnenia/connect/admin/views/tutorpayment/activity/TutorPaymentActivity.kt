/*
 * Runs a Razorpay checkout as soon as the screen opens, then reports the finished payment to the
 * backend. onCreate reads the order id, payment type and fee ids from the launching intent, logs
 * an analytics screen event, and calls startPayment, which opens the checkout with this activity
 * as the result listener. Razorpay then calls onPaymentSuccess or onPaymentError. On success, the
 * type field picks one of three callback methods. Each posts the order id, payment id and
 * signature with the saved token and organisation, and shows the success card when the server
 * answers with a success status.
 */
package com.talnenia.connect.admin.views.tutorpayment.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.store.ReqAdminStoreCallback
import com.talnenia.connect.admin.model.store.RespAdminStoreCallback
import com.talnenia.connect.admin.model.tutorpayment.ReqTutorPaymentcallBack
import com.talnenia.connect.admin.model.tutorpayment.RespTutorPaymentCallBack
import com.talnenia.connect.model.fees.ReqStudentfeeCallback
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.payment.TransactionCallback

import kotlinx.android.synthetic.main.activity_tutor_payment.*

import org.json.JSONObject
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements PaymentResultWithDataListener so the checkout opened in startPayment reports its
 * outcome back to this same instance.
 */
class TutorPaymentActivity : AppCompatActivity(), PaymentResultWithDataListener{

    /**
     * Razorpay order id from the intent, passed to the checkout as order_id.
     */
    var orderid: String = ""
    /**
     * Fee in rupees, starting at 0; startPayment sends courseFee*100, so a fee of 499 becomes
     * 49900.
     */
    var courseFee: Int = 0
    private val weAnalytics: Analytics by inject()
    private val utils: Utils by inject()
    private val applicationDao: ApplicationDao by inject()
    /**
     * Fee ids stay empty unless the matching intent extra exists; the tutor and student callbacks
     * send them as tutorFeeId and studentFeeId.
     */
    var tutorfeeId: String=""
    var studentfeeId: String=""
    /**
     * Selects the backend callback in onPaymentSuccess; only student, tutor and adminstore are
     * handled.
     */
    var type:String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutor_payment)
        // The razorpayOrderId and type extras are assigned to non-null String properties, so
        // launching without them throws here.
        orderid = intent.getStringExtra("razorpayOrderId")
        type = intent.getStringExtra("type")
        // Each fee id present logs a Payment Screen event with its role, so an intent carrying
        // both extras sends two events.
        if (intent.getStringExtra("tutorfeeId")!=null){
            tutorfeeId = intent.getStringExtra("tutorfeeId")
            weAnalytics.screenNavigated(
                "Payment Screen", mapOf(
                    "role_name" to "Tutor"
                )
            )
        }
        if (intent.getStringExtra("studentfeeid")!=null){
            studentfeeId = intent.getStringExtra("studentfeeid")
            weAnalytics.screenNavigated(
                "Payment Screen", mapOf(
                    "role_name" to "Student"
                )
            )
        }
        // The checkout opens on every run of onCreate, including when the activity is recreated.
        startPayment()
        // Both buttons call super.onBackPressed, which skips this class's empty override and uses
        // the default back handling.
        btStartQuiz.setOnClickListener {
            super.onBackPressed()
        }

        btDone_one.setOnClickListener {
            super.onBackPressed()
        }

    }

    fun startPayment() {
        val activity: TutorPaymentActivity = this
        val co = Checkout()
        // The JSON building and the checkout launch share this try, so any exception shows a toast
        // with its message and the checkout does not open.
        try {
            val options = JSONObject()
            options.put("name", "Example Classes")
            options.put("description", "Subcription Charges")
            options.put("image", "https://cdn.example/1569501331820.png")
            options.put("currency", "INR")
            options.put("order_id", orderid)
            // Razorpay expects the amount in paise
            options.put("amount", courseFee*100)

            val preFill = JSONObject()
            preFill.put("email", "")
            preFill.put("contact", "")

            options.put("prefill", preFill)

            co.open(activity, options)
        } catch (e: Exception) {
            Toast.makeText(activity,"Error in payment: " + e.message, Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    /**
     * The error code and description are not used; the failure card is shown and the success card
     * hidden.
     */
    override fun onPaymentError(p0: Int, p1: String?, p2: PaymentData?) {
        cdFailed.visibility = View.VISIBLE
        cdSuccess.visibility = View.GONE
    }

    // Back navigation is ignored here; only the screen's buttons leave the activity
    override fun onBackPressed() {

    }

    /**
     * paymentData is dereferenced with !!, so a null value throws; each callback gets its payment
     * id, signature and order id from paymentData, not from the razorpayPaymentId parameter.
     */
    override fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?) {
        val razorpayOrderId = paymentData!!.orderId
        val razorpayPaymentId = paymentData.paymentId
        val signature = paymentData.signature
        // Any type other than the three handled values falls through with no backend call and no
        // change on screen.
        when(type){
            "student"->{
                val paymentid = paymentData.paymentId
                val signature = paymentData.signature
                val orderId = paymentData.orderId
                callStudentTransactionCallbackApi(paymentid,signature,orderId)
            }
            "tutor"->{
                val paymentid = paymentData.paymentId
                val signature = paymentData.signature
                val orderId = paymentData.orderId
                callTutorTransactionCallbackApi(paymentid,signature,orderId)
            }
            "adminstore"->{
                val paymentid = paymentData.paymentId
                val signature = paymentData.signature
                val orderId = paymentData.orderId
                callAdminStoreTransactionCallbackApi(paymentid,signature,orderId)
            }
        }



    }


    /**
     * Sends the checkout result with tutorfeeId to the tutor endpoint; the saved token gets a
     * Bearer prefix, and the organisation id defaults to empty when not stored.
     */
    fun callTutorTransactionCallbackApi(paymentId: String, signature: String, oId: String) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val transactionRequest = ReqTutorPaymentcallBack()
        transactionRequest.orgId = Prefs.getString("my_organization","")
        transactionRequest.razorpayOrderId = oId
        transactionRequest.razorpayPaymentId = paymentId
        transactionRequest.razorpaySignature = signature
        transactionRequest.tutorFeeId = tutorfeeId
        // enqueue runs the request asynchronously; Retrofit on Android delivers both callbacks on
        // the main thread, so the views are updated directly inside them.
        TransactionCallback.userService.tutorPaymentCallback(token, transactionRequest)
            .enqueue(object : Callback<RespTutorPaymentCallBack> {
                override fun onResponse(
                    call: Call<RespTutorPaymentCallBack>,
                    response: Response<RespTutorPaymentCallBack>
                ) {
                    // Only a successful HTTP status switches to the success card; an error status
                    // leaves the screen unchanged and shows no message.
                    if (response.isSuccessful) {
                        Toast.makeText(this@TutorPaymentActivity,"Transaction Successful ",Toast.LENGTH_SHORT).show()
                        textView.text="Payment Success"
                        cdSuccess.visibility= View.VISIBLE
                        cdFailed.visibility= View.GONE

                    }
                }

                // A network or conversion failure only shows a toast; neither card changes.
                override fun onFailure(call: Call<RespTutorPaymentCallBack>, t: Throwable) {
                    Toast.makeText(this@TutorPaymentActivity,"Error completing transaction ",Toast.LENGTH_SHORT).show()

                }

            })
    }

    /**
     * Follows the tutor flow but sends studentfeeId, and also tracks a Pay fees analytics event
     * built from the response body.
     */
    fun callStudentTransactionCallbackApi(paymentId: String, signature: String, oId: String) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val transactionRequest = ReqStudentfeeCallback()
        transactionRequest.orgId = Prefs.getString("my_organization","")
        transactionRequest.razorpayOrderId = oId
        transactionRequest.razorpayPaymentId = paymentId
        transactionRequest.razorpaySignature = signature
        transactionRequest.studentFeeId = studentfeeId
        TransactionCallback.userService.studentPaymentCallback(token, transactionRequest)
            .enqueue(object : Callback<RespTutorPaymentCallBack> {
                override fun onResponse(
                    call: Call<RespTutorPaymentCallBack>,
                    response: Response<RespTutorPaymentCallBack>
                ) {
                    if (response.isSuccessful) {
                        val response1stdntresp = response.body()
                        // A successful status with an empty body skips the analytics event but
                        // still shows success.
                        if (response1stdntresp != null) {
                            // Missing fields fall back to defaults: amount 0, empty strings for
                            // id, date and type, and status true. The event therefore always
                            // carries all five keys, in this insertion order.
                            val properties = LinkedHashMap<String, Any>()
                            properties["amount"] = response1stdntresp.amount?:0
                            properties["fees_id"] = response1stdntresp.id?:""
                            properties["payment_date"] = response1stdntresp.createdAt?:""
                            properties["payment_type"] = response1stdntresp.paymentType?:""
                            properties["status"] = response1stdntresp.status?:true
                            weAnalytics.track(
                                "Pay fees", properties
                            )
                        }

                        Toast.makeText(this@TutorPaymentActivity,"Transaction Successful ",Toast.LENGTH_SHORT).show()
                        textView.text="Payment Success"
                        cdSuccess.visibility= View.VISIBLE
                        cdFailed.visibility= View.GONE

                    }
                }

                override fun onFailure(call: Call<RespTutorPaymentCallBack>, t: Throwable) {
                    Toast.makeText(this@TutorPaymentActivity,"Error completing transaction ",Toast.LENGTH_SHORT).show()

                }

            })
    }

    /**
     * Admin store payments send no fee id; the request carries only the organisation id and the
     * three checkout values.
     */
    fun callAdminStoreTransactionCallbackApi(paymentId: String, signature: String, oId: String) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val transactionRequest = ReqAdminStoreCallback()
        transactionRequest.orgId = Prefs.getString("my_organization","")
        transactionRequest.razorpayOrderId = oId
        transactionRequest.razorpayPaymentId = paymentId
        transactionRequest.razorpaySignature = signature
        TransactionCallback.userService.adminStoreTransactionCallback(token, transactionRequest)
            .enqueue(object : Callback<RespAdminStoreCallback> {
                override fun onResponse(
                    call: Call<RespAdminStoreCallback>,
                    response: Response<RespAdminStoreCallback>
                ) {
                    if (response.isSuccessful) {
                        Toast.makeText(this@TutorPaymentActivity,"Transaction Successful ",Toast.LENGTH_SHORT).show()
                        textView.text="Payment Success"
                        cdSuccess.visibility= View.VISIBLE
                        cdFailed.visibility= View.GONE
                    }
                }

                override fun onFailure(call: Call<RespAdminStoreCallback>, t: Throwable) {
                    Toast.makeText(this@TutorPaymentActivity,"Error completing transaction ",Toast.LENGTH_SHORT).show()
                }

            })
    }
}
