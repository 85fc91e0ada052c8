/*
 * A bottom sheet that asks the user to confirm deleting one batch. Delete sends a request that
 * holds only batchID to the injected view model, then observes the view model's response and error
 * LiveData for the current view. On success it tracks an event, shows a toast, closes the sheet
 * and notifies BatchManageActivity's shared listener. On error it shows a toast. The view model's
 * elements are disposed when the fragment is destroyed.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.batch.ReqDeleteBatch
import com.talnenia.connect.admin.views.batch.activity.BatchManageActivity
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.fragment_admin_delete_confirmation.view.*
import org.koin.android.ext.android.inject

/**
 * batchID is the only id placed in the delete request.
 */
class AdminDeleteConfirmationFragment(internal val batchID: String, context: Context?) : RoundedBottomSheetDialogFragment() {
    /**
     * A fragment rebuilt by the system goes through this constructor with an empty batchID, and
     * the restore check in onViewCreated closes such a sheet first.
     */
    constructor() : this("", null)

    internal val weAnalytics: Analytics by inject()
    internal val batchViewModel: BatchViewModel by inject()
    internal val utils: Utils by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
       return inflater.inflate(R.layout.fragment_admin_delete_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system restores has lost what it was opened with, so it closes.
        if (savedInstanceState != null) return dismiss()

        view.btnCancel.setOnClickListener {
            this@AdminDeleteConfirmationFragment.dismiss()
        }

        view.btnDelete.setOnClickListener {

            val batch = ReqDeleteBatch(listOf(batchID))
            batchViewModel.deleteBatch(batch)
            // Old observers are removed before new ones are added, so repeated taps do not stack
            // observers and fire the toast and callback several times for one response.
            batchViewModel.deleteBatchResponse.removeObservers(viewLifecycleOwner)
            batchViewModel.batchError().removeObservers(viewLifecycleOwner)
            batchViewModel.deleteBatchResponse.observe(viewLifecycleOwner, Observer { data ->
                data?.let {
                    weAnalytics.track("Class deleted")
                    Toast.makeText(context,"Class deleted successfully", Toast.LENGTH_SHORT).show()
                    this@AdminDeleteConfirmationFragment.dismiss()
                    // The shared listener is called after the sheet is dismissed.
                    BatchManageActivity.eventListenerInterface.click(0)
                }

            })
            // An error only shows a toast, and the sheet stays open so the user can tap Delete
            // again or cancel.
            batchViewModel.batchError().observe(viewLifecycleOwner, Observer { error ->
                error?.let {
                    Toast.makeText(context, it.toString(), Toast.LENGTH_SHORT).show()
                }
            })
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // This is tied to the fragment's destruction, not the view's, so the view model's elements
        // outlive a recreated view.
        batchViewModel.disposeElements()
    }
}
