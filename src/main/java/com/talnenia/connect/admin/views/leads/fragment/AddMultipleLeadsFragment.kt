/*
 * A bottom sheet that applies one lead type to a number of already selected contacts. leadCount is
 * used only for the "Selected N contacts" text; the contacts themselves are not passed here. On
 * submit the display type is mapped to a request code and sent to addManyLeads on LeadsActivity's
 * interface, then the sheet dismisses. A sheet recreated by the system closes at once instead of
 * showing a count of 0.
 */
package com.talnenia.connect.admin.views.leads.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.views.leads.activity.LeadsActivity
import kotlinx.android.synthetic.main.fragment_add_multiple_leads.*

class AddMultipleLeadsFragment(private val leadCount:Int) : RoundedBottomSheetDialogFragment() {
    // Fragments recreated by the system use this no-argument constructor, which leaves leadCount
    // at 0.
    constructor() : this(0)
    private val leadTypes = arrayOf("Potential Lead", "Claimed Lead", "Lost Lead")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_add_multiple_leads, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system restores has lost what it was opened with, so it closes.
        if (savedInstanceState != null) return dismiss()
        val adapter = context?.let { ArrayAdapter(it, R.layout.dropdown_menu_popup_item, leadTypes) }
        actv.setAdapter(adapter)
        actv.setText(leadTypes[0], false)
        // With a leadCount of 5 this reads "Selected 5 contacts".
        tvSelectedContacts.text = "Selected "+leadCount+" contacts"
        // Back and close both just dismiss, since this sheet has no controller to navigate with.
        btnBack.setOnClickListener {
            dismiss()
        }
        btnClose.setOnClickListener {
            dismiss()
        }
        btnAddLead.setOnClickListener {
            val type = actv.text.toString()
            if(type.isBlank()) {
                actv.error = "Select Lead Type"
            } else {
                // Same mapping as the single-lead form: unmatched text falls back to
                // "PotentialLead".
                var reqLeadType = "PotentialLead"
                if(type == leadTypes[0])    {
                    reqLeadType = "PotentialLead"
                }
                else if (type == leadTypes[1])  {
                    reqLeadType = "ClaimedLead"
                }
                else if (type == leadTypes[2])  {
                    reqLeadType = "LostLead"
                }
                LeadsActivity.leadsActivityInterface.addManyLeads(reqLeadType)
                dismiss()
            }
        }
    }
}
