package com.talnenia.connect.admin.views.leads.fragment

import android.view.View

/** Goes back to the first step of the add-lead sheet. */
object LeadBackClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        AddLeadContainerFragment.iFragmentController.back()
    }
}
