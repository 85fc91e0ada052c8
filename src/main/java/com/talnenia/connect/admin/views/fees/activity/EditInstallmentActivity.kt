/*
 * Edits one fee installment handed in through the intent: the stored amount, description,
 * collection and reminder dates, payment method and paid state fill the form, and a valid save
 * sends the edited values to AdminFeesViewModel.updateStudentFees. Each date is kept in two forms:
 * the text views show a local dd-MM-yyyy label, while startDate and endDate hold the UTC timestamp
 * strings that are sent. Both date pickers write into the one shared myCalendar and derive both
 * forms from it. When feesUpdateSuccessful emits, the activity shows its message and closes.
 */
package com.talnenia.connect.admin.views.fees.activity

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.abc.connect.R
import com.talnenia.connect.admin.model.fees.RespIndividualFees
import com.talnenia.connect.admin.views.fees.viewmodel.AdminFeesViewModel
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.utils.TimeUtility

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import org.koin.android.ext.android.inject

class EditInstallmentActivity : AppCompatActivity() {
    private val routeManager: RouteManager by inject()
    private val adminFeesViewModel: AdminFeesViewModel by inject()
    private val myCalendar = Calendar.getInstance()
    var startDate = ""
    var endDate = ""
    var studentId = "5f5898ca33dbceff2501ba24"
    var batchId = "5f3da809123fc477396ecfee"
    var accountType = ""
    var status: Boolean = false

