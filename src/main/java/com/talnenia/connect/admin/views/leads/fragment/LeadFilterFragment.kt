/*
 * A bottom sheet of three chips for choosing which lead types to show. Chips are pre-checked from
 * the codes in selectedFilters. On Done the checked codes are collected in claimed, potential,
 * lost order, passed to filterList on LeadsActivity's interface, and the sheet dismisses. If no
 * chip is checked an empty list is sent.
 */
package com.talnenia.connect.admin.views.leads.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.views.leads.activity.LeadsActivity
import kotlinx.android.synthetic.main.fragment_lead_filter.*

class LeadFilterFragment(private val selectedFilters:List<String>) : RoundedBottomSheetDialogFragment() {
    // Starts with no filters; a recreated sheet closes before using them.
    constructor() : this(emptyList())
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_lead_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system restores has lost what it was opened with, so it closes.
        if (savedInstanceState != null) return dismiss()
        val filters = arrayListOf<String>()
        // Unknown codes are ignored, and a repeated code just checks the same chip again.
        for(filter in selectedFilters)  {
            when(filter)    {
                "ClaimedLead" -> chipClaimed.isChecked = true
                "PotentialLead" -> chipPotential.isChecked = true
                "LostLead" -> chipLost.isChecked = true
            }
        }
        btnDone.setOnClickListener {
            // The order of these checks sets the list order, e.g. claimed and lost checked gives
            // ["ClaimedLead", "LostLead"].
            if(chipClaimed.isChecked) {
                filters.add("ClaimedLead")
            }
            if(chipPotential.isChecked) {
                filters.add("PotentialLead")
            }
            if(chipLost.isChecked) {
                filters.add("LostLead")
            }
            LeadsActivity.leadsActivityInterface.filterList(filters)
            dismiss()
        }
    }
}
