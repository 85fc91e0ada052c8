/*
 * Collects text in a bottom sheet and hands it to the profile screen through the static
 * studentProfileInterface on BatchStudentProfileActivity. Both the sheet's title and the call that
 * is made follow flag. A blank message keeps the sheet open with an error; otherwise the sheet
 * closes once the text is handed over.
 */
package com.talnenia.connect.admin.views.batch.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity

/**
 * Sheet for writing to a student. flag 0 sends the text as an SMS to phoneNum; flag 1 sends it to
 * the student as a notification.
 */
class SendMessageBottomFragment(private val phoneNum: String, private val flag: Int) :
    RoundedBottomSheetDialogFragment() {
    /**
     * Used when the system recreates the sheet. The check in onViewCreated closes such a sheet
     * before phoneNum or flag is read.
     */
    constructor() : this("", 0)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_send_message_bottom, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system restores has lost what it was opened with, so it closes.
        if (savedInstanceState != null) return dismiss()
        // Any flag other than 0 gets the notification title, matching the send branch below.
        view.findViewById<TextView>(R.id.tvMessageTitle).text =
            getString(if (flag == 0) R.string.send_message else R.string.send_notification)
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }

        view.findViewById<MaterialButton>(R.id.btnSend).setOnClickListener {
            val etMessage = view.findViewById<TextInputEditText>(R.id.etMessage)
            val message = etMessage.text.toString()
            // Text made only of spaces counts as blank. Otherwise the message is sent untrimmed.
            if (message.isBlank()) {
                etMessage.error = "Enter a message"
                return@setOnClickListener
            }
            // Only flag 0 uses phoneNum; every other value sends a notification, and the number is
            // ignored.
            if (flag == 0) {
                BatchStudentProfileActivity.studentProfileInterface.onMessageSend(message, phoneNum)
            } else {
                BatchStudentProfileActivity.studentProfileInterface.onNotifyStudent(message)
            }
            dismiss()
        }
    }
}
