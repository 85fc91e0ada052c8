/*
 * Starts a payment for one student fee whose id arrives in the launching intent. Tapping the pay
 * button sends the saved organization id and that fee id to the server. A successful reply passes
 * the returned order id to TutorPaymentActivity and closes this screen, so the payment screen
 * replaces it. Any other outcome shows a toast and leaves the user here to try again.
 */
package com.talnenia.connect.views.fee.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import com.google.android.material.button.MaterialButton
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity
import com.talnenia.connect.model.fees.ReqStudentfeeInit
import com.talnenia.connect.model.fees.RespStudentFeeInit
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentDeeplinkActivity : AppCompatActivity() {

    val userService: UserService = ApiUtils.getUserService()
    var studentFeeId=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_deeplink)
        // The "studentFeeId" extra must be present; if it is missing, the !! throws and the screen
        // never finishes opening.
        studentFeeId=intent.getStringExtra("studentFeeId")!!

        findViewById<MaterialButton>(R.id.btPay).setOnClickListener {

            callStudentTransactionInit(studentFeeId)

        }
    }

    /**
     * The call is asynchronous, and Retrofit on Android delivers these callbacks on the main
     * thread, so the toasts and startActivity run there.
     */
    fun callStudentTransactionInit(id:String){
        val token = "Bearer " + Prefs.getString("token", " ")

        val reqObj=ReqStudentfeeInit()

        reqObj.orgId = Prefs.getString("my_organization", "")
        reqObj.studentFeeId=id


        userService.studentPaymentInit(token,reqObj).enqueue(object:
            Callback<RespStudentFeeInit> {
            override fun onResponse(
                call: Call<RespStudentFeeInit>,
                response: Response<RespStudentFeeInit>
            ) {
                // Only a successful HTTP response opens the payment screen. Any other response
                // shows a message and leaves the user here.
                if(response.isSuccessful){
                    // A successful reply is expected to carry a body; an empty one makes the !!
                    // throw.
                    val respObj=response.body()!!

                    Toast.makeText(this@PaymentDeeplinkActivity, respObj.message, Toast.LENGTH_SHORT).show()
                    val intent = Intent(this@PaymentDeeplinkActivity, TutorPaymentActivity::class.java)
                    intent.putExtra("type", "student")
                    // This outgoing key is all lowercase "studentfeeid", unlike the "studentFeeId"
                    // key this screen reads.
                    intent.putExtra("studentfeeid", id)
                    intent.putExtra("razorpayOrderId", respObj.razorpayOrderId)
                    this@PaymentDeeplinkActivity.startActivity(intent)
                    // Finishing here means that pressing back on the payment screen skips this
                    // screen.
                    this@PaymentDeeplinkActivity.finish()

                } else {
                    Toast.makeText(this@PaymentDeeplinkActivity, "Error initiating transaction", Toast.LENGTH_SHORT).show()
                }
            }

            // Network errors and replies that cannot be parsed end up here, with the same message
            // as a rejected reply.
            override fun onFailure(call: Call<RespStudentFeeInit>, t: Throwable) {
                Toast.makeText(this@PaymentDeeplinkActivity, "Error initiating transaction", Toast.LENGTH_SHORT).show()
            }

        })

    }
}
