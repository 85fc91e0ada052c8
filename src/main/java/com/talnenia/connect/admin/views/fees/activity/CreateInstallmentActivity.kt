/*
 * Collects one cash fee installment for a single student: an amount, a description, a collection
 * date and a reminder date, then submits them through the injected view model. The student and
 * batch ids come in as intent extras and go out with both the request and the analytics events.
 * Both date pickers write into one shared calendar, and each pick is turned into two text forms:
 * dd-MM-yyyy for the screen and a UTC timestamp string for the request. When the view model's
 * success stream emits, the activity tracks the filled fee map, shows the returned message and
 * closes.
 */
package com.talnenia.connect.admin.views.fees.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.views.fees.viewmodel.AdminFeesViewModel
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.route.RouteManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.koin.android.ext.android.inject

class CreateInstallmentActivity : AppCompatActivity() {
    private val weAnalytics by inject<Analytics>()
    private val routeManager by inject<RouteManager>()
    private val adminFeesViewModel by inject<AdminFeesViewModel>()

    /**
     * Both pickers share this calendar, so picking one date moves it, and the other dialog then
     * opens on that date.
     */
    private val myCalendar = Calendar.getInstance()
    /**
     * Stays empty until a picker sets it, and the Add click refuses to submit while either date is
     * blank.
     */
    var startDate = ""
    var endDate = ""
    var studentId = ""
    var batchId = ""

    /**
     * The Add click fills this map after calling the view model, and the success observer sends it
     * as the event's properties.
     */
    private val feeMap = mutableMapOf<String, Any>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_installment)

        val tvAdminToolbarHeading = findViewById<TextView>(R.id.tvAdminToolbarHeading)
        tvAdminToolbarHeading.text = "Create Installment"
        val btAdminToolbarBack = findViewById<LinearLayout>(R.id.btAdminToolbarBack)
        btAdminToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        studentId = intent.getStringExtra("student_id") ?: ""
        batchId = intent.getStringExtra("batchID") ?: ""


        val attribute = mapOf(
            "class_id" to batchId,
            "student_id" to studentId,
        )
        weAnalytics.screenNavigated("Collect Fees - Create Installment", attribute)

        // The observer is bound to this activity's lifecycle. Each time it fires, it tracks the
        // event, toasts the server message and goes back.
        adminFeesViewModel.storeStudentFeesSuccess().observe(this, {
            weAnalytics.track("Create Installment", feeMap)
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            super.onBackPressed()
        })

        findViewById<TextView>(R.id.tvCreateBatchInstallment).setOnClickListener {
            val intent = Intent(this, CreateBatchInstallmentActivity::class.java)
            intent.putExtra("student_id", studentId)
            intent.putExtra("batchID", batchId)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            val admount = findViewById<EditText>(R.id.etAdmount).text
            // Checks run in a fixed order: amount, then description, then both dates. The first
            // failure flags the field or shows a toast and ends the click.
            if (admount.isBlank()) {
                findViewById<EditText>(R.id.etAdmount).error = "Mandatory"
                return@setOnClickListener
            }

            val desc = findViewById<EditText>(R.id.etDesc).text
            if (desc.isBlank()) {
                findViewById<EditText>(R.id.etDesc).error = "Mandatory"
                return@setOnClickListener
            }

            if (startDate.isBlank() || endDate.isBlank()) {
                Toast.makeText(
                    this,
                    "Enter valid collection and reminder date ",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            // The amount is sent as an Int, and the payment mode is always "Cash".
            adminFeesViewModel.storeStudentFees(
                Integer.parseInt(findViewById<EditText>(R.id.etAdmount).text.toString()),
                findViewById<EditText>(R.id.etDesc).text.toString(),
                "Cash",
                startDate,
                endDate,
                batchId,
                studentId
            )

            feeMap["amount"] =
                Integer.parseInt(findViewById<EditText>(R.id.etAdmount).text.toString())
            feeMap["desc"] =
                findViewById<EditText>(R.id.etDesc).text.toString()
            feeMap["collection_date"] = startDate
            feeMap["reminder_date"] = endDate

        }

        // Only the year, month and day are set, so the calendar keeps its current time of day. The
        // picked date is shown first, then stored as the UTC string.
        val startDateListener = DatePickerDialog.OnDateSetListener { _, i_year, i_monthOfYear, i_dayOfMonth ->
            myCalendar.set(Calendar.YEAR, i_year)
            myCalendar.set(Calendar.MONTH, i_monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, i_dayOfMonth)
            updateStartDate(findViewById(R.id.tvStartDate))
            startDate = convertDate()
        }

        val endDateListener = DatePickerDialog.OnDateSetListener { _, i_year, i_monthOfYear, i_dayOfMonth ->
            myCalendar.set(Calendar.YEAR, i_year)
            myCalendar.set(Calendar.MONTH, i_monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, i_dayOfMonth)
            updateEndDate(findViewById(R.id.tvEndDate))
            endDate = convertDate()
        }

        findViewById<RegularTextView>(R.id.tvStartDate).setOnClickListener {
            DatePickerDialog(
                this, startDateListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
               ).show()
        }

        findViewById<RegularTextView>(R.id.tvEndDate).setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                this, endDateListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
            )
            // Caps the reminder picker at the shared calendar's current moment. For example, after
            // a collection date of the 10th is picked, days after the 10th are disabled.
            datePickerDialog.datePicker.maxDate = myCalendar.timeInMillis
            datePickerDialog.show()

        }
    }

    /**
     * Display only, and identical to updateStartDate. The text view shows the day, not the UTC
     * string.
     */
    private fun updateEndDate(today: RegularTextView) {
        today.text = SimpleDateFormat("dd-MM-yyyy", Locale.US).format(myCalendar.time)
    }

    private fun updateStartDate(today: RegularTextView) {
        today.text = SimpleDateFormat("dd-MM-yyyy", Locale.US).format(myCalendar.time)
    }

    private fun convertDate(): String {
        // The 'Z' is a literal character, so the zone is set explicitly to make the text really
        // UTC. For example, 02:00 local on the 10th at UTC+5:30 is written as 20:30 on the 9th.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return simpleDateFormat.format(myCalendar.time)
    }
}
