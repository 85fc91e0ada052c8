/*
 * Dismisses the dialog it is attached to, whichever button was tapped.
 */
package com.talnenia.connect.ui.parent.doubts.askdoubts

import android.content.DialogInterface

/** Closes the subject dialog. */
object SubjectCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
