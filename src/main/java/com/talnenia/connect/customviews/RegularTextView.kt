package com.talnenia.connect.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.utils.Utils

/**
 * TextView that always uses the regular font from Utils and turns white when the "darkTheme" pref
 * is true, as BoldTextView does with the bold font.
 */
class RegularTextView : TextView {

    constructor(context: Context) : super(context) {
        setUp(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setUp(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setUp(context)
    }

    private fun setUp(context: Context) {
        if (Prefs.getBoolean("darkTheme", false)) {
            setTextColor(ContextCompat.getColor(context, R.color.white))
        }
        val typeface: Typeface? = Utils(context).getRegularFont()
        setTypeface(typeface)
    }
}
