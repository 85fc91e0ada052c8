/*
 * Screen that creates a video class, or renames one in edit mode, and picks the batches it is
 * assigned to. onCreate reads the mode, wires the listeners in setupUI, then loads every batch in
 * the organisation into batchList. Picks from the multi-select dialog are kept as positions in
 * batchList plus their names, and showTags turns those positions into the chips on screen. On
 * submit the positions are mapped to batch _id strings and sent through ContentViewModel, and the
 * screen closes when a response arrives. batchList must be loaded before anything is picked,
 * because every selection is only an index into it.
 */
package com.talnenia.connect.admin.views.content.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.abc.connect.R
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.content.ReqCreateVideoClass
import com.talnenia.connect.admin.model.content.ReqUpdateVideoClass
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.content.adapter.BatchTagAdapter
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_add_video_class.*
import org.koin.android.ext.android.inject

class AddVideoClassActivity : AppCompatActivity() {

    companion object{
        /**
         * Lives in the companion so it can be reached without a reference to this activity;
         * setupUI replaces it each time it runs, and onDestroy resets it to a no-op only if it
         * still holds this instance's object.
         */
        lateinit var removeBatchInterface: RemoveBatchInterface
    }

    private lateinit var batchTagAdapter: BatchTagAdapter
    private var classItem: RespFetchVideoBatch? = null
    private val weAnalytics: Analytics by inject()
    private val batchViewModel: BatchViewModel by inject()
    private val contentViewModel: ContentViewModel by inject()
    private val utils: Utils by inject()
    private val TAG = "AddVideoClassActivityTAG"
    /**
     * The order of this list defines the IDs handed to the dialog, so reloading it in a new order
     * would change what the stored positions point to.
     */
    private val batchList = ArrayList<BatchesItem>()
    private val selectedBatchNames = ArrayList<String>()
    /**
     * Holds positions in batchList, not server IDs: with batches [A, B, C], ticking C stores 2.
     */
    private val selectedBatchIDs = ArrayList<Int>()
    /**
     * Derived from selectedBatchIDs and rebuilt on every showTags call.
     */
    private val finalBatchList = ArrayList<BatchesItem>()
    /**
     * Lets onDestroy tell whether the shared companion hook is still the one this instance
     * installed.
     */
    private var ownRemoveBatchInterface: RemoveBatchInterface? = null
    /**
     * Stays "" when the intent has no "mode" extra; then neither branch of the when runs, and the
     * block below installs the create listener.
     */
    private var mode: String = ""

    interface RemoveBatchInterface{
        fun onRemove(batch: BatchesItem)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_video_class)

        intent.getStringExtra("mode")?.let {
            mode = it
        }

        weAnalytics.screenNavigated("Video Library - Create Class")
        batchTagAdapter = BatchTagAdapter(ArrayList(), this, 1)

