/*
 * Lets the user create a content folder or rename an existing one, and assign organisation batches
 * to it. The "mode" extra picks the flow. In "add" mode the folder is stored first and its
 * returned id is then used for an update that attaches the chosen batches. In "edit" mode the
 * update is sent directly. Selected batches are kept as positions in batchList. The multi-select
 * dialog adds to them, the tag chips remove from them through the static removeBatchInterface
 * callback, and showTags redraws the chips after each change.
 */
package com.talnenia.connect.admin.views.content.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.content.ReqFolderUpdate
import com.talnenia.connect.admin.model.content.ReqStoreFolder
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.content.adapter.BatchTagAdapter
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_add_content_folder.*
import kotlinx.android.synthetic.main.activity_add_content_folder.view.*
import org.koin.android.ext.android.inject

/**
 * Activity holding the selection state, which ties the dialog, the tag list and the folder
 * requests together.
 */
class AddContentFolderActivity : AppCompatActivity() {
    private val weAnalytics: Analytics by inject()
    private val batchViewModel: BatchViewModel by inject()
    private val contentViewModel: ContentViewModel by inject()
    private val utils: Utils by inject()

    private val TAG = "AddContentFolderActivityTAG"
    private lateinit var batchTagAdapter: BatchTagAdapter
    private var folder: RespBatchWiseContent? = null
    private val batchList = ArrayList<BatchesItem>()
    /**
     * Names are kept in step with selectedBatchIDs, and showTags uses this list only to decide
     * whether anything is selected.
     */
    private val selectedBatchNames = ArrayList<String>()
    /**
     * Holds positions in batchList, not server ids, so the values stay valid only while batchList
     * keeps its order.
     */
    private val selectedBatchIDs = ArrayList<Int>()
    /**
     * Rebuilt from scratch by each showTags call, so it always mirrors selectedBatchIDs at that
     * moment.
     */
    private val finalBatchList = ArrayList<BatchesItem>()
    private var mode = ""

    /**
     * Lets the tag chips report a removal back to the activity through the companion's static
     * field.
     */
    interface RemoveBatchInterface {
        fun onRemove(batch: BatchesItem)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_content_folder)

        weAnalytics.screenNavigated("Content Library - Create Folder")

        // With no extra, mode stays empty, so neither branch in setupUI runs and the create button
        // gets no click listener.
        intent.getStringExtra("mode")?.let { mode = it }
        // Starts with an empty list; showTags later sets its own adapter on the RecyclerView.
        batchTagAdapter = BatchTagAdapter(ArrayList(), this, 0)

