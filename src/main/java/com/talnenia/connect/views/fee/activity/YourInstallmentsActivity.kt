/*
 * Lists a student's unpaid installments: the fees whose status is false. The list is refetched in
 * onResume, so it updates after the user returns from paying. Each row's pay action passes its fee
 * to callStudentTransactionInit. That method asks the server to start a payment and then opens
 * TutorPaymentActivity with the returned order id. This screen stays in the back stack underneath,
 * so the user comes back to it afterwards.
 */
package com.talnenia.connect.views.fee.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity
import com.talnenia.connect.model.fees.ReqStudentFees
import com.talnenia.connect.model.fees.ReqStudentfeeInit
import com.talnenia.connect.model.fees.RespStudentFeeInit
import com.talnenia.connect.model.fees.RespStudentFees
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.views.fee.adapter.YourInstallmentAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class YourInstallmentsActivity : AppCompatActivity() {

    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_your_installments)

        findViewById<TextView>(R.id.tvToolbarHeading).text="Fees"

        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

    }

    override fun onResume() {
        super.onResume()
        // onResume runs after onCreate and again on every return to this screen, so this one call
        // covers both the first load and the refresh.
        callStudentFeeDetails()
    }

    fun callStudentFeeDetails(){
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqObj = ReqStudentFees()
        reqObj.orgId=Prefs.getString("my_organization","")

        userService.fetchStudentFeesDetails(token, reqObj).enqueue(object :
            Callback<ArrayList<RespStudentFees>> {
            override fun onResponse(
                call: Call<ArrayList<RespStudentFees>>,
                response: Response<ArrayList<RespStudentFees>>
            ) {
                // A null body, as from a non-success response, returns silently and keeps the list
                // already shown.
                val respObj = response.body() ?: return

                Log.i("DswrvrRESPONSE", "$respObj")

                val pendingFeesArray=ArrayList<RespStudentFees>()

                // For example, statuses true, false, false leave two fees to show. A null status
                // throws at the !!.
                for (i in 0 until respObj.size) {
                    if (!respObj[i].status!!) {
                        pendingFeesArray.add(respObj[i])
                    }
                }
                // The empty view is toggled on every response, so it hides again once new
                // installments appear.
                if (pendingFeesArray.isEmpty()) {
                    findViewById<LinearLayout>(R.id.llNoPendingPayments).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.llNoPendingPayments).visibility = View.GONE
                }

                findViewById<RecyclerView>(R.id.rvYourInstallments).layoutManager =
                    LinearLayoutManager(this@YourInstallmentsActivity)
                // The adapter receives a click callback; the tapped fee's id must be non-null, or
                // the !! throws before any request is sent.
                findViewById<RecyclerView>(R.id.rvYourInstallments).adapter =
                    YourInstallmentAdapter(
                        this@YourInstallmentsActivity,
                        pendingFeesArray
                    ) { payNowData ->
                        callStudentTransactionInit(payNowData.id!!)
                    }


            }

            // Failures show a message; the previous list and empty-state view stay as they were.
            override fun onFailure(
                call: Call<ArrayList<RespStudentFees>>,
                t: Throwable
            ) {
                Toast.makeText(this@YourInstallmentsActivity, "Error fetching fees", Toast.LENGTH_SHORT).show()

            }

        })
    }

    /**
     * This builds the same request as the deep-link screen: the saved organization id plus the
     * given fee id.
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
                // A non-success response shows a message and opens nothing.
                if(response.isSuccessful){
                    // A successful reply is expected to have a body; an empty one makes the !!
                    // throw.
                    val respObj=response.body()!!

                    Toast.makeText(this@YourInstallmentsActivity, respObj.message, Toast.LENGTH_SHORT).show()
                    val intent = Intent(this@YourInstallmentsActivity, TutorPaymentActivity::class.java)
                    intent.putExtra("type", "student")
                    intent.putExtra("studentfeeid", id)
                    intent.putExtra("razorpayOrderId", respObj.razorpayOrderId)
                    // Unlike the deep-link screen, this one does not call finish. Back returns
                    // here, and onResume then reloads the installments.
                    this@YourInstallmentsActivity.startActivity(intent)

                } else {
                    Toast.makeText(this@YourInstallmentsActivity, "Error initiating transaction", Toast.LENGTH_SHORT).show()
                }
            }

            // Network and parsing failures show the same message as a rejected reply, and nothing
            // opens.
            override fun onFailure(call: Call<RespStudentFeeInit>, t: Throwable) {
                Toast.makeText(this@YourInstallmentsActivity, "Error initiating transaction", Toast.LENGTH_SHORT).show()
            }

        })

    }

}
