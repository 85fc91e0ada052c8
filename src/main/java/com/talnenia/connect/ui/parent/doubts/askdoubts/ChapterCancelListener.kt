/*
 * Stateless, so one shared instance serves every dialog; the pressed button is ignored.
 */
package com.talnenia.connect.ui.parent.doubts.askdoubts

import android.content.DialogInterface

/** Closes the chapter dialog. */
object ChapterCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
