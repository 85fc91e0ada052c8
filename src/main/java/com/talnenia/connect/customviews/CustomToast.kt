/*
 * An empty class that only holds the Context it is given.
 */
package com.talnenia.connect.customviews

import android.content.Context

class CustomToast(private val context: Context)
