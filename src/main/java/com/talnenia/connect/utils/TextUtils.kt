package com.talnenia.connect.utils

import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import kotlin.math.abs

/**
 * Text helpers for the admin screens: name initials for the letter avatars, amounts in rupees and
 * a sized icon at the start of a TextView.
 */
object TextUtils {

    /** Initials of the first two words, e.g. "Asha Verma" gives "AV", "ravi" gives "R". */
    fun getInitials(name: String): String =
        name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
            .joinToString("") { it.substring(0, 1).uppercase() }

    /** The first letter, upper-cased, e.g. "class 10" gives "C". */
    fun getSingleInitial(name: String): String = name.trim().take(1).uppercase()

    /**
     * Rupees with Indian digit grouping (thousands, then every two digits) and paise, e.g. 123456
     * gives "₹1,23,456.00". Grouped by hand: java.text on the JVM knows only one group size.
     */
    fun getIndianCurrencyFormat(amount: Int): String {
        val digits = abs(amount.toLong()).toString()
        val head = digits.dropLast(3)
        val groups = head.reversed().chunked(2).map { it.reversed() }.reversed()
        val grouped = (groups + digits.takeLast(3)).joinToString(",")
        return (if (amount < 0) "-" else "") + "₹" + grouped + ".00"
    }

    /** Puts the drawable, sized sizeDp square, at the left of the text. */
    fun leftDrawable(textView: TextView, @DrawableRes drawableRes: Int, sizeDp: Int) {
        val drawable = ContextCompat.getDrawable(textView.context, drawableRes) ?: return
        val size = (sizeDp * textView.resources.displayMetrics.density).toInt()
        drawable.setBounds(0, 0, size, size)
        textView.setCompoundDrawables(drawable, null, null, null)
    }

    @JvmName("leftDrawableOf")
    fun TextView.leftDrawable(@DrawableRes drawableRes: Int, sizeDp: Int) = leftDrawable(this, drawableRes, sizeDp)
}
