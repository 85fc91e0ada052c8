/*
 * A TextView that sets the bold font from Utils and, when the Prefs flag "darkTheme" is true,
 * forces white text. Each of the three constructors runs the same two steps after super, so the
 * styling applies whether the view is created in code or inflated from XML.
 */
package com.talnenia.connect.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.utils.Utils

class BoldTextView : TextView {

    constructor(context: Context) : super(context) {
        if (Prefs.getBoolean("darkTheme", false)) {
            setTextColor(ContextCompat.getColor(context, R.color.white))
        }
        val typeface: Typeface? = Utils(context, null).getBoldFont()
        setTypeface(typeface)
    }

    constructor(context: Context, attrs: AttributeSet) : super(
        context,
        attrs
    ) {
        // This runs after super has applied the XML attributes, so under the dark theme it
        // overrides any textColor from the layout. Later setTextColor calls still replace it.
        if (Prefs.getBoolean("darkTheme", false)) {
            setTextColor(ContextCompat.getColor(context, R.color.white))
        }

        // The typeface is declared nullable. Utils is built with null as its second argument.
        val typeface: Typeface? = Utils(context, null).getBoldFont()
        setTypeface(typeface)

    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        if (Prefs.getBoolean("darkTheme", false)) {
            setTextColor(ContextCompat.getColor(context, R.color.white))
        }
        val typeface: Typeface? = Utils(context, null).getBoldFont()
        setTypeface(typeface)
    }
}
