// Stand-in for androidx core-ktx's View extensions (core-ktx is not on the class path): isVisible.
package androidx.core.view

import android.view.View

inline var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
