/*
 * Shows a student's attendance percentage for one batch and lets the parent try what-if changes to
 * it. onCreate reads the present and total counts from the launching intent and shows their ratio
 * as text, a progress bar and a color band. It also wires four buttons that add or remove
 * hypothetical attended or missed classes; each click recomputes all three from the temp counters.
 * Two date pickers fill the start and end text views, and the fetch button passes those strings to
 * ProfileViewModel. Its LiveData observers then fill the recycler, or hide the progress bar and
 * show a message.
 */
package com.talnenia.connect.ui.parent.profile.attendance

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_attendance.*
import org.koin.android.ext.android.inject

class AttendanceActivity : AppCompatActivity() {

    /**
     * Assigned only when a non-empty attendance list arrives; each such emission builds a new
     * adapter that replaces the old one.
     */
    private lateinit var attendanceAdapter: AttendanceAdapter
    private val toolbarHelper : ToolbarHelper by inject()
    /**
     * Starts at the current date and time, so the start picker opens on today until a date is chosen.
     */
    private val myCalendar = Calendar.getInstance()!!
    /**
     * Holds the chosen end date; once the end text is filled, the start picker uses it as its
     * maximum date.
     */
    private val endCalendar = Calendar.getInstance()!!
    private val profileViewModel : ProfileViewModel by inject()
    private val utils : Utils by inject()

