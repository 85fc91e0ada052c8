package com.talnenia.connect.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Each call creates a new SimpleDateFormat, since the class is not thread-safe to share. Output
 * follows the device's default locale and time zone.
 */
fun Date.simpleDateFormat(): String {
    return SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(this)
}

fun Date.simpleTimeFormat(): String {
    return SimpleDateFormat("HH:mm", Locale.getDefault()).format(this)
}

/**
 * DateFormat.format accepts a Number and treats it as epoch milliseconds.
 */
fun Long.getFormattedDate(): String {
    return SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(this)
}

fun Long.getUTCdate(): String {
    return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).format(this)
}

fun Long.getDate_yyyy_MM_dd(): String {
    return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(this)
}

fun Long.getMonthName(): String {
    // "MMM" gives the short month name in the default locale's language.
    return SimpleDateFormat("MMM", Locale.getDefault()).format(this)
}

fun Long.getYear(): String {
    return SimpleDateFormat("yyyy", Locale.getDefault()).format(this)
}
