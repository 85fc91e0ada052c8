package com.talnenia.connect.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Converts the backend's UTC timestamps for display and compares them with the device's clock.
 * Timestamps are read in the forms the app sends: "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
 * "yyyy-MM-dd'T'HH:mm:ss" (getUTCdate) and "yyyy-MM-dd" (date pickers), all taken as UTC.
 */
class TimeUtility {
    companion object {
        private const val UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        private val PARSE_PATTERNS = arrayOf(UTC_PATTERN, "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd")

        private fun parseUtc(time: String): Date {
            for (pattern in PARSE_PATTERNS) {
                val format = SimpleDateFormat(pattern, Locale.US)
                format.timeZone = TimeZone.getTimeZone("UTC")
                format.isLenient = false
                try {
                    return format.parse(time)!!
                } catch (e: ParseException) {
                }
            }
            throw ParseException("Unparseable date: \"$time\"", 0)
        }

        private fun formatUtc(millis: Long): String {
            val format = SimpleDateFormat(UTC_PATTERN, Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.format(Date(millis))
        }

        private fun formatLocal(time: String, pattern: String): String =
            SimpleDateFormat(pattern, Locale.getDefault()).format(parseUtc(time))

        /** True once the device's clock has reached the given timestamp. */
        fun dateComparison(date: String): Boolean = System.currentTimeMillis() >= parseUtc(date).time

        /** The device's current time as a UTC timestamp. */
        fun getCurrentDeviceTime(): String = formatUtc(System.currentTimeMillis())

        /** Five hours from now as a UTC timestamp. */
        fun getTimeAfterFiveHour(): String = formatUtc(System.currentTimeMillis() + 5 * 60 * 60 * 1000L)

        /**
         * The local calendar days from the earlier of the two timestamps up to, not including, the
         * day of the later one: its size is the number of days between them in either order.
         */
        fun getDates(from: String, to: String): List<Date> {
            var start = parseUtc(from)
            var end = parseUtc(to)
            if (start.after(end)) {
                val earlier = end
                end = start
                start = earlier
            }
            val day = Calendar.getInstance()
            day.time = start
            day.set(Calendar.HOUR_OF_DAY, 0)
            day.set(Calendar.MINUTE, 0)
            day.set(Calendar.SECOND, 0)
            day.set(Calendar.MILLISECOND, 0)
            val last = Calendar.getInstance()
            last.time = end
            last.set(Calendar.HOUR_OF_DAY, 0)
            last.set(Calendar.MINUTE, 0)
            last.set(Calendar.SECOND, 0)
            last.set(Calendar.MILLISECOND, 0)
            val dates = ArrayList<Date>()
            while (day.before(last)) {
                dates.add(day.time)
                day.add(Calendar.DAY_OF_MONTH, 1)
            }
            return dates
        }

        /** Local date and time, e.g. "21 Oct 2020, 04:37 PM". */
        fun getLocalFromUTC(time: String): String = formatLocal(time, "dd MMM yyyy, hh:mm a")

        /** Local date, e.g. "21 Oct 2020". */
        fun getDate(time: String): String = formatLocal(time, "dd MMM yyyy")

        /** Local date with the month in words, e.g. "21 October 2020". */
        fun getDateText(time: String): String = formatLocal(time, "dd MMMM yyyy")

        /** Local time of day, e.g. "04:37 PM". */
        fun getTime(time: String): String = formatLocal(time, "hh:mm a")

        /** Time of day as written in the UTC timestamp, e.g. "11:07 AM". */
        fun getUtcTime(time: String): String {
            val format = SimpleDateFormat("hh:mm a", Locale.getDefault())
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.format(parseUtc(time))
        }

        /** Epoch milliseconds of the timestamp; 0 when there is none. */
        fun convertTimeToMillisec(time: String?): Long = if (time == null) 0L else parseUtc(time).time

        /** The UTC day of epoch milliseconds (as the date pickers give them) as "yyyy-MM-dd". */
        fun getDateFromMilliseond(millis: Long): String {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.format(Date(millis))
        }
    }
}