    /**
     * Overwritten in onCreate from the "present" and "total" extras (default 0), so these starting
     * values are never what the screen shows.
     */
    var attended = 5
    var totalCount = 10
    /**
     * Counts of hypothetical missed and attended classes added with the buttons; the decrement
     * buttons never take them below zero.
     */
    var missCount = 0
    var attendCount = 0
    /**
     * Working numerator and denominator for the what-if percentage, seeded from attended and
     * totalCount in onCreate and changed by every button click.
     */
    var tempNewAttended = 0
    var tempTotalCnt = 0
    var tempAttendCount = 0
    var tempMissCount = 0
    var tempAttended = 0
    var tempMiss = 0
    var batchid = ""
    var batchName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance)


        // The !! makes a launch without the "batchid" or "batch" string extra throw
        // NullPointerException here.
        batchid = intent.getStringExtra("batchid")!!
        attended = intent.getIntExtra("present",0)
        totalCount = intent.getIntExtra("total",0)
        batchName = intent.getStringExtra("batch")!!


        tvToolbarHeading.setText(batchName)
        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        // The also calls copy the counts into the temp fields while passing them on, so what-if
        // clicks start from the real figures. For example, present 4 and total 6 give
        // 66.66666666666667.
        var attPercentage = fDiv(attended.also { tempNewAttended = it },
            totalCount.also { tempTotalCnt = it }) * 100

        tvBatchNm.text = batchName
        // Longer strings are cut to four characters and a trailing dot is dropped:
        // 66.66666666666667 becomes 66.6%, 100.0 becomes 100%, and 50.0 stays 50.0%. Shorter
        // strings, such as NaN, are shown whole.
        if(attPercentage.toString().length > 3) {
            attPercent.text = attPercentage.toString().take(4).trimEnd('.') + "%"
        }else{
            attPercent.text = attPercentage.toString() + "%"
        }

        // The first if and the following if/else-if cover disjoint bands (80 and up, 75 to under
        // 80, below 75), so at most one color pair is applied. NaN fails every comparison and
        // leaves the colors unchanged.
        if (attPercentage >= 80){
            attPercent.setTextColor(Color.parseColor("#44f0a0"))
            progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"),Color.parseColor("#44f0a0"))
        }
        if (attPercentage >= 75 && attPercentage < 80){
            attPercent.setTextColor(Color.parseColor("#ffda2d"))
            progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"),Color.parseColor("#ffda2d"))
        } else if (attPercentage < 75){
            attPercent.setTextColor(Color.parseColor("#ff7e62"))
            progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"),Color.parseColor("#ff7e62"))
        }
        // toInt truncates, so 66.67 fills the bar to 66.
        progress_bar_1.setProgress(attPercentage.toInt())


        // An extra attended class raises both the numerator and the denominator: 5 of 10 becomes 6
        // of 11, shown as 54.5%.
        attendInc.setOnClickListener {
            attend.text = "ATTEND " + ++attendCount
            tempNewAttended++
            tempTotalCnt++
            attPercentage = fDiv(tempNewAttended, tempTotalCnt) * 100

            if(attPercentage.toString().length > 3) {
                attPercent.text =  attPercentage.toString().take(4).trimEnd('.') + "%"
            }else{
                attPercent.text = attPercentage.toString() + "%"
            }
            progress_bar_1.setProgress(attPercentage.toInt())

            if (attPercentage >= 80){
                attPercent.setTextColor(Color.parseColor("#44f0a0"))
                progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"),Color.parseColor("#44f0a0"))
            }
            if (attPercentage >= 75 && attPercentage < 80){
                attPercent.setTextColor(Color.parseColor("#ffda2d"))
                progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"),Color.parseColor("#ffda2d"))
            } else if (attPercentage < 75){
                attPercent.setTextColor(Color.parseColor("#ff7e62"))
                progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"),Color.parseColor("#ff7e62"))
            }

        }

        // Guarded by attendCount, so only classes added with attendInc can be taken back; this
        // keeps tempNewAttended and tempTotalCnt from dropping below the intent's figures.
        attendDec.setOnClickListener {
            if (attendCount > 0) {
                attend.text = "ATTEND " + --attendCount
                tempNewAttended--
                tempTotalCnt--


                attPercentage = fDiv(tempNewAttended, tempTotalCnt) * 100
                if(attPercentage.toString().length > 3) {
                    attPercent.text =  attPercentage.toString().take(4).trimEnd('.') + "%"
                }else{
                    attPercent.text = attPercentage.toString() + "%"
                }
                progress_bar_1.setProgress(attPercentage.toInt())
                if (attPercentage >= 80){
                    attPercent.setTextColor(Color.parseColor("#44f0a0"))
                    progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"),Color.parseColor("#44f0a0"))
                }
                if (attPercentage >= 75 && attPercentage < 80){
                    attPercent.setTextColor(Color.parseColor("#ffda2d"))
                    progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"),Color.parseColor("#ffda2d"))
                } else if (attPercentage < 75){
                    attPercent.setTextColor(Color.parseColor("#ff7e62"))
                    progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"),Color.parseColor("#ff7e62"))
                }
            }
        }

        // A missed class grows only the denominator: 5 of 10 becomes 5 of 11, shown as 45.4%
        // because the text is cut, not rounded.
        missInc.setOnClickListener {
            miss.text = "MISS " + ++missCount
            ++tempTotalCnt
            attPercentage = fDiv(tempNewAttended, tempTotalCnt) * 100
            if(attPercentage.toString().length > 3) {
                attPercent.text =  attPercentage.toString().take(4).trimEnd('.') + "%"
            }else{
                attPercent.text = attPercentage.toString() + "%"
            }
            progress_bar_1.setProgress(attPercentage.toInt())
            if (attPercentage >= 80){
                attPercent.setTextColor(Color.parseColor("#44f0a0"))
                progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"),Color.parseColor("#44f0a0"))
            }
            if (attPercentage >= 75 && attPercentage < 80){
                attPercent.setTextColor(Color.parseColor("#ffda2d"))
                progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"),Color.parseColor("#ffda2d"))
            } else if (attPercentage < 75){
                attPercent.setTextColor(Color.parseColor("#ff7e62"))
                progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"),Color.parseColor("#ff7e62"))
            }
        }

        // Undoes only misses added with missInc, and leaves tempNewAttended alone.
        missDec.setOnClickListener {
            if (missCount > 0) {
                miss.text = "MISS " + --missCount
                tempTotalCnt--
                attPercentage = fDiv(tempNewAttended, tempTotalCnt) * 100
                if(attPercentage.toString().length > 3) {
                    attPercent.text =  attPercentage.toString().take(4).trimEnd('.') + "%"
                }else{
                    attPercent.text = attPercentage.toString() + "%"
                }
                progress_bar_1.setProgress(attPercentage.toInt())
                if (attPercentage >= 80){
                    attPercent.setTextColor(Color.parseColor("#44f0a0"))
                    progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"),Color.parseColor("#44f0a0"))
                }
                if (attPercentage >= 75 && attPercentage < 80){
                    attPercent.setTextColor(Color.parseColor("#ffda2d"))
                    progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"),Color.parseColor("#ffda2d"))
                } else if (attPercentage < 75){
                    attPercent.setTextColor(Color.parseColor("#ff7e62"))
                    progress_bar_1.setProgressColors(Color.parseColor("#d6d6d6"),Color.parseColor("#ff7e62"))
                }
            }
        }

        // The start picker writes into myCalendar and the end picker into endCalendar.
        val startDate = DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, month)
            myCalendar.set(Calendar.DAY_OF_MONTH, day)
            // Writes the formatted date into the text view that the getAttendance click later
            // reads.
            updateStartDate(start_date_text)
        }

        val endDate = DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
            endCalendar.set(Calendar.YEAR, year)
            endCalendar.set(Calendar.MONTH, month)
            endCalendar.set(Calendar.DAY_OF_MONTH, day)
            updateEndDate(end_date_text)
        }




        start_date_text.setOnClickListener {
            DatePickerDialog(
                this@AttendanceActivity,
                startDate,
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
            ).apply {
                // A blank end text means no end date has been chosen yet, so until then the start
                // picker has no upper limit.
                if (this@AttendanceActivity.end_date_text.text.isNotBlank()) this.datePicker.maxDate = endCalendar.timeInMillis
            }.show()
        }

        end_date_text.setOnClickListener {
            DatePickerDialog(
                this@AttendanceActivity,
                endDate,
                endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.MONTH),
                endCalendar.get(Calendar.DAY_OF_MONTH)
            ).apply {

                // The end dialog cannot go earlier than whatever date myCalendar holds, which is
                // the start date once one is picked.
                this.datePicker.minDate = myCalendar.timeInMillis

            }.show()
        }

        getAttendance.setOnClickListener {
            val getStartAtt = start_date_text.text.toString()
            val getEndAtt = end_date_text.text.toString()
            // The batch id sent comes from the saved "current_batch_id" preference (an empty
            // string if absent), not from the batchid extra.
            val currentBatchId : String = Prefs.getString("current_batch_id", "")
            // The pickers are the only code here that fills both texts, so non-blank means both
            // dates were chosen. The progress bar stays visible until one of the observers below
            // hides it.
            if (getStartAtt.isNotBlank() && getEndAtt.isNotBlank()) {
                profileViewModel.getStudentAttendance(getStartAtt, getEndAtt, currentBatchId)
                progressBar.visibility = View.VISIBLE
            } else {
                utils.showSnack("Please select both start and end date", attendance_layout)
            }
        }

        profileViewModel.attendanceDataUser().observe(this, Observer {
            // A null value is ignored and leaves the progress bar as it is.
            if (it != null) {
                if (it.isNotEmpty()) {
                    progressBar.visibility = View.GONE
                    // Only the first element's attendance list is shown, and the item callback
                    // does nothing.
                    attendanceAdapter = AttendanceAdapter(it[0].attendance, applicationContext) { }
                    my_attendance_recycler.layoutManager = LinearLayoutManager(this@AttendanceActivity)
                    my_attendance_recycler.adapter = attendanceAdapter
                    progressBar.visibility = View.GONE
                } else {
                    progressBar.visibility = View.GONE
                    utils.showSnack("No attendance record", attendance_layout)
                }
            }
        })

        // Every error emission hides the progress bar, even a null one, but only a non-null
        // message is shown.
        profileViewModel.profileError().observe(this, Observer {
            progressBar.visibility = View.GONE
            if (it != null)
                utils.showMessage(it)
        })
    }

    private fun updateEndDate(textView: RegularTextView) {
        val myFormat = "yyyy-MM-dd"
        // Locale.US keeps the yyyy-MM-dd digits in ASCII whatever the device locale, which matters
        // because getAttendance sends this text as it is.
        val dateFormat = SimpleDateFormat(myFormat, Locale.US)
        textView.text = dateFormat.format(endCalendar.time)
    }

    private fun updateStartDate(textView: RegularTextView) {
        val myFormat = "yyyy-MM-dd"
        val dateFormat = SimpleDateFormat(myFormat, Locale.US)
        textView.text = dateFormat.format(myCalendar.time)
    }

    override fun onDestroy() {
        super.onDestroy()
        profileViewModel.disposeElements()
    }

    private fun roundOffDecimal(number: Double): Double? {
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.ROOT))
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }

    /**
     * Divides as Double, so a zero total gives NaN or Infinity instead of throwing. Callers
     * multiply the result by 100 to get a percentage.
     */
    private fun fDiv(num1: Int, num2: Int): Double {
        return (num1.toDouble() / num2)
    }

}