        setupUI()
        callBatchesAPI()
    }

    private fun setupUI() {
        when(mode) {
            "edit" -> {
                admin_toolbar.tvAdminToolbarHeading.text = getString(R.string.edit_content)

                // Edit mode needs this extra with a folderId, because the not-null assertion below
                // throws when the button is pressed without it.
                intent.getParcelableExtra<RespBatchWiseContent>("folder")?.let { folder = it }
                etFolderTitle.setText(folder?.name)

                btnCreateFolder.setOnClickListener {
                    val folderName = etFolderTitle.text.toString()
                    // A name made only of whitespace counts as blank and is rejected.
                    if (folderName.isNotBlank())
                        callUpdateFolderAPI(folderName, folder?.folderId!!)
                    else
                        etFolderTitle.error = "Enter name"
                }
            }
            "add" -> {
                admin_toolbar.tvAdminToolbarHeading.text = getString(R.string.add_content)

                btnCreateFolder.setOnClickListener {
                    callStoreFolderAPI()
                }
            }
        }

        admin_toolbar.setOnClickListener { super.onBackPressed() }
        clSelectBatch.setOnClickListener { showMultiSelectDialog() }

        // Set here rather than in the companion initialiser, so that any access before setupUI
        // throws instead of reaching an old activity.
        removeBatchInterface = object : RemoveBatchInterface {
            override fun onRemove(batch: BatchesItem) {
                finalBatchList.removeAll { it._id == batch._id }

                // Finds the batch's position in batchList by _id; the last match wins, and it
                // stays -1 if the batch is absent.
                var index = -1
                for (b in batchList) {
                    if (b._id == batch._id)
                        index = batchList.indexOf(b)
                }

                // The Int is removed as a value, not as a position. For example, with batchList
                // [A,B,C] and selection [2,0], removing C finds index 2 and leaves [0].
                if (selectedBatchIDs.contains(index)) {
                    selectedBatchIDs.remove(index)
                }
                selectedBatchNames.remove(batch.name)

                showTags()
            }
        }
    }

    private fun callBatchesAPI() {
        batchViewModel.fetchAllBatchesInOrg()
        batchViewModel.orgBatches.observe(this, {
            it?.let {
                // An empty response leaves the previous batchList in place, and null items in the
                // response are skipped.
                if (it.batches?.isNotEmpty()!!) {
                    batchList.clear()
                    for (b in it.batches) {
                        b?.let { batch -> batchList.add(batch) }
                    }
                }
            }
        })
        // Batch load errors are observed with an empty handler, so nothing is shown.
        batchViewModel.batchError().observe(this, { })
    }

    // Creates the folder, then assigns the selected batches to it
    private fun callStoreFolderAPI() {
        val folderName = etFolderTitle.text.toString()
        if (folderName.isNotBlank()) {
            if (selectedBatchIDs.isEmpty()) {
                Toast.makeText(this, "Select at least 1 class", Toast.LENGTH_SHORT).show()
                return
            }
            // The organisation id comes from the "my_organization" preference, which defaults to
            // an empty string.
            val reqStoreFolder = ReqStoreFolder(folderName, Prefs.getString("my_organization", ""))
            contentViewModel.storeFolder(reqStoreFolder)
            val storeFolderResponse = contentViewModel.storeFolderResponse()
            // Each folder id that arrives starts the update request that attaches the selected
            // batches.
            storeFolderResponse.observe(this, {
                it?.let {
                    callUpdateFolderAPI(folderName, it._id!!)
                }
            })
            contentViewModel.contentError().observe(this, { })
        } else {
            etFolderTitle.error = "Enter name"
        }
    }

    private fun callUpdateFolderAPI(folderName: String, folderID: String) {
        val batchIDList = ArrayList<String>()
        // Maps the stored positions back to server batch ids, so each position must still index
        // into batchList.
        for (id in selectedBatchIDs) {
            batchIDList.add(batchList[id]._id!!)
        }
        if (batchIDList.isNotEmpty()) {
            val reqFolderUpdate = ReqFolderUpdate(batchIDList, folderName, folderID, Prefs.getString("my_organization", ""))
            contentViewModel.updateFolder(reqFolderUpdate)
            val updateFolderResponse = contentViewModel.updateFolderResponse()
            // Any emission counts as success: it logs the analytics event, shows the same
            // "created" toast in both modes, and closes the screen.
            updateFolderResponse.observe(this, {
                val properties: MutableMap<String, Any> = LinkedHashMap()
                properties["folder_id"] = folderID
                properties["name"] = folderName
                properties["classes"] = batchIDList
                weAnalytics.track("Create Folder", properties)
                Toast.makeText(this, "Folder created successfully", Toast.LENGTH_SHORT).show()
                super.onBackPressed()
            })
        } else {
            Toast.makeText(this, "Select at least 1 class", Toast.LENGTH_SHORT).show()
        }
        // Clears earlier error observers, including the empty one from the store step, so only one
        // showError observer stays attached.
        contentViewModel.contentError().removeObservers(this)
        contentViewModel.contentError().observe(this, {
            utils.showError(it)
        })
    }

    private fun showMultiSelectDialog() {
        // Each dialog item's id is its position in batchList, which is what later lands in
        // selectedBatchIDs.
        val arrayList: ArrayList<MultiSelectModel> = getMultiSelectModelList(batchList)
        val multiSelectDialog = MultiSelectDialog()
                .title("Select Classes") //setting title for dialog
                .titleSize(20f)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(1)
                .multiSelectList(arrayList) // the multi select model list with ids and name
                .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                    override fun onSelected(
                            selectedIds: ArrayList<Int>?,
                            selectedNames: ArrayList<String>?,
                            dataString: String?
                    ) {
                        // Merges rather than replaces, because choices already made are never
                        // cleared. For example, a selection of [0] plus a dialog result of [0,2]
                        // becomes [0,2].
                        selectedIds?.let {
                            for (id in it.indices) {
                                selectedNames?.let { sel ->
                                    if (!selectedBatchNames.contains(sel[id]))
                                        sel[id]?.let { name -> selectedBatchNames.add(name) }
                                }

                                if (!selectedBatchIDs.contains(it[id]))
                                    selectedBatchIDs.add(it[id])
                            }
                            showTags()
                        }
                    }

                    override fun onCancel() {}
                })
        multiSelectDialog.show(supportFragmentManager, TAG)
    }

    /**
     * The model's id is the loop index i, so dialog ids and batchList positions match one to one.
     */
    private fun getMultiSelectModelList(batchList: ArrayList<BatchesItem>): ArrayList<MultiSelectModel> {
        val list = ArrayList<MultiSelectModel>()
        for (i in batchList.indices) {
            list.add(MultiSelectModel(i, batchList[i].name))
        }
        return list
    }

    private fun showTags() {
        finalBatchList.clear()
        // Emptiness is checked on the names, but the chips are built from selectedBatchIDs.
        if (selectedBatchNames.isEmpty()) {
            tvHintSelectCourse.visibility = View.VISIBLE
            rvBatchTags.visibility = View.GONE
        } else {
            for (id in selectedBatchIDs) {
                finalBatchList.add(batchList[id])
            }

            tvHintSelectCourse.visibility = View.GONE
            rvBatchTags.visibility = View.VISIBLE
            // Lays the chips out in rows that wrap, starting from the left edge.
            val layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
            layoutManager.justifyContent = JustifyContent.FLEX_START
            rvBatchTags.layoutManager = layoutManager

            // Each call attaches a fresh adapter over finalBatchList.
            val batchTagAdapter = BatchTagAdapter(finalBatchList, this, 0)
            rvBatchTags.adapter = batchTagAdapter
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        contentViewModel.disposeElements()
        batchViewModel.disposeElements()
        // Swaps in a no-op so the static callback no longer calls into this destroyed activity.
        removeBatchInterface = noOpRemoveBatch
    }

    companion object {
        /**
         * Static, so the adapter can reach the current activity without holding its own reference.
         */
        lateinit var removeBatchInterface: RemoveBatchInterface
        private val noOpRemoveBatch = object : RemoveBatchInterface {
            override fun onRemove(batch: BatchesItem) {}
        }
    }
}
