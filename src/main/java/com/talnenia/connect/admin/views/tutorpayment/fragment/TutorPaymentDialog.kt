/*
 * A bottom sheet shows a fee amount and, when Pay is tapped, asks the server to start either a
 * tutor or a student fee payment, then opens TutorPaymentActivity with the fee id and the order id
 * the server returns. The constructor's type string decides two things: whether the title is shown
 * and which init call runs. The flag decides whether the close icon is usable and whether the
 * expired styling is applied. After a 200 response while the fragment is still attached, the sheet
 * calls mListener.click(1), starts the activity and dismisses itself. The close icon also sends
 * click(1) before dismissing.
 */
package com.talnenia.connect.admin.views.tutorpayment.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.abc.connect.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.tutorpayment.ReqTutorPaymentInit
import com.talnenia.connect.admin.model.tutorpayment.RespTutorPaymentInit
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity
import com.talnenia.connect.model.fees.ReqStudentfeeInit
import com.talnenia.connect.model.fees.RespStudentFeeInit
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ViewUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * All values come in through the constructor. id is sent as tutorFeeId or studentFeeId, depending
 * on type, and is passed on to the payment activity.
 */
class TutorPaymentDialog(
    var id: String,
    var flag: Int,
    var type: String,
    val days: Int,
    var amount: Int,
    val mListener: EventListeners
) : BottomSheetDialogFragment() {

    /**
     * The service is fetched once, when the fragment instance is created, and both init calls
     * share it.
     */
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tutor_payment_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A type other than "tutor" or "student" leaves the title as the layout defines it, and
        // also makes the Pay button do nothing.
        when (type) {
            "tutor" -> {
                ViewUtils.show(requireView().findViewById<TextView>(com.abc.connect.R.id.tvTitle))
            }
            "student" -> {
                ViewUtils.hide(requireView().findViewById<TextView>(com.abc.connect.R.id.tvTitle))
            }
        }

        // The integer is appended as it is, so an amount of 500 shows "Pay ₹500".
        requireView().findViewById<TextView>(com.abc.connect.R.id.tvPayNow).text = "Pay ₹" + amount


        // Any flag other than 1 or 2 leaves the close icon and the days text as the layout defines
        // them.
        when (flag) {
            1 -> {
                requireView().findViewById<ImageView>(com.abc.connect.R.id.imgClose).visibility = View.VISIBLE
                requireView().findViewById<TextView>(com.abc.connect.R.id.tvDays).text = "$days day(s)"
            }
            2 -> {
                // An INVISIBLE view takes no taps, so with flag 2 the close icon can no longer
                // dismiss the sheet, though it keeps its space in the layout.
                requireView().findViewById<ImageView>(com.abc.connect.R.id.imgClose).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(com.abc.connect.R.id.tvDays).text = "$days day(s)"
                requireView().findViewById<TextView>(com.abc.connect.R.id.tvDays).setTextColor(Color.parseColor("#DC644A"))
                requireView().findViewById<TextView>(com.abc.connect.R.id.tvTitle).text = "You Subscription has expired"
                requireView().findViewById<TextView>(com.abc.connect.R.id.tvTitle).setTextColor(Color.parseColor("#DC644A"))
            }
        }

        requireView().findViewById<ImageView>(com.abc.connect.R.id.imgClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The close path sends the same value, 1, that a successful init sends. The
                // listener cannot tell the two apart by this argument.
                mListener.click(1)
                dismiss()
            }
        })

        requireView().findViewById<TextView>(com.abc.connect.R.id.tvPayNow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                when (type) {
                    "tutor" -> {
                        callTransactionInit(id)
                    }
                    "student" -> {
                        callStudentTransactionInit(id)
                    }
                }
            }
        })

    }

    override fun onStart() {
        super.onStart()
    }

    fun callTransactionInit(id: String) {
        // When no token is stored, the header becomes "Bearer" followed by the single-space
        // default.
        val token: String = "Bearer " + Prefs.getString("token", " ")
        val req = ReqTutorPaymentInit()
        req.orgId = Prefs.getString("my_organization", "")
        req.tutorFeeId = id
        userService.initTutorPayment(token, req).enqueue(object : Callback<RespTutorPaymentInit> {
            override fun onFailure(call: Call<RespTutorPaymentInit>, t: Throwable) {
                // onFailure runs only when the request itself fails. A non-200 reply goes to
                // onResponse and is dropped with no message. A duration of 0 is
                // Toast.LENGTH_SHORT.
                Toast.makeText(context, "Error initiating transaction", 0).show()
            }

            override fun onResponse(
                call: Call<RespTutorPaymentInit>,
                response: Response<RespTutorPaymentInit>
            ) {
                // The isAdded check keeps startActivity and dismiss from running on a fragment
                // that is no longer attached, since both need an attached fragment. The !! throws
                // if a 200 reply has an empty body.
                if (response.code() == 200 && isAdded) {
                    val body = response.body()!!
                    Toast.makeText(context, body.message, 0).show()
                    mListener.click(1)
                    val intent = Intent(context, TutorPaymentActivity::class.java)
                    intent.putExtra("type", "tutor")
                    // The fee id key differs by flow, "tutorfeeId" here and "studentfeeid" in the
                    // student path, so the activity must read the key that matches the "type"
                    // extra.
                    intent.putExtra("tutorfeeId", id)
                    intent.putExtra("razorpayOrderId", body.razorpayOrderId)
                    startActivity(intent)
                    dismiss()
                }
            }

        })
    }

    /**
     * This mirrors callTransactionInit but builds a ReqStudentfeeInit, calls studentPaymentInit
     * and tags the intent as "student".
     */
    fun callStudentTransactionInit(id: String) {
        val token: String = "Bearer " + Prefs.getString("token", " ")
        val req = ReqStudentfeeInit()
        req.orgId = Prefs.getString("my_organization", "")
        req.studentFeeId = id
        userService.studentPaymentInit(token, req).enqueue(object : Callback<RespStudentFeeInit> {
            override fun onFailure(call: Call<RespStudentFeeInit>, t: Throwable) {
                Toast.makeText(context, "Error initiating transaction", 0).show()
            }

            override fun onResponse(
                call: Call<RespStudentFeeInit>,
                response: Response<RespStudentFeeInit>
            ) {
                if (response.code() == 200 && isAdded) {
                    val body = response.body()!!
                    Toast.makeText(context, body.message, 0).show()
                    mListener.click(1)
                    val intent = Intent(context, TutorPaymentActivity::class.java)
                    intent.putExtra("type", "student")
                    intent.putExtra("studentfeeid", id)
                    intent.putExtra("razorpayOrderId", body.razorpayOrderId)
                    startActivity(intent)
                    dismiss()
                }
            }

        })
    }
}
