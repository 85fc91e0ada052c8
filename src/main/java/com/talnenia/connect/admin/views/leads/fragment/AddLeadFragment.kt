/*
 * A form shown inside the container sheet for one lead's name, phone and type. Types are offered
 * as display strings and mapped to request codes on submit. Valid input goes to
 * LeadsActivity.leadsActivityInterface.addSingleLead, after which the sheet is closed through
 * AddLeadContainerFragment.iFragmentController. It relies on that container having published its
 * controller first.
 */
package com.talnenia.connect.admin.views.leads.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.fragment.app.Fragment

import com.abc.connect.R
import com.talnenia.connect.admin.views.leads.activity.LeadsActivity
import kotlinx.android.synthetic.main.fragment_add_a_lead.*

class AddLeadFragment : Fragment() {
    // Index 0 is the default choice, and each index maps to one request code below.
    private val leadTypes = arrayOf("Potential Lead", "Claimed Lead", "Lost Lead")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_a_lead, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no context the adapter is null and the dropdown has no options.
        val adapter = context?.let { ArrayAdapter(it, R.layout.dropdown_menu_popup_item, leadTypes) }
        actvType.setAdapter(adapter)
        // Passing false keeps the dropdown from filtering its options against the default text.
        actvType.setText(leadTypes[0], false)
        btnBack.setOnClickListener(LeadBackClickListener)
        btnClose.setOnClickListener(LeadCloseClickListener)
        btnAddLead.setOnClickListener {
            val name = etName.text.toString()
            val phone = etPhone.text.toString()
            val type = actvType.text.toString()
            // Every blank field gets its own error at once, and whitespace-only text counts as
            // blank; nothing is sent.
            if (name.isBlank() || phone.isBlank() || type.isBlank()) {
                if (name.isBlank()) {
                    etName.error = "Enter Name"
                }

                if (phone.isBlank()) {
                    etPhone.error = "Enter Contact Number"
                }

                if (type.isBlank()) {
                    actvType.error = "Select Lead Type"
                }

            } else {
                // Text that matches no option, such as freely typed text, falls back to
                // "PotentialLead"; "Lost Lead" maps to "LostLead".
                var reqLeadType = "PotentialLead"
                if (type == leadTypes[0]) {
                    reqLeadType = "PotentialLead"
                } else if (type == leadTypes[1]) {
                    reqLeadType = "ClaimedLead"
                } else if (type == leadTypes[2]) {
                    reqLeadType = "LostLead"
                }
                // The lead is sent before the sheet closes.
                LeadsActivity.leadsActivityInterface.addSingleLead(name, phone, reqLeadType)
                AddLeadContainerFragment.iFragmentController.close()
            }
        }
    }
}
