/*
 * Builds a fresh Dialog from dialog_ask_type on every showDialog call. Each choice dismisses the
 * dialog first and then posts its event on the default EventBus, so only a subscriber registered
 * there learns which type was picked.
 */
package com.talnenia.connect.admin.views.assignment.fragment

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.widget.TextView
import com.abc.connect.R
import com.talnenia.connect.utils.events.FileEvent
import com.talnenia.connect.utils.events.ImgEvent
import org.greenrobot.eventbus.EventBus

/**
 * Asks whether to attach an image or a document, and tells the screen through ImgEvent or
 * FileEvent.
 */
class AskTypeDialog {

    fun showDialog(activity: Activity) {
        val dialog = Dialog(activity)
        // Inflated without a parent because the dialog attaches it through setContentView.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_ask_type, null)
        view.findViewById<TextView>(R.id.tvAskImage).setOnClickListener {
            dialog.dismiss()
            EventBus.getDefault().post(ImgEvent())
        }
        view.findViewById<TextView>(R.id.tvAskFile).setOnClickListener {
            dialog.dismiss()
            EventBus.getDefault().post(FileEvent())
        }
        dialog.setContentView(view)
        dialog.show()
    }
}
