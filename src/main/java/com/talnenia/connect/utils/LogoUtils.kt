package com.talnenia.connect.utils

import android.content.Context
import com.abc.connect.R

class LogoUtils(private val context: Context) {
    /** The app's logo, as a drawable resource (notifications show it). */
    val appLogoImage: Int = R.drawable.ic_app_logo
}
