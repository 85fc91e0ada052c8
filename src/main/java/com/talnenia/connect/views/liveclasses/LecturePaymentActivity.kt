/*
 * Shows a lecture's name, presenter and price taken from intent extras, then lets the user pay or
 * decline. Pay passes the Razorpay order id from the lecture_detail extra, the lecture id and the
 * channel name to LectureGatewayActivity. Decline and the toolbar back button both return to the
 * previous screen.
 */
package com.talnenia.connect.views.liveclasses

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.abc.connect.R
import com.talnenia.connect.model.liveclasses.RespCheckLiveLecture

class LecturePaymentActivity : AppCompatActivity() {
    var resp=RespCheckLiveLecture()
    var lName=""
    var lBy=""
    var lId=""
    var channelName=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lecture_payment)

        // The cast throws if the extra is missing or not a RespCheckLiveLecture. The string extras
        // below likewise throw through !! when absent.
        resp= intent.getSerializableExtra("lecture_detail") as RespCheckLiveLecture
        lName=intent.getStringExtra("lName")!!
        lBy=intent.getStringExtra("lBy")!!
        lId=intent.getStringExtra("lId")!!
        channelName=intent.getStringExtra("channel_name")!!
        findViewById<TextView>(R.id.tvLectureName).text=lName
        findViewById<TextView>(R.id.tvLectureBy).text="by $lBy"
        // The amount is held in paise, so it is divided by 100 for display. This is the same scale
        // LectureGatewayActivity multiplies by.
        findViewById<TextView>(R.id.tvAmount).text="${resp.amount!!/100} /-"
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Payment"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                super@LecturePaymentActivity.onBackPressed()
            }
        })
        findViewById<TextView>(R.id.tvPay).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent=Intent(this@LecturePaymentActivity,LectureGatewayActivity::class.java)
                // The order id comes from resp, so the gateway pays against the order the server
                // created for this lecture.
                intent.putExtra("order_id",resp.razorpayOrderId)
                intent.putExtra("lId",lId)
                intent.putExtra("channel_name",channelName)
                startActivity(intent)
                // finish means Back from the gateway skips this screen.
                finish()
            }
        })
        findViewById<TextView>(R.id.tvDecline).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                super@LecturePaymentActivity.onBackPressed()
            }
        })
    }
}
