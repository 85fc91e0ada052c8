package com.talnenia.connect.customviews

import android.content.Context
import android.util.AttributeSet
import com.ogaclejapan.smarttablayout.SmartTabLayout

/**
 * The app's tab strip over a ViewPager: a SmartTabLayout.
 */
class MyTabLayout : SmartTabLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
}