    var accountTypeAdapter: ArrayAdapter<String>? = null
    var item = RespIndividualFees()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_installment)
        val heading = findViewById<TextView>(R.id.tvAdminToolbarHeading)
        heading.text = "Edit Installment"
        val btnBack = findViewById<LinearLayout>(R.id.btAdminToolbarBack)
        btnBack.setOnClickListener {
            super.onBackPressed()
        }
        val bundle = intent.extras
        // The extras must hold a RespIndividualFees under "feesdetails"; if they are absent, the
        // !! or the cast throws before the form is filled.
        item = bundle!!.getSerializable("feesdetails") as RespIndividualFees
        findViewById<EditText>(R.id.etAmount).setText(item.amount.toString())
        findViewById<EditText>(R.id.etDesc).setText(item.description)
        findViewById<RegularTextView>(R.id.tvBatchStartDate).text =
            TimeUtility.getLocalFromUTC(item.paymentDate!!)
        findViewById<RegularTextView>(R.id.tvBatchEndDate).text =
            TimeUtility.getLocalFromUTC(item.reminderDate!!)
        // paymentDate, reminderDate and status must be non-null; seeding startDate and endDate
        // with the stored strings lets a save without touching the pickers send the original
        // dates.
        status = item.status!!
        startDate = item.paymentDate!!
        endDate = item.reminderDate!!
        val accounts: ArrayList<String> = ArrayList()
        accounts.add("CASH")
        accounts.add("UPI")
        accounts.add("ONLINE PAYMENT")
        accounts.add("CARD")
        accountTypeAdapter =
            ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accounts)
        accountTypeAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spAccountType).adapter = accountTypeAdapter
        // The stored method is shown, so an edit that leaves the list alone keeps it.
        accounts.indexOf(item.paymentType).takeIf { it >= 0 }?.let { findViewById<Spinner>(R.id.spAccountType).setSelection(it) }
        findViewById<Spinner>(R.id.spAccountType).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Spinner reports its first selection on layout, so accountType becomes the
                    // shown method even when the user never opens the list.
                    accountType = accounts[position]
                    (parent?.getChildAt(0) as? TextView)?.textSize = 12f

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        // One radio button is always checked here, which the save handler relies on when it reads
        // checkedRadioButtonId.
        if (item.status!!) {
            findViewById<RadioButton>(R.id.rbPaid).isChecked = true
        } else
            findViewById<RadioButton>(R.id.rbUnpaid).isChecked = true
        // Registered before any click, so every later emission shows its message and leaves the
        // screen.
        adminFeesViewModel.feesUpdateSuccessful()
            .observe(this, Observer {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                super.onBackPressed()
            })
        findViewById<TextView>(R.id.tvEdit).setOnClickListener {
            // Checks run in order (amount, then description, then dates), and only the first
            // failing one reports.
            if (findViewById<EditText>(R.id.etAmount).text.isNotBlank()) {
                if (findViewById<EditText>(R.id.etDesc).text.isNotBlank()) {
                    if (startDate.isNotBlank() && endDate.isNotBlank()) {
                        // Because a button was checked in onCreate, this id resolves to a real
                        // RadioButton.
                        val selectedId: Int =
                            findViewById<RadioGroup>(R.id.rdGrp).checkedRadioButtonId
                        val radioButton =
                            findViewById<View>(selectedId) as RadioButton
                        val selText = radioButton.text
                        // The status comes from the visible label: "Paid" gives true, and "Unpaid"
                        // or any other text gives false.
                        status = selText == "Paid"
                        // The amount is parsed as Int, so "1500" sends 1500; text that is not a
                        // plain integer makes toInt throw NumberFormatException.
                        adminFeesViewModel.updateStudentFees(
                            findViewById<EditText>(R.id.etAmount).text.toString().toInt(),
                            findViewById<EditText>(R.id.etDesc).text.toString(),
                            accountType,
                            startDate,
                            endDate,
                            item.id!!, status
                        )
                    } else {
                        Toast.makeText(this, "Enter valid collection and reminder date ", Toast.LENGTH_SHORT)
                            .show()
                    }
                } else {
                    findViewById<EditText>(R.id.etDesc).error = "Mandatory"
                }
            } else {
                findViewById<EditText>(R.id.etAmount).error = "Mandatory"
            }

        }
        // Both listeners set only the year, month and day on the shared myCalendar, so its time of
        // day stays at the moment the activity was created.
        val startBatch =
            OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar[Calendar.YEAR] = year
                myCalendar[Calendar.MONTH] = monthOfYear
                myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                updateStartDate(findViewById<RegularTextView>(R.id.tvBatchStartDate))
                // The label is drawn first and the UTC string second, and both read the same
                // calendar state.
                startDate = convertDate()
            }
        val endBatch =
            OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar[Calendar.YEAR] = year
                myCalendar[Calendar.MONTH] = monthOfYear
                myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                updateEndDate(findViewById<RegularTextView>(R.id.tvBatchEndDate))
                endDate = convertDate()
            }
        findViewById<RegularTextView>(R.id.tvBatchStartDate).setOnClickListener {
            // The dialog opens on myCalendar's date, which is today until a date is picked and the
            // last picked date afterwards, not the stored payment date.
            DatePickerDialog(
                this, startBatch, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
        findViewById<RegularTextView>(R.id.tvBatchEndDate).setOnClickListener {
            val dialog = DatePickerDialog(
                this, endBatch, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
            )
            // The reminder cannot be later than the date myCalendar holds at that moment, which
            // after a collection-date pick is that chosen day.
            dialog.datePicker.maxDate = myCalendar.timeInMillis
            dialog.show()
        }
    }
    /**
     * Calendar months are zero-based, but the "MM" pattern prints them one-based, so a picked
     * monthOfYear of 2 shows as 03.
     */
    private fun updateEndDate(rgtTextBox: RegularTextView) {
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        rgtTextBox.text = sdf.format(myCalendar.time)
    }
    private fun updateStartDate(rgtTextBox: RegularTextView) {
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        rgtTextBox.text = sdf.format(myCalendar.time)
    }

    // Formats the selected calendar date as a UTC timestamp string
    private fun convertDate(): String {
        // The date is shifted to UTC together with its time of day, so the UTC day can differ from
        // the picked one; for example, 02:00 local time in a UTC+05:30 zone becomes 20:30 on the
        // previous day.
        val sdf =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val finalDate: String = sdf.format(myCalendar.time)
        return finalDate
    }
}
