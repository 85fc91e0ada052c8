/*
 * Shows the admin content library: it loads the batches visible to the stored user role, fills a
 * spinner with them and lists the content folders of the selected batch. Control runs from
 * onCreate's role check to a batch request, then to the batch observers, which build the spinner,
 * preselect the first batch and call callFetchContentFoldersAPI. The content observer then renders
 * the list or an empty state. Folder taps reach this screen through the static
 * contentActionInterface, which opens dialog fragments. Edit and delete requests come back as
 * EventBus events, which are handled only between onStart and onStop.
 */
package com.talnenia.connect.admin.views.content.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.google.android.material.card.MaterialCardView
import com.pixplicity.easyprefs.library.Prefs
import com.survicate.surveys.Survicate
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.content.ReqFolderDelete
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.content.adapter.ContentFolderAdapter
import com.talnenia.connect.admin.views.content.fragment.ContentDeleteConfirmationFragment
import com.talnenia.connect.admin.views.content.fragment.ContentFolderActionFragment
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.model.content.ReqBatchWiseContent
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FolderDeleteEvent
import com.talnenia.connect.utils.events.FolderEditEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import java.lang.ref.WeakReference

class AdminContentActivity : AppCompatActivity() {

    companion object {
        /**
         * Static and lateinit, so reading it before the first content response arrives throws.
         * setupRecyclerView replaces it on every response, and it holds the activity only through
         * a WeakReference.
         */
        lateinit var contentActionInterface : ContentActionInterface
    }

    private val weAnalytics : Analytics by inject()
    private val contentViewModel: ContentViewModel by inject()
    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()
    private val SCREEN_NAME = "ContentLibraryScreen"

    /**
     * Stays empty until a batch list arrives, and onResume skips its reload while it is blank.
     */
    var selectedBatchID = ""
    /**
     * Holds the folder_id of the latest delete request and is sent as the analytics properties
     * once the delete response arrives.
     */
    private val deleteMap = mutableMapOf<String,Any>()

