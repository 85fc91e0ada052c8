/*
 * Shows a bottom sheet where the user picks a start date and an end date, types a reason, and
 * submits them as a leave request. Both date pickers write into one shared Calendar. Each pick
 * shows the date as yyyy-MM-dd in its text view and stores a UTC timestamp string in startDate or
 * endDate. On submit, callLeaveRequestApi checks that all three values are present and that the
 * end is not before the start, then sends the request with a bearer token read from Prefs. A 200
 * response logs an analytics event, posts a LeaveEvent on the default EventBus and closes the
 * sheet.
 */
package com.talnenia.connect.views.leave

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.model.leave.ReqRequestLeave
import com.talnenia.connect.model.leave.RespRequestLeave
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.LeaveEvent

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlinx.android.synthetic.main.leave_request_sheet.view.*

import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeaveRequestSheet: RoundedBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.leave_request_sheet,container,false)
    }

    /**
     * Injected through Koin on first access, so a Koin context must already be started when this
     * is first read.
     */
    private val weAnalytics: Analytics by inject()

    private val utils: Utils by inject()

    val userService: UserService = ApiUtils.userService
    /**
     * Shared by both pickers, so the end picker opens on whichever date was picked last. Its time
     * of day stays the moment the sheet was created, because the listeners set only year, month
     * and day.
     */
    private val myCalendar: Calendar = Calendar.getInstance()

    /**
     * Stays empty until a date is picked, and callLeaveRequestApi treats blank as missing.
     */
    var startDate:String=""
    var endDate:String=""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val startDateListener = DatePickerDialog.OnDateSetListener{_,year,month,dayOfMonth ->
            myCalendar.set(Calendar.YEAR,year)
            myCalendar.set(Calendar.MONTH,month)
            myCalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth)
            updateStartDate(this.view!!.start_date_text)
            startDate=convertDate()
        }

        val endDateListener = DatePickerDialog.OnDateSetListener{_,year,month,dayOfMonth ->
            myCalendar.set(Calendar.YEAR,year)
            myCalendar.set(Calendar.MONTH,month)
            myCalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth)
            updateEndDate(this.view!!.end_date_text)
            endDate=convertDate()
        }

        this.view!!.start_date_text.setOnClickListener {
            val datePickerDialog = context?.let { it1 ->
                DatePickerDialog(
                    it1,startDateListener,
                    myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)
                )
            }
            // Setting minDate one second before now keeps today selectable but blocks every
            // earlier day.
            datePickerDialog!!.datePicker.minDate= System.currentTimeMillis()-1000
            datePickerDialog.show()
        }

        this.view!!.end_date_text.setOnClickListener {
            val datePickerDialog = context?.let { it1 ->
                DatePickerDialog(
                    it1,endDateListener,
                    myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)
                )
            }
            datePickerDialog!!.datePicker.minDate= System.currentTimeMillis()-1000
            datePickerDialog.show()
        }

        this.view!!.btSubmit.setOnClickListener {
            callLeaveRequestApi()
        }
    }

    fun callLeaveRequestApi()
    {

        val respRequestLeave = ReqRequestLeave()

        // The token is read again on each submit, so a value stored in Prefs after the sheet
        // opened is still used.
        var token="Bearer " + Prefs.getString("token", " ")
        if(endDate.isBlank()||startDate.isBlank()||view!!.etLeaveReason.text.toString().isBlank())
        {
            utils.showMessage("Start Date , End Date and Reason are Mandatory")
        }
        else if(endDate < startDate)
        {
            // Reached when plain string order puts endDate first. That order matches time order
            // because both strings come from convertDate with the same fixed-width UTC pattern, so
            // a later day sorts after an earlier one at the first differing digit.
            utils.showMessage("End Date cannot be before Start Date")
        }
        else {

            respRequestLeave?.to = endDate
            respRequestLeave?.from=startDate
            respRequestLeave?.orgId=Prefs.getString("my_organization","")
            respRequestLeave?.reason=view!!.etLeaveReason.text.toString()
            // The analytics payload repeats the request's from, to and reason but leaves out
            // orgId.
            var properties = mutableMapOf<String, String>()
            properties["from"]=startDate
            properties["to"]=endDate
            properties["reason"]=view!!.etLeaveReason.text.toString()
            // The call runs asynchronously, and Retrofit on Android delivers these callbacks on
            // the main thread, so the toasts and dismiss inside them run on the UI thread.
            userService.requestLeave(token, respRequestLeave).enqueue(object : Callback<RespRequestLeave> {
                override fun onFailure(call: Call<RespRequestLeave>, t: Throwable) {
                    Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<RespRequestLeave>, response: Response<RespRequestLeave>) {
                    // Only status 200 counts as success. Any other status, including other 2xx
                    // codes, produces no message and leaves the sheet open.
                    if (response.code() == 200 && response.code() == 200) {
                        weAnalytics!!.track("Request Leave",properties)
                        utils.showMessage("Leave request submitted successfully")
                        // Posted before dismiss, so every subscriber on the default bus is told
                        // that a request went through.
                        EventBus.getDefault().post(LeaveEvent())
                        dismiss()
                    }
                }
            })
        }

    }
    /**
     * Formats in the device's default time zone, so the text shows the day that was picked even
     * when the stored UTC string falls on a neighbouring day.
     */
    private fun updateEndDate(end: RegularTextView?) {
        val myFormat = "yyyy-MM-dd"
        val simpleDate = SimpleDateFormat(myFormat, Locale.US)
        end!!.text=simpleDate.format(myCalendar.time)
    }

    private fun updateStartDate(start: RegularTextView?) {
        val myFormat = "yyyy-MM-dd"
        val simpleDate = SimpleDateFormat(myFormat, Locale.US)
        start!!.text=simpleDate.format(myCalendar.time)
    }

    /**
     * Formats the shared calendar in UTC with its offset, e.g. "yyyy-MM-dd HH:mm:ss +0000"; the
     * time part is whatever the calendar held, and the date part can differ from the local date.
     */
    private fun convertDate(): String{
        val simpleDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z")
        simpleDate.timeZone= TimeZone.getTimeZone("UTC")
        return simpleDate.format(myCalendar.time)
    }

}
