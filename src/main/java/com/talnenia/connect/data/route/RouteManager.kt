/*
 * startRoute opens target from the from context with bundle by handing all three to
 * Utils.startNewActivity.
 */
package com.talnenia.connect.data.route

import android.content.Context
import android.os.Bundle
import com.talnenia.connect.utils.Utils

/**
 * Opens a screen with its arguments.
 */
class RouteManager(private val context: Context, private val utils: Utils) {

    fun startRoute(from: Context, bundle: Bundle?, target: Class<*>) {
        utils.startNewActivity(from, bundle, target)
    }
}
