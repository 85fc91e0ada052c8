/*
 * Formats Date objects and epoch-millisecond Long values into fixed text patterns, creating a new
 * SimpleDateFormat on each call. All use the device's default locale, and all but getUTCdate also
 * use the device's default time zone, so the same instant can print differently on different
 * devices.
 */
package com.talnenia.connect.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Date.simpleDateFormat(): String {
    return SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(this)
}

fun Date.simpleTimeFormat(): String {
    return SimpleDateFormat("HH:mm", Locale.getDefault()).format(this)
}

fun getFormattedDate(time: Long): String {
    return SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(time)
}

/**
 * Forcing UTC makes the output independent of the device zone, but the text carries no zone
 * suffix. For example, 0L gives "1970-01-01T00:00:00".
 */
fun getUTCdate(time: Long): String {
    return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(time)
}

fun getDate_yyyy_MM_dd(time: Long): String {
    return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(time)
}

fun getMonthName(time: Long): String {
    return SimpleDateFormat("MMM", Locale.getDefault()).format(time)
}

fun getYear(time: Long): String {
    return SimpleDateFormat("yyyy", Locale.getDefault()).format(time)
}
