/*
 * Visibility shortcuts; hide uses GONE, so the view frees its space.
 */
package com.talnenia.connect.utils

import android.view.View

object ViewUtils {
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }
}
