/*
 * Lists Attendance records, each row showing Present in the correct colour or Absent in the
 * incorrect colour, plus the record's timestamp reformatted for display. onBindViewHolder converts
 * the date string through parseTimeFromString before handing it to the holder, so formatting runs
 * on every bind rather than once per record. parseTimeFromString reads the timestamp as UTC and
 * formatDateToString renders it in the IST zone. A string that fails to parse yields a fixed error
 * text instead of throwing.
 */
package com.talnenia.connect.ui.parent.profile.attendance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.user.Attendance
import kotlinx.android.extensions.LayoutContainer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class AttendanceAdapter(private val repositories: List<Attendance>, private val context: Context, private val onClick: (Attendance) -> Unit) : RecyclerView.Adapter<AttendanceAdapter.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(repositories[position], context, parseTimeFromString(repositories[position].date))
    }

    override fun getItemCount(): Int = repositories.size

    class ViewHolder(override val containerView: View, val onClick: (Attendance) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(repository: Attendance, context: Context, day: String) {

           // Text and colour are set in both branches, since a recycled row may still carry the
           // status and colour of the record it showed earlier.
           if(repository.present) {
                containerView.findViewById<RegularTextView>(R.id.attendance_status_text).text = "Present"
               containerView.findViewById<RegularTextView>(R.id.attendance_status_text).setTextColor(ContextCompat.getColor(context, R.color.correct_color))
            } else {
               containerView.findViewById<RegularTextView>(R.id.attendance_status_text).text = "Absent"
               containerView.findViewById<RegularTextView>(R.id.attendance_status_text).setTextColor(ContextCompat.getColor(context, R.color.incorrect_color))

           }


            containerView.findViewById<RegularTextView>(R.id.date_text).text = day

            containerView.setOnClickListener { onClick(repository) }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_attendance, parent, false)
        return ViewHolder(view, onClick)
    }

    /**
     * Expects a timestamp with milliseconds and a trailing Z. For example, a time part of
     * 10:15:30.000 read as UTC comes out as 03:45:30 PM in IST, which is five and a half hours
     * ahead.
     */
    fun parseTimeFromString(time: String): String {
        val inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        val outputPattern = "dd-MMM-yyyy       hh:mm:ss a"
        val inputFormat = SimpleDateFormat(inputPattern)
        // The quoted Z is matched as literal text and does not set the zone, so UTC has to be set
        // explicitly here or the device zone would be used.
        inputFormat.timeZone = TimeZone.getTimeZone("UTC")
        // This value is returned unchanged when parse throws ParseException, so the row shows this
        // text instead of crashing.
        var dateTime = "Error parsing date"

        try {
            val date = inputFormat.parse(time)
            dateTime = formatDateToString(date, outputPattern,"IST")
        } catch (e: ParseException) {
        }
        return dateTime
    }

    /**
     * Renders date in the named zone. TimeZone.getTimeZone returns GMT for an id it does not
     * recognise, so a misspelt zone formats in GMT without any error.
     */
    fun formatDateToString(date: Date?, format: String, myTimeZone: String): String {
        // No locale is given, so month abbreviations and the AM/PM marker follow the device's
        // default locale.
        val simpleDateFormat = SimpleDateFormat(format)

        var onlineTimeZone = myTimeZone


        // An empty zone name falls back to the device's time zone
        if (onlineTimeZone.trim { it <= ' ' }.equals("", ignoreCase = true)) {
            val calendar = Calendar.getInstance()
            onlineTimeZone = calendar.timeZone.id
        }

        simpleDateFormat.timeZone = TimeZone.getTimeZone(onlineTimeZone)
        return simpleDateFormat.format(date)
    }
}
