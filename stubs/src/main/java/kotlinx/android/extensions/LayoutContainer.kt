// Stand-in for the kotlin-android-extensions runtime's LayoutContainer (its jar is not on the class path): a holder whose view the synthetic view properties are looked up in.
package kotlinx.android.extensions

import android.view.View

interface LayoutContainer {
    val containerView: View?
}