    var batchList : ArrayList<BatchesItem>? = null
    var batchAdapter : ArrayAdapter<String>?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_content)

        weAnalytics.screenNavigated("Content Library")
        Survicate.enterScreen(SCREEN_NAME)

        setupUI()

        // Role 2 loads the organization's batches and role 3 the faculty's batches, with 2 used
        // when nothing is stored. Any other value requests nothing, so the spinner stays empty.
        when(Prefs.getInt("user_role",2)){
            2 -> callBatchesAPI()
            3 -> callFetchFacultyBatchesAPI()
        }

        batchViewModel.batchError().observe(this){
            utils.showError("Some error occurred")
        }

        batchViewModel.getOrgBatches().observe(this){batchResponseModel ->
            if(batchResponseModel != null){
                batchList = ArrayList()
                batchList = batchResponseModel.batches

                // Labels are added in batchList order, so a spinner position indexes batchList
                // directly in onItemSelected.
                val batchesArray = arrayListOf<String>()
                for(i in 0 until batchList!!.size){
                    batchesArray.add(batchList!![i].name!!)
                }

                // The first batch is preselected. With an empty list, selectedBatchID keeps
                // whatever value it had before.
                if (!batchList.isNullOrEmpty()) {
                    batchList!![0]._id?.let {
                        selectedBatchID = it
                    }
                }
                batchAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, batchesArray)
                batchAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                val spContentBatches = findViewById<Spinner>(R.id.spContentBatches)
                spContentBatches.adapter = batchAdapter
                // Each selection stores that batch's id and reloads its folders. A batch whose _id
                // is null is ignored and leaves the current selection unchanged.
                spContentBatches.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parentView: AdapterView<*>?,
                                                selectedItemView: View?,
                                                position: Int,
                                                id: Long) {
                        batchList!![position]._id?.let {
                            selectedBatchID = it
                            callFetchContentFoldersAPI(selectedBatchID)
                        }
                    }

                    override fun onNothingSelected(total: AdapterView<*>?) {}
                }
                // Loads folders for the preselected batch right away, without waiting for a
                // selection callback.
                callFetchContentFoldersAPI(selectedBatchID)
            }
        }

        batchViewModel.getFacultyBatches().observe(this) { batchResponseModel ->
            if (batchResponseModel != null) {
                batchList = ArrayList()
                // Maps faculty batches into BatchesItem(id, name) so the spinner and selection
                // logic match the organization branch.
                batchList = ArrayList(batchResponseModel.map { BatchesItem(it.id, it.name) })

                val batchesArray = arrayListOf<String>()
                for (i in 0 until batchList!!.size) {
                    batchesArray.add(batchList!![i].name!!)
                }

                if (!batchList.isNullOrEmpty()) {
                    batchList!![0]._id?.let {
                        selectedBatchID = it
                    }
                }
                batchAdapter =
                    ArrayAdapter(this, android.R.layout.simple_spinner_item, batchesArray)
                batchAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                val spContentBatches = findViewById<Spinner>(R.id.spContentBatches)
                spContentBatches.adapter = batchAdapter
                spContentBatches.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parentView: AdapterView<*>?,
                            selectedItemView: View?,
                            position: Int,
                            id: Long
                        ) {
                            batchList!![position]._id?.let {
                                selectedBatchID = it
                                callFetchContentFoldersAPI(selectedBatchID)
                            }
                        }

                        override fun onNothingSelected(total: AdapterView<*>?) {}
                    }
                callFetchContentFoldersAPI(selectedBatchID)
            }
        }

        // Null responses are ignored. Each non-null list, even an empty one, rebuilds the list
        // view and the action callbacks.
        contentViewModel.batchWiseContent().observe(this){
            if(it != null){
                setupRecyclerView(it)
            }
        }

        // After a successful delete, the screen logs the event with deleteMap, shows the server's
        // message and reloads the current batch's folders.
        contentViewModel.deleteFolderResponse().observe(this){
            if(it != null){
                weAnalytics.track("Delete Folder",deleteMap)
                Toast.makeText(this,it.message,Toast.LENGTH_SHORT).show()
                callFetchContentFoldersAPI(selectedBatchID)
            }
        }

        contentViewModel.contentError().observe(this){
            utils.showError("Some error occurred")
        }
    }

    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.content_library)

        // Tapping anywhere on the toolbar acts as back navigation.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            onBackPressed()
        }

        findViewById<MaterialCardView>(R.id.cdAddContent).setOnClickListener {
            val intent = Intent(this,AddContentFolderActivity::class.java)
            // The "add" mode value is the counterpart of the "edit" value sent with a folder in
            // onMessage(FolderEditEvent).
            intent.putExtra("mode","add")
            startActivity(intent)
        }
    }

    private fun callBatchesAPI(){
        batchViewModel.fetchAllBatchesInOrg()
    }

    private fun callFetchFacultyBatchesAPI() {
        batchViewModel.fetchFacultyBatches()
    }

    internal fun callFetchContentFoldersAPI(batchId: String){
        // Hides the list while the request is pending. setupRecyclerView makes it visible again
        // only if the response has folders.
        findViewById<RecyclerView>(R.id.rvContentFolder).visibility = View.GONE
        val reqBatchWiseContent = ReqBatchWiseContent(batchId)
        contentViewModel.fetchBatchWiseContent(reqBatchWiseContent)
    }

    private fun callDeleteFolderAPI(folderID: String) {
        deleteMap["folder_id"] = folderID
        // The organization id comes from Prefs and falls back to an empty string when none is
        // stored.
        val reqFolderDelete = ReqFolderDelete(folderID,Prefs.getString("my_organization",""))
        contentViewModel.deleteFolder(reqFolderDelete)
    }

    private fun setupRecyclerView( allContent : List<RespBatchWiseContent>) {
        val rvStaffInterableBatches = findViewById<RecyclerView>(R.id.rvContentFolder)
        rvStaffInterableBatches.layoutManager = LinearLayoutManager(this)

        // An empty response shows the no-items layout and keeps the list hidden. Otherwise a new
        // ContentFolderAdapter replaces the old one.
        if(allContent.isEmpty()){
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvContentFolder).visibility = View.GONE
        }else{
            findViewById<RecyclerView>(R.id.rvContentFolder).visibility = View.VISIBLE
            val contentFolderAdapter = ContentFolderAdapter(allContent, this)
            findViewById<RecyclerView>(R.id.rvContentFolder).adapter = contentFolderAdapter
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
        }

        // The static interface outlives this instance, so the weak reference keeps it from holding
        // a destroyed activity. Its callbacks simply return once the activity is gone.
        val activityRef = WeakReference(this)
        contentActionInterface = object : ContentActionInterface{
            override fun onAction(folder: RespBatchWiseContent) {
                val activity = activityRef.get() ?: return
                val contentFolderActionFragment = ContentFolderActionFragment(folder)
                contentFolderActionFragment.show(activity.supportFragmentManager,"Content Action")
            }

            override fun onDeleteConfirmation(folderID: String) {
                val activity = activityRef.get() ?: return
                val contentDeleteConfirmationFragment = ContentDeleteConfirmationFragment(folderID)
                contentDeleteConfirmationFragment.show(activity.supportFragmentManager,"Content Delete")
            }
        }
    }

    /**
     * Runs on the main thread and opens the folder form in edit mode with the event's folder
     * attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(folderEditEvent: FolderEditEvent) {
        val intent = Intent(this,AddContentFolderActivity::class.java)
        intent.putExtra("mode","edit")
        intent.putExtra("folder",folderEditEvent.folder)
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(folderDeleteEvent: FolderDeleteEvent){
        callDeleteFolderAPI(folderDeleteEvent.folderID)
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts from onStart to onStop, so events posted while the screen is stopped
        // are not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // On first launch this is blank because batches have not loaded yet. On later returns to
        // the foreground it reloads the selected batch's folders.
        if(selectedBatchID.isNotBlank()){
            callFetchContentFoldersAPI(selectedBatchID)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls disposeElements on both injected view models and ends the survey screen started in
        // onCreate.
        batchViewModel.disposeElements()
        contentViewModel.disposeElements()
        Survicate.leaveScreen(SCREEN_NAME)
    }

    /**
     * Implemented anonymously in setupRecyclerView: onAction opens the folder action sheet and
     * onDeleteConfirmation opens the delete confirmation dialog.
     */
    interface ContentActionInterface{
        fun onAction(folder: RespBatchWiseContent)
        fun onDeleteConfirmation(folderID: String)
    }
}
