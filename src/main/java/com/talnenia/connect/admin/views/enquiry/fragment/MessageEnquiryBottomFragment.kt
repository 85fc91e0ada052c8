/*
 * A rounded bottom sheet where the user types an SMS to the mobile number given at construction.
 * On Send, a non-blank message goes with that number to the static listener on EnquiryListActivity
 * and the sheet closes. A blank message only sets an error on the field. The close icon just
 * dismisses the sheet.
 */
package com.talnenia.connect.admin.views.enquiry.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.views.enquiry.activity.EnquiryListActivity
import kotlinx.android.synthetic.main.fragment_send_message.*

class MessageEnquiryBottomFragment(private val mobileNum: String) :
    RoundedBottomSheetDialogFragment() {
    // The no-argument constructor lets the framework re-create the fragment without arguments.
    constructor() : this("")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_send_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system restores has lost what it was opened with, so it closes.
        if (savedInstanceState != null) return dismiss()
        ivClose.setOnClickListener {
            dismiss()
        }
        btnSendMessage.setOnClickListener {
            val message = etMessage.text.toString()
            // isNotBlank rejects both empty text and text that is only whitespace, such as "   ".
            if (message.isNotBlank()) {
                EnquiryListActivity.enquiryListInterface.onSendSMS(mobileNum, message)
                dismiss()
            } else {
                etMessage.error = "Enter message"
            }
        }
    }
}
