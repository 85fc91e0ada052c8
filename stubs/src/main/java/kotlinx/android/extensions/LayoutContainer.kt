// Stand-in for the Kotlin Android Extensions runtime's LayoutContainer (not on the class path): a holder that names the view its layout's views are found in.
package kotlinx.android.extensions

import android.view.View

interface LayoutContainer {
    val containerView: View?
}
