/*
 * A single stateless instance, so every close button can share it.
 */
package com.talnenia.connect.admin.views.leads.fragment

import android.view.View

/** Closes the add-lead sheet. */
object LeadCloseClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        AddLeadContainerFragment.iFragmentController.close()
    }
}
