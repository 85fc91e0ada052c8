/*
 * Shows a student's payment history: every fee whose status is true, fetched once when the screen
 * is created. The screen also sends a WebEngage analytics event for the visit, plus a "Fetch
 * Payments" event listing the same fees. The no-payments view appears when there is no body, when
 * no fee has a true status, or when the request fails. Otherwise a RecyclerView backed by
 * PaymentHistoryAdapter shows the list.
 */
package com.talnenia.connect.views.fee.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.model.fees.ReqStudentFees
import com.talnenia.connect.model.fees.RespStudentFees
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.views.fee.adapter.PaymentHistoryAdapter
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentHistoryActivity : AppCompatActivity() {

    val userService: UserService = ApiUtils.getUserService()

    /**
     * Koin resolves this lazily, on first use in onCreate.
     */
    private val weAnalytics: Analytics by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_history)
        weAnalytics.screenNavigated("Payments")
        findViewById<TextView>(R.id.tvToolbarHeading).text="Payments"

        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        // The fetch runs only from onCreate, so coming back to this screen does not reload the
        // list.
        callStudentFeeDetails()
    }

    fun callStudentFeeDetails(){
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqObj = ReqStudentFees()
        reqObj.orgId = Prefs.getString("my_organization", "")

        userService.fetchStudentFeesDetails(token, reqObj).enqueue(object :
            Callback<ArrayList<RespStudentFees>> {
            override fun onResponse(
                call: Call<ArrayList<RespStudentFees>>,
                response: Response<ArrayList<RespStudentFees>>
            ) {
                // A missing body shows the empty view and returns early; no analytics event is
                // sent in that case. Retrofit gives a null body for non-success responses.
                val respObj = response.body() ?: run {
                    findViewById<LinearLayout>(R.id.llNoPayments).visibility = View.VISIBLE
                    return
                }
                val eventAttributes: MutableMap<String, Any> = LinkedHashMap()
                var pendingPayments=ArrayList<Map<String,String>>()
                val paidPayments=ArrayList<RespStudentFees>()

                // For example, fees with statuses true, false, true put two fees in the list and
                // two maps in the event. A null status throws at the !!.
                for (i in 0 until respObj.size) {
                    if (respObj[i].status!!) {
                        paidPayments.add(respObj[i])
                        // String templates turn a null field into the text "null" rather than
                        // leaving it out.
                        pendingPayments.add(mapOf(
                            "amount" to "${respObj[i].amount}",
                            "desc" to "${respObj[i].description}",
                            "fees_id" to "${respObj[i].id}",
                            "reminder_date" to "${respObj[i].reminderDate}",
                            "payment_date" to "${respObj[i].paymentDate}"
                        ))
                    }
                }

                eventAttributes["pending_payments"]=pendingPayments

                // This event is sent for every response that has a body, including one where the
                // list is empty.
                weAnalytics.track("Fetch Payments", eventAttributes);


                if (paidPayments.isEmpty()) {
                    findViewById<LinearLayout>(R.id.llNoPayments).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.llNoPayments).visibility = View.GONE
                }

                // The layout manager and adapter are set again on each response, replacing any
                // earlier list.
                findViewById<RecyclerView>(R.id.rvPaymentHistory).layoutManager =
                    LinearLayoutManager(this@PaymentHistoryActivity)
                findViewById<RecyclerView>(R.id.rvPaymentHistory).adapter =
                    PaymentHistoryAdapter(this@PaymentHistoryActivity, paidPayments)

            }

            override fun onFailure(
                call: Call<ArrayList<RespStudentFees>>,
                t: Throwable
            ) {
                Log.i("kuhdku","iugfiehi")
                // The error itself is only logged; the user sees the same empty view as when no
                // payments exist.
                findViewById<LinearLayout>(R.id.llNoPayments).visibility = View.VISIBLE
            }

        })
    }
}
