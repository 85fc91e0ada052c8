/*
 * Shows a bottom sheet where an admin views and changes the classes (batches) a student belongs
 * to. On creation it requests the student's current batches, which become the tag list and the
 * initial selectedBatchId, and all batches in the organization, which fill the picker. The
 * picker's submit maps the chosen indices back into allBatches to rebuild the selection and the
 * tags. The submit button sends selectedBatchId with the organization id from Prefs and studentId,
 * and a response from the update closes the sheet.
 */
package com.talnenia.connect.admin.views.batch.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.batch.ReqUpdateStudentBatch
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.batch.adapter.BatchesTagAdapter
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.views.assignment.viewmodel.StudentAssignmentViewModel

import org.koin.android.ext.android.inject

class ChangeBatchFragment(val studentId: String) : RoundedBottomSheetDialogFragment() {
    /**
     * Fragments need a no-argument constructor for re-creation by the framework; a sheet built
     * that way is closed in onViewCreated.
     */
    constructor() : this("")
    private val weAnalytics: Analytics by inject()
    private val studentAssignmentViewModel: StudentAssignmentViewModel by inject()
    /**
     * Holds the student's current memberships as received; batchList holds their names for the
     * tags.
     */
    var batches = ArrayList<RespUserBatches>()
    var batchList = ArrayList<String>()
    /**
     * These ids are what the submit button sends; they are seeded from current memberships and
     * replaced on picker submit, while selectedBatchName is filled only on picker submit.
     */
    var selectedBatchId = ArrayList<String>()
    var selectedBatchName = ArrayList<String>()
    private val batchViewModel: BatchViewModel by inject()
    /**
     * Holds every batch in the organization; allBatchList keeps their names at the same indices,
     * so a picker index is also an index into allBatches.
     */
    var allBatches = ArrayList<BatchesItem>()
    var allBatchList = ArrayList<String>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_batch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system restores has lost what it was opened with, so it closes.
        if (savedInstanceState != null) return dismiss()
        weAnalytics.track("Change class")

        // This local val shadows the batches field, which is why the observer below writes
        // this.batches.
        val batches = ReqUserBatches(studentId, Prefs.getString("my_organization", ""))
        studentAssignmentViewModel.fetchBatchesInOrganisation(batches)

