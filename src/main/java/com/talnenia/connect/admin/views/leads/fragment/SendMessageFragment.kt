/*
 * Shows a bottom sheet where the user types one message for the contacts it was built with, then
 * hands it to the injected BatchViewModel. Observers on that model's LiveData show the reply or a
 * generic error, and a reply closes the sheet.
 */
package com.talnenia.connect.admin.views.leads.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqSendMessage
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.fragment_send_message.*
import org.koin.android.ext.android.inject

class SendMessageFragment(private val contacts: List<String>) : RoundedBottomSheetDialogFragment() {
    /**
     * The framework needs a no-argument constructor to re-create the fragment; this one carries an
     * empty contact list.
     */
    constructor() : this(emptyList())

    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_send_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system restores has lost what it was opened with, so it closes.
        if (savedInstanceState != null) return dismiss()

        // Observing through viewLifecycleOwner drops these observers when the view is destroyed.
        // Every error shows the same fixed text, whatever it held.
        batchViewModel.batchError().observe(viewLifecycleOwner, Observer {
            utils.showError("Some error occurred")
        })

        // A null message shows as an empty string, and any reply closes the sheet, whatever its
        // content.
        batchViewModel.sendMessageResponse().observe(viewLifecycleOwner, Observer {
            utils.showMessage(it.message ?: "")
            dismiss()
        })


        ivClose.setOnClickListener {
            dismiss()
        }

        btnSendMessage.setOnClickListener {

            val msg = etMessage.text.toString()

            // Blank input, such as only spaces, never reaches the view model.
            if (msg.isNotBlank()) {
                val message = ReqSendMessage(
                        msg,
                        contacts,
                        Prefs.getString("my_organization", "")!!)

                batchViewModel.sendMessage(message)
            } else
                etMessage.error = "Enter message"

        }
    }

}
