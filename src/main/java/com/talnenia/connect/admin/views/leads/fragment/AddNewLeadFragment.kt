/*
 * Inflates the first step of the add-lead sheet and wires its three buttons. Close uses the shared
 * close listener. One lead goes to the container's controller. Contacts asks the leads activity
 * for its contact picker and then closes the sheet.
 */
package com.talnenia.connect.admin.views.leads.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.abc.connect.R
import com.talnenia.connect.admin.views.leads.activity.LeadsActivity
import kotlinx.android.synthetic.main.fragment_add_new_lead.*

/**
 * The first step of the add-lead sheet: type in one lead, or pick several from the contacts.
 */
class AddNewLeadFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_new_lead, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnClose.setOnClickListener(LeadCloseClickListener)
        btnAddOneLead.setOnClickListener {
            // Both buttons reach their host screens through static controller references on
            // LeadsActivity and AddLeadContainerFragment, so this fragment holds no reference to
            // its host.
            AddLeadContainerFragment.iFragmentController.addLead()
        }
        btnAddFromContacts.setOnClickListener {
            LeadsActivity.leadsActivityInterface.openContactPicker()
            AddLeadContainerFragment.iFragmentController.close()
        }
    }
}