        setupUI()
        callBatchesAPI()
    }

    private fun setupUI() {
        when(mode) {
            "add" -> {
                admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.add_class)

                btnCreateClass.setOnClickListener {
                    callCreateClassAPI()
                }
            }
            "edit" -> {
                admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.edit_class)

                // classItem is only assigned here, so the title field and the update call both
                // depend on the "class" extra.
                intent.getParcelableExtra<RespFetchVideoBatch>("class")
                    ?.let {
                        classItem = it
                    }

                etClassTitle.setText(classItem?.name)
                btnCreateClass.text = getString(R.string.edit_class)

                btnCreateClass.setOnClickListener {
                    val updatedBatchName = etClassTitle.text.toString()
                    // Only a non-blank title reaches the update call; otherwise the field shows an
                    // error and nothing is sent.
                    if (!updatedBatchName.isBlank()){
                        callUpdateClassAPI(classItem?._id!!, updatedBatchName)
                    } else{
                        etClassTitle.error = "Enter name"
                    }
                }
            }
        }

        admin_toolbar.setOnClickListener {
            onBackPressed()
        }

        // Edit mode keeps its own update listener
        if (mode != "edit") {
            // Covers "add" and every other mode, including the empty default, so the button always
            // submits a create unless the mode is "edit".
            btnCreateClass.setOnClickListener {
                callCreateClassAPI()
            }
        }

        clSelectBatch.setOnClickListener {
            showMultiSelectDialog()
        }

        removeBatchInterface = object : RemoveBatchInterface {
            override fun onRemove(batch: BatchesItem) {
                // Removes every chip whose _id matches, so a batch object that is a different
                // instance with the same _id is still removed.
                finalBatchList.removeAll { it._id == batch._id }
                // Scans for the batch's position in batchList; index stays -1 if it is not there,
                // and with a duplicate _id the last match wins.
                var index = -1
                for (batchItem in batchList){
                    if (batchItem._id == batch._id) {
                        index = batchList.indexOf(batchItem)
                    }
                }
                // remove here takes the element, so it drops the stored position value; the
                // contains check keeps -1 from being looked up.
                if (selectedBatchIDs.contains(index)){
                    selectedBatchIDs.remove(index)
                }

                // Removes only the first entry with that name.
                selectedBatchNames.remove(batch.name)

                showTags()
            }
        }
        ownRemoveBatchInterface = removeBatchInterface
    }

    private fun showMultiSelectDialog() {
        val list = getMultiSelectModelList(batchList)

        val multiSelectDialog = MultiSelectDialog()
            .title("Select Classes")
            .titleSize(20f)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(list)
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                override fun onSelected(
                    selectedIds: ArrayList<Int>?,
                    selectedNames: ArrayList<String>?,
                    dataString: String?
                ) {
                    // Merges the submitted picks into the existing selection and skips duplicates;
                    // batches unticked in the dialog are not removed here. Names and IDs are
                    // matched by the same position i.
                    selectedIds?.let {
                        for (i in it.indices){
                            if (!selectedBatchNames.contains(selectedNames?.get(i))){
                                selectedNames?.get(i)?.let { name -> selectedBatchNames.add(name) }
                            }

                            if (!selectedBatchIDs.contains(it[i])){
                                selectedBatchIDs.add(it[i])
                            }
                        }
                        showTags()
                    }
                }

                override fun onCancel() {
                }
            })
        multiSelectDialog.show(supportFragmentManager, TAG)
    }

    /**
     * Each model's ID is its position in the batch list, which is what later indexes batchList in
     * showTags and the API calls.
     */
    private fun getMultiSelectModelList(list: ArrayList<BatchesItem>):ArrayList<MultiSelectModel>{
        val finalList = ArrayList<MultiSelectModel>()

        for (i in list.indices){
            finalList.add(
                MultiSelectModel(i, list[i].name)
            )
        }
        return finalList
    }

    private fun showTags() {
        // Cleared first so repeated calls rebuild the chips instead of appending duplicates.
        finalBatchList.clear()

        // Visibility follows the names list, while the chips are built from the position list.
        if (selectedBatchNames.isEmpty()){
            tvHintSelectCourse.visibility = View.VISIBLE
            rvBatchTags.visibility = View.GONE
        } else {
            for (index in selectedBatchIDs){
                finalBatchList.add(batchList[index])
            }

            tvHintSelectCourse.visibility = View.GONE
            rvBatchTags.visibility = View.VISIBLE

            val flexboxLayoutManager = FlexboxLayoutManager(this@AddVideoClassActivity, FlexDirection.ROW)
            flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START

            rvBatchTags.layoutManager = flexboxLayoutManager
            // A new adapter is created on every call, built on the freshly rebuilt finalBatchList.
            rvBatchTags.adapter = BatchTagAdapter(finalBatchList, this@AddVideoClassActivity, 1)
        }
    }

    private fun callBatchesAPI() {
        // Starts the fetch, then observes orgBatches.
        batchViewModel.fetchAllBatchesInOrg()
        batchViewModel.orgBatches
            .observe(this, Observer {
                if (it != null){
                    // An empty result leaves any earlier batchList in place.
                    if (it.batches!!.isNotEmpty()){
                        batchList.clear()
                        for (batch in it.batches!!){
                            // Null entries are skipped, so positions count only the non-null
                            // batches.
                            batch?.let { item -> batchList.add(item) }
                        }
                    }
                }
            })
        // Errors are observed but nothing is done with them.
        batchViewModel.batchError()
            .observe(this, Observer {})
    }

    private fun callCreateClassAPI() {
        val title = etClassTitle.text.toString()
        val description = etClassDesc.text.toString()

        // Both title and description are required before any request is built.
        if (!title.isBlank() && !description.isBlank()){
            val classes = ArrayList<String>()
            // Maps each stored position to that batch's _id.
            for (index in selectedBatchIDs){
                classes.add(batchList[index]._id!!)
            }

            if (classes.isNotEmpty()){
                val reqBody = ReqCreateVideoClass(
                    description,
                    classes,
                    title,
                    Prefs.getString("my_organization", "")
                )

                contentViewModel.addVideoClass(reqBody)

                // Clearing observers first keeps repeated taps from stacking observers that would
                // each toast and go back.
                contentViewModel.createClassResponse().removeObservers(this)
                contentViewModel.createClassResponse()
                    .observe(this, Observer {
                        // The analytics event reuses the title, description and batch IDs captured
                        // in this call.
                        val properties = mutableMapOf<String, Any>()
                        properties["name"] = title
                        properties["desc"] = description
                        properties["classes"] = classes
                        weAnalytics.track("Add Video Class", properties)

                        Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                        onBackPressed()
                    })
            } else {
                Toast.makeText(this, "Select at least 1 class", Toast.LENGTH_SHORT).show()
            }
        } else {
            // Both checks run, so both fields can show errors at once.
            if (title.isBlank()) etClassTitle.error = "Enter name"
            if (description.isBlank()) etClassDesc.error = "Enter description"
        }

        // Runs on every tap, including failed validation, and replaces any earlier error observer.
        contentViewModel.contentError().removeObservers(this)
        contentViewModel.contentError()
            .observe(this, Observer {
                utils.showError(it)
            })
    }

    private fun callUpdateClassAPI(classID: String, newName: String) {
        val classes = ArrayList<String>()
        // Same position-to-_id mapping as create, so batchList must still hold the batches that
        // were picked.
        for (index in selectedBatchIDs){
            classes.add(batchList[index]._id!!)
        }

        if (classes.isNotEmpty()){
            val reqUpdateClass = ReqUpdateVideoClass(
                classes,
                classID,
                newName
            )

            contentViewModel.updateVideoClass(reqUpdateClass)

            contentViewModel.updateVideoClassResponse()
                .observe(this, Observer {
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    onBackPressed()
                })
            contentViewModel.contentError()
                .observe(this, Observer {
                    utils.showError(it)
                })
        } else {
            Toast.makeText(this, "Select at least 1 class", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both view models are disposed when this activity is destroyed.
        contentViewModel.disposeElements()
        batchViewModel.disposeElements()
        // Identity check: if a newer instance has already installed its own hook, it is left
        // alone; otherwise a no-op replaces this one so it is no longer reachable through the
        // companion.
        if (removeBatchInterface === ownRemoveBatchInterface) {
            removeBatchInterface = object : RemoveBatchInterface {
                override fun onRemove(batch: BatchesItem) {}
            }
        }
    }
}