        // Each returned membership adds one tag name and one id; a student in batches A and B
        // shows tags A and B and has both ids selected.
        studentAssignmentViewModel.batchesInOrganisationResponse().observe(
            viewLifecycleOwner,
            Observer { batches ->
                batchList.clear()
                this.batches.clear()
                // The field now refers to the emitted list itself rather than a copy.
                this.batches = batches as ArrayList<RespUserBatches>
                for (i in this.batches.indices) {
                    // Each entry must carry a batch with a name and an id, or the !! throws.
                    batchList.add(this.batches[i].batches!!.name!!)
                    selectedBatchId.add(this.batches[i].batches!!._id!!)
                }
                showTags(batchList)
            }
        )
        // The picker lists only what this response has delivered, so it is empty if opened before
        // the response arrives.
        batchViewModel.fetchAllBatchesInOrg()
        batchViewModel.getOrgBatches().observe(viewLifecycleOwner, Observer {
            allBatchList.clear()
            allBatches.clear()
            allBatches = it.batches as ArrayList<BatchesItem>
            for (i in allBatches.indices) {
                allBatchList.add(allBatches[i].name!!)
            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.clModifyBatch).setOnClickListener {
            showMultiSelectDialog()
        }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        // Sends every id in selectedBatchId with the organization and student ids; an empty
        // selection only shows a toast.
        requireView().findViewById<TextView>(R.id.tvModifyHomework).setOnClickListener {
            if(selectedBatchId.isNotEmpty()){
                Log.d("ChangeBatchTAG", "Selected Batches: $selectedBatchId")
                val batches = ReqUpdateStudentBatch(selectedBatchId,Prefs.getString("my_organization", ""), studentId)
                batchViewModel.updateStudentBatches(batches)
            }else{
                Toast.makeText(context, "Please select one or more classes", Toast.LENGTH_SHORT)
                    .show()
            }
        }

        // Any emission on this response is treated as success: it shows a toast and closes the
        // sheet.
        batchViewModel.updateStudentBatchResponse().observe(
            viewLifecycleOwner,
            Observer {
                Toast.makeText(context,"Classes updated successfully", Toast.LENGTH_SHORT).show()
                dismiss()
            })

    }


    /**
     * Builds the picker from allBatchList, where each item's id is its index, and requires at
     * least one selection before Done.
     */
    private fun showMultiSelectDialog() {
        val multiSelectModelList: ArrayList<MultiSelectModel> = getMultiSelectModelList(allBatchList)
        val multiSelectDialog: MultiSelectDialog = MultiSelectDialog()
            .title("Select Classes") //setting title for dialog
            .titleSize(20f)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(multiSelectModelList) // the multi select model list with ids and name
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                // With allBatches [X, Y, Z] and picks 0 and 2, selectedBatchId becomes [X.id,
                // Z.id], selectedBatchName becomes [X.name, Z.name], and the tags show those two
                // names.
                override fun onSelected(selectedIds: ArrayList<Int>?, selectedNames: ArrayList<String>?, dataString: String?) {
                        if (selectedIds != null) {
                            selectedBatchId.clear()
                            selectedBatchName.clear()
                            for(i in selectedIds){
                                // Selection is mapped back by dialog id, which is the batch's
                                // position in allBatches.
                                if(i in allBatches.indices){
                                    selectedBatchId.add(allBatches[i]._id!!)
                                    selectedBatchName.add(allBatches[i].name!!)
                                }
                            }
                            showTags(selectedBatchName)
                        }
                    }

                // Cancelling keeps the previous selection and warns only when nothing is selected.
                override fun onCancel() {
                    if(selectedBatchId.isEmpty())
                        Toast.makeText(activity, "Select one or more classes", Toast.LENGTH_SHORT).show()
                }
            })
        // Shown on the activity's fragment manager; the !! throws if the fragment is detached.
        multiSelectDialog.show(activity!!.supportFragmentManager, "TAG")
    }

    /**
     * Shows the hint when the list is empty and the tag list otherwise, building a new layout
     * manager and adapter on each call.
     */
    private fun showTags(nameList: List<String>) {
        if (nameList.isEmpty()) {
            requireView().findViewById<TextView>(
                R.id.tvHintSelectBatch
            ).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(
                R.id.rvBatchTags
            ).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvHintSelectBatch).visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvBatchTags).visibility = View.VISIBLE

            // Lays the tags out in rows starting at the left edge.
            val layoutManager = FlexboxLayoutManager(
                activity,
                FlexDirection.ROW
            )
            layoutManager.justifyContent = JustifyContent.FLEX_START
            requireView().findViewById<RecyclerView>(
                R.id.rvBatchTags
            ).layoutManager = layoutManager
            // If the fragment has no activity, the adapter is set to null.
            requireView().findViewById<RecyclerView>(R.id.rvBatchTags).adapter =
                activity?.let {
                    BatchesTagAdapter(
                        nameList as ArrayList<String>, it, object : EventListeners {
                            // Removes the id at the clicked tag's position, relying on tag
                            // positions matching positions in selectedBatchId.
                            override fun click(pos: Int) {
                            selectedBatchId.removeAt(pos)
                            }

                        }
                    )
                }
        }
    }

    /**
     * Each model's id is the name's index, which onSelected uses to index allBatches.
     */
    private fun getMultiSelectModelList(batchName: ArrayList<String>): ArrayList<MultiSelectModel> { //binding each batch name to its index
        val modelList = ArrayList<MultiSelectModel>()
        for (index in batchName.indices) {
            modelList.add(MultiSelectModel(index, batchName[index]))
        }
        return modelList
    }
}
