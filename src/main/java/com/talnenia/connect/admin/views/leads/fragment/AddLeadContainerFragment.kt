/*
 * A bottom sheet that hosts a child area and swaps AddNewLeadFragment and AddLeadFragment inside
 * it. Once its view exists it publishes a controller in the companion's iFragmentController, which
 * child fragments call to go back, open the add form or close the sheet. On view teardown it
 * installs a no-op controller, but only if the shared one is still its own. Because
 * iFragmentController is lateinit, reading it before any container has reached onViewCreated
 * throws.
 */
package com.talnenia.connect.admin.views.leads.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment

class AddLeadContainerFragment : RoundedBottomSheetDialogFragment() {
    /**
     * Records the controller this instance published, so onDestroyView can tell whether the shared
     * one still belongs to it.
     */
    private var ownController: IFragmentController? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_add_lead_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val addNewLeadFragment = AddNewLeadFragment()
        // commitAllowingStateLoss lets the swap run even after state is saved, at the cost of that
        // change not being restored.
        childFragmentManager.beginTransaction().replace(R.id.flBottomContainer, addNewLeadFragment).commitAllowingStateLoss()
        // back() reattaches the same addNewLeadFragment instance captured here rather than a new
        // one.
        iFragmentController = object : IFragmentController {
            override fun back() {
                childFragmentManager.beginTransaction().replace(R.id.flBottomContainer, addNewLeadFragment).commitAllowingStateLoss()
            }

            override fun close() {
                dismiss()
            }

            // Each call builds a fresh AddLeadFragment, so its fields start empty.
            override fun addLead() {
                val addLeadFragment = AddLeadFragment()
                childFragmentManager.beginTransaction().replace(R.id.flBottomContainer, addLeadFragment).commitAllowingStateLoss()
            }
        }
        ownController = iFragmentController
    }

    override fun onDestroyView() {
        // The identity check leaves the shared controller alone when another sheet has already
        // replaced it; otherwise the no-op version makes later calls do nothing.
        if (ownController != null && iFragmentController === ownController) {
            iFragmentController = emptyController
        }
        ownController = null
        super.onDestroyView()
    }

    companion object {
        // Lets the child fragments navigate inside this bottom sheet
        lateinit var iFragmentController:IFragmentController

        private val emptyController = object : IFragmentController {
            override fun back() {}
            override fun close() {}
            override fun addLead() {}
        }
    }

    interface IFragmentController{
        fun back()
        fun close()
        fun addLead()
    }
}
