/*
 * Lets an admin create a fee installment for one class by entering an amount, a description, a
 * collection date and a reminder date. Tapping tvAdd asks the view model for account approval. Its
 * success observer checks the fields and calls storeBatchFee, and the store-success observer logs
 * the event, shows the returned message and closes the screen. Both date pickers write into one
 * shared calendar, and the display text, the UTC strings sent and the millis that bound the other
 * picker are all read from it.
 */
package com.talnenia.connect.admin.views.fees.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import com.survicate.surveys.Survicate
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.views.fees.viewmodel.AdminFeesViewModel
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.route.RouteManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.android.synthetic.main.activity_create_batch_installment.*
import org.koin.android.ext.android.inject

class CreateBatchInstallmentActivity : AppCompatActivity() {

    private val weAnalytics: Analytics by inject()
    private val routeManager: RouteManager by inject()

    var isShowing = false

    private val adminFeesViewModel: AdminFeesViewModel by inject()

    var batchId: String = ""

    /**
     * Both pickers share this calendar. Each pick overwrites only year, month and day, so the time
     * of day stays the one taken when the activity was created, and the sent strings carry that
     * time.
     */
    private val myCalendar = Calendar.getInstance()
    var startDate: String = ""
    var endDate: String = ""
    /**
     * Millis of the picked collection and reminder dates. They stay null until picked and then
     * bound the opposite picker.
     */
    private var collectionMillis: Long? = null
    private var reminderMillis: Long? = null

    private val SCREEN_NAME = "FeesScreen"
    /**
     * Filled when the fee is sent, and read by the store-success observer for the analytics event.
     */
    private val feeMap = mutableMapOf<String, Any>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_batch_installment)

        Survicate.enterScreen(SCREEN_NAME)

        val tvAdminToolbarHeading = findViewById<TextView>(R.id.tvAdminToolbarHeading)
        tvAdminToolbarHeading.text = "Create Class Installment"

        val btAdminToolbarBack = findViewById<LinearLayout>(R.id.btAdminToolbarBack)
        btAdminToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        // Falls back to an empty string when the intent has no batchID extra.
        batchId = intent.getStringExtra("batchID") ?: ""

        weAnalytics.track(
            "Collect Fees - Create Batch Installment", mutableMapOf<String, Any>(
                "class_id" to batchId,
            )
        )

        // Sends feeMap as filled by the approval observer, shows the returned messages and leaves
        // the screen.
        adminFeesViewModel.storeBatchFeeSuccess().observe(this) {
            weAnalytics.track(
                "Create Batch Installment",
                feeMap
            )
            Toast.makeText(this, it.messages, Toast.LENGTH_SHORT).show()
            super.onBackPressed()
        }

        adminFeesViewModel.bankAccountValidityError().observe(this) {
            Toast.makeText(this, it.toString(), Toast.LENGTH_SHORT).show()
        }

        // Checks run only after approval succeeds, in the order amount, description, dates, so
        // each tap flags only the first missing field.
        adminFeesViewModel.accountApprovalSuccess().observe(this) {
            if (etAmount.text.isNotBlank()) {
                if (etDesc.text.isNotBlank()) {
                    if (tvBatchStartDate.text.isNotBlank() && tvBatchEndDate.text.isNotBlank()) {
                        // The collection date goes as startDate and the reminder date as endDate,
                        // both as UTC strings from convertDate, and mode is fixed to cash.
                        adminFeesViewModel.storeBatchFee(
                            etAmount.text.toString().toInt(),
                            etDesc.text.toString(),
                            mode = "cash",
                            startDate,
                            endDate,
                            batchId
                        )

                        feeMap["amount"] = etAmount.text.toString().toInt()
                        feeMap["desc"] = etDesc.text.toString()
                        feeMap["collection_date"] = startDate
                        feeMap["reminder_date"] = endDate
                    } else {
                        Toast.makeText(this, "Enter valid collection and reminder date ", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    etDesc.error = "Mandatory"
                }
            } else {
                etAmount.error = "Mandatory"
            }
        }

        adminFeesViewModel.accountApprovalError().observe(this) {
            Toast.makeText(
                this,
                "Account Approval Pending !!",
                Toast.LENGTH_SHORT
            ).show()
        }

        // Only starts the approval check; the fee is stored later by the approval observer.
        tvAdd.setOnClickListener {
            adminFeesViewModel.accountApproval()
        }

        val startDateListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            myCalendar.set(Calendar.YEAR, year)
            // Month is zero-based, so index 2 is shown as 03 by dd-MM-yyyy.
            myCalendar.set(Calendar.MONTH, month)
            myCalendar.set(Calendar.DAY_OF_MONTH, day)
            updateStartDate(tvBatchStartDate)
            // convertDate must run after the three set calls, because it reads myCalendar as it is
            // at that moment.
            startDate = convertDate()
            collectionMillis = myCalendar.timeInMillis
        }

        val endDateListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, month)
            myCalendar.set(Calendar.DAY_OF_MONTH, day)
            updateEndDate(tvBatchEndDate)
            endDate = convertDate()
            reminderMillis = myCalendar.timeInMillis
        }

        tvBatchStartDate.setOnClickListener {
            // Opens at whichever date was picked last in either picker, since both share
            // myCalendar.
            DatePickerDialog(this, startDateListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH))
                .apply {
                    // A collection date can't be earlier than a reminder date that is already
                    // picked.
                    reminderMillis?.let { datePicker.minDate = it }
                }.show()
        }

        tvBatchEndDate.setOnClickListener {
            DatePickerDialog(this, endDateListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH))
                .apply {
                     // the reminder date can't be later than the collection date
                     collectionMillis?.let { datePicker.maxDate = it }
                }.show()
        }
    }

    private fun updateEndDate(textView: RegularTextView) {
        val myFormat = "dd-MM-yyyy"
        // Formats for display only; the value sent is built separately by convertDate.
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        textView.text = sdf.format(myCalendar.time)
    }

    private fun updateStartDate(textView: RegularTextView) {
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        textView.text = sdf.format(myCalendar.time)
    }

    private fun convertDate(): String {
        val pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        // The 'Z' is literal text, so the zone is set to UTC to make the suffix hold. The day can
        // then differ from the picked local day when the kept time of day crosses midnight in UTC.
        val sdf = SimpleDateFormat(pattern)
        sdf.timeZone = TimeZone.getTimeZone("UTC")

        return sdf.format(myCalendar.time)
    }

    override fun onResume() {
        super.onResume()
        // Rechecks the bank account on each resume; only its error is observed here, shown as a
        // toast.
        adminFeesViewModel.bankAccountValidity()
    }

    override fun onDestroy() {
        super.onDestroy()
        adminFeesViewModel.disposeElements()
        // Pairs with the enterScreen call in onCreate.
        Survicate.leaveScreen(SCREEN_NAME)
    }

}
