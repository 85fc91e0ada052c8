/*
 * Lists the files of one content folder and lets an admin upload, rename, download and delete
 * them. The folder id and name come from the launching intent, and every visit to the foreground
 * re-fetches the folder. Uploads run in a fixed chain: an event opens a picker, onActivityResult
 * builds a multipart body, the view model uploads it, the returned URL feeds a store request, and
 * that response triggers a re-fetch. Results come back through LiveData observers set up in
 * onCreate, and per-row actions reach the activity through the static adminContentListInterface.
 */
package com.talnenia.connect.admin.views.content.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.google.android.material.button.MaterialButton
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.content.ReqContentFileDelete
import com.talnenia.connect.admin.model.content.ReqEditFileName
import com.talnenia.connect.admin.model.content.ReqStoreFile
import com.talnenia.connect.admin.model.content.StoreFileItem
import com.talnenia.connect.admin.views.assignment.fragment.AskTypeDialog
import com.talnenia.connect.admin.views.content.ActionType
import com.talnenia.connect.admin.views.content.adapter.ContentUploadedAdapter
import com.talnenia.connect.admin.views.content.fragment.ContentDeleteConfirmationFragment
import com.talnenia.connect.admin.views.content.fragment.ContentEditFragment
import com.talnenia.connect.admin.views.content.fragment.VideoActionFragment
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.model.content.FilesItem
import com.talnenia.connect.model.content.ReqFolderWiseContent
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.FileDownloader
import com.talnenia.connect.utils.PathUtils
import com.talnenia.connect.utils.PermissionUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FileEvent
import com.talnenia.connect.utils.events.FolderDeleteEvent
import com.talnenia.connect.utils.events.ImgEvent
import com.talnenia.connect.utils.events.LectureEditEvent
import com.talnenia.connect.utils.getUTCdate
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import java.io.File

/**
 * The fields type, size and name are set in onActivityResult and read later in callStoreFileAPI,
 * so they describe the most recently picked file until the next pick overwrites them.
 */
class AdminContentListActivity : AppCompatActivity() {

    /**
     * Remembers which picker to reopen after a permission prompt: 1 means image, 2 means file, and
     * 0 means nothing is pending, which is why both pickers reset it to 0 when they open.
     */
    private var ACTION_CODE = 0
    private var hasReadWritePermission = false

    private val weAnalytics: Analytics by inject()

    private val contentViewModel by inject<ContentViewModel>()
    private val utils by inject<Utils>()

    private var folderName = ""
    private var folderID = ""
    private var type = ""
    private var size = ""
    private var name = ""

    private val writePermissionCode = 1001
    /**
     * Both maps keep insertion order and live as long as the activity, so later uploads or deletes
     * overwrite the same keys instead of adding entries.
     */
    private val uploadMap = linkedMapOf<String, Any?>()
    private val deleteMap = linkedMapOf<String, Any>()

    /**
     * Callbacks for actions on a single file; setupUI supplies the implementation that opens the
     * matching dialog or starts a download.
     */
    interface AdminContentListInterface {
        fun onOptions(
            fileID: String,
            fileLink: String
        )
        fun onEdit(fileID: String)
        fun onDownload(fileLink: String)
        fun onDelete(fileID: String)
    }

    companion object {
        /**
         * A static slot that holds whichever implementation setupUI assigned last, so it must be
         * assigned before anything calls it.
         */
        lateinit var adminContentListInterface: AdminContentListInterface

        /**
         * Every method does nothing; onDestroy installs this so the static slot no longer holds a
         * listener that belongs to a destroyed activity.
         */
        private val noOpContentListInterface = object : AdminContentListInterface {
            override fun onOptions(fileID: String, fileLink: String) {}
            override fun onEdit(fileID: String) {}
            override fun onDownload(fileLink: String) {}
            override fun onDelete(fileID: String) {}
        }
    }

    /**
     * Keeps a reference to this activity's own listener so onDestroy can tell whether the static
     * slot still points at it.
     */
    private var ownContentListInterface: AdminContentListInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_content_list)

        // A missing extra keeps the current value, so folderID stays at its initial value when
        // "folder_id" is absent.
        folderName = intent.getStringExtra("folder_name") ?: folderName
        folderID = intent.getStringExtra("folder_id") ?: folderID

        val props = linkedMapOf<String, Any>().apply {
            put("folder_id", folderID)
            put("folder_name", folderName)
        }
        weAnalytics.screenNavigated("Content Library - Uploaded Files", props)

        setupUI()

        // Only the first element of the response is read; a null files list is shown as an empty
        // folder.
        contentViewModel.folderWiseContentResponse().observe(this){
            if (it != null){
                val lectureList = it[0].files
                setupRecyclerView(lectureList ?: emptyList())
            }
        }

        contentViewModel.contentLoader().observe(this) {
            findViewById<ProgressBar>(R.id.pbContentLoader).visibility = if (it) View.VISIBLE else View.GONE
        }

        // The upload response only carries the URL; the metadata for the store request comes from
        // the fields set when the file was picked.
        contentViewModel.uploadedFileResponse().observe(this) {
            callStoreFileAPI(it.url)
        }

        contentViewModel.contentError().observe(this) {
            utils.showError(it)
        }

        // The upload is tracked only after the store call succeeds, using the values
        // callStoreFileAPI put into uploadMap.
        contentViewModel.storeFileResponse().observe(this) {
            weAnalytics.track("Upload File", uploadMap)
            utils.showMessage(it.message ?: "")
            callFetchFolderDetailsAPI()
        }
        contentViewModel.editFileNameResponse().observe(this){
            if (it != null){
                utils.showMessage(it.message ?: "")
                callFetchFolderDetailsAPI()
            }
        }

        // deleteMap was filled by callDeleteFileAPI before the request went out, so the tracked
        // file_id matches the deleted file.
        contentViewModel.contentFileDeleteResponse().observe(this) {
            weAnalytics.track("Delete File", deleteMap)
            utils.showMessage("File deleted successfully")
            callFetchFolderDetailsAPI()
        }

        // The loader and the upload button are toggled in opposite directions, so only one of them
        // is visible at a time.
        contentViewModel.uploadLoader().observe(this) {
            findViewById<ProgressBar>(R.id.pbUploadLoader).visibility = if (it) View.VISIBLE else View.GONE
            findViewById<MaterialButton>(R.id.btnUploadFiles).visibility = if (it) View.GONE else View.VISIBLE
        }
        // The button is shown again on error so the admin can retry the upload.
        contentViewModel.uploadError().observe(this) {
            utils.showError(it)
            findViewById<MaterialButton>(R.id.btnUploadFiles).visibility = View.VISIBLE
        }


    }

    /**
     * Must run before the first row action, because it is what assigns the static listener.
     */
    private fun setupUI(){
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text = folderName
        // Any tap on the toolbar view, not only on a back icon, leaves the screen.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            super.onBackPressed()
        }
        findViewById<MaterialButton>(R.id.btnUploadFiles).setOnClickListener {
            AskTypeDialog().showDialog(this)
        }

        adminContentListInterface = object : AdminContentListInterface{
            override fun onOptions(fileID: String, fileLink: String) {
                VideoActionFragment(ActionType.CONTENT, fileID, fileLink).show(supportFragmentManager, "Action Content")
            }

            override fun onEdit(fileID: String) {
                ContentEditFragment(fileID).show(supportFragmentManager, "Action Content")
            }

            override fun onDownload(fileLink: String) {
                downloadFile(fileLink)
            }

            override fun onDelete(fileID: String) {
               ContentDeleteConfirmationFragment(fileID).show(supportFragmentManager, "Content Delete")
            }

        }.also { ownContentListInterface = it }
    }

    /**
     * Subscribers only receive events between onStart and onStop, when this activity is registered
     * with the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImgEvent) {
        ACTION_CODE = 1
        // If permission is not yet granted, the picker opens later from
        // onRequestPermissionsResult, which reads the ACTION_CODE set just above.
        if (PermissionUtils.checkAndRequestPermission(this)) {
            pickImage()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FileEvent) {
        ACTION_CODE = 2
        if (PermissionUtils.checkAndRequestPermission(this)) {
            pickFile()
        }
    }

    /**
     * Renaming goes straight to the API; the list refreshes when editFileNameResponse reports
     * back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LectureEditEvent){
        callEditFilenameAPI(event.lectureId, event.newName)
    }

    /**
     * The event's folderID field is passed on as the id of the file to delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: FolderDeleteEvent){
        callDeleteFileAPI(event.folderID)
    }

    /**
     * The list is hidden while loading and is shown again only by setupRecyclerView, and only if
     * the folder has files.
     */
    private fun callFetchFolderDetailsAPI(){
        findViewById<ProgressBar>(R.id.pbContentLoader).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvContentList).visibility = View.GONE
        val reqFolderWiseContent = ReqFolderWiseContent(folderID)
       contentViewModel.fetchFolderWiseContent(reqFolderWiseContent)
    }
    /**
     * An empty list shows the no-items view and returns early, leaving the previous adapter
     * attached but hidden.
     */
    private fun setupRecyclerView(fileList: List<FilesItem?>) {
        if (fileList.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvContentList).visibility = View.GONE
            return
        }
        findViewById<RecyclerView>(R.id.rvContentList).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvContentList).layoutManager = LinearLayoutManager(this)
        // Null entries are dropped, and each refresh installs a new adapter.
        findViewById<RecyclerView>(R.id.rvContentList).adapter = ContentUploadedAdapter(fileList.filterNotNull(), this)
        findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
    }

    /**
     * Request code 256 sends the result to the MediaStore branch of onActivityResult.
     */
    private fun pickImage() {
        val galIntent =
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        galIntent.type = "image/*"
        ACTION_CODE = 0
        startActivityForResult(galIntent, 256)
    }

    /**
     * Request code 1024 sends the result to the content-URI branch of onActivityResult, which
     * resolves a file path through PathUtils.
     */
    private fun pickFile() {
        var chooseFile = Intent(Intent.ACTION_GET_CONTENT)
        chooseFile.type = "*/*"
        ACTION_CODE = 0
        chooseFile = Intent.createChooser(chooseFile, "Choose a File")
        startActivityForResult(chooseFile, 1024)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 77 is handled in this branch. Results for writePermissionCode (1001) do not
        // enter this branch.
        if (requestCode == Constants.PERMISSIONS_CODE) {
            // A result with no entries, as when the request is interrupted, counts as denied.
            hasReadWritePermission = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            if (hasReadWritePermission) {
                if (ACTION_CODE == 1) pickImage() else if (ACTION_CODE == 2) pickFile()
            } else {
                // On denial the dialog cannot be dismissed, and its only button asks again for
                // write permission under writePermissionCode.
                AlertDialog.Builder(this)
                    .setMessage("Storage permission is needed to access files.")
                    .setPositiveButton("Ok") { _, _ ->
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            writePermissionCode
                        )
                    }.setCancelable(false).show()
            }
        } else if (requestCode == writePermissionCode) {
            // Because ACTION_CODE is reset to 0 once a picker opens, a grant that comes from the
            // download flow reopens no picker.
            hasReadWritePermission = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            if (hasReadWritePermission) {
                if (ACTION_CODE == 1) pickImage() else if (ACTION_CODE == 2) pickFile()
            }
        }
    }

    /**
     * Cancelling a picker, or returning without data, shows the same message as finding no path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null || resultCode != RESULT_OK) {
            Toast.makeText(this, "No file selected", Toast.LENGTH_SHORT).show()
            return
        }

        when (requestCode) {
            256 -> {
                // The path is read from the MediaStore DATA column. A null cursor or path ends the
                // pick with a message.
                val contentURI = data.data!!
                val filePathColumn =
                    arrayOf(MediaStore.MediaColumns.DATA)
                val cursor: Cursor? =
                    contentResolver.query(contentURI, filePathColumn, null, null, null)
                cursor?.moveToFirst()
                val columnIndex: Int? = cursor?.getColumnIndex(filePathColumn[0])
                val path = if (cursor != null && cursor.count > 0 && columnIndex != null && columnIndex >= 0) cursor.getString(columnIndex) else null
                cursor?.close()
                if (path == null) {
                    Toast.makeText(this, "No file selected", Toast.LENGTH_SHORT).show()
                    return
                }

                // File.length() gives 0 for a path that cannot be read, which getSize then formats
                // as "0 bytes".
                val file = File(path)
                type = getMimeType(file.toString())
                size = getSize(file.length())
                name = file.name
                val requestFile: RequestBody =
                    file.asRequestBody("*/*".toMediaTypeOrNull())
                val body = MultipartBody.Part.createFormData(
                    "file",
                    name,
                    requestFile
                )
                uploadFileToServer(body)

            }
            1024 -> {
                // The path and the display name are read separately: the path is used to read the
                // bytes, and the display name becomes the upload name.
                val returnUri = data.data!!
                val uriPath: String? = PathUtils.getPath(this, returnUri)
                val returnCursor: Cursor? = contentResolver.query(returnUri, null, null, null, null)
                returnCursor?.moveToFirst()
                val displayName =
                    returnCursor?.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                returnCursor?.close()

                val file = File(uriPath!!)
                type = getMimeType(file.toString())
                size = getSize(file.length())
                // If the provider gives no display name, the fixed name "ChosenFile" is used.
                name = displayName ?: "ChosenFile"

                val requestFile: RequestBody =
                    file.asRequestBody("*/*".toMediaTypeOrNull())
                // An extension is added only when the name has no dot and the file has one:
                // display name "report" with path ".../report.pdf" gives "report.pdf", while
                // "notes.txt" stays unchanged.
                val body = MultipartBody.Part.createFormData(
                    "file",
                    if ('.' in name || file.extension.isEmpty()) name else "$name.${file.extension}",
                    requestFile
                )

                uploadFileToServer(body)
            }
        }

    }

    /**
     * The view model call is fed by onActivityResult alone, and its result arrives through
     * uploadedFileResponse.
     */
    private fun uploadFileToServer(body: MultipartBody.Part) {
        findViewById<ProgressBar>(R.id.pbUploadLoader).visibility = View.VISIBLE
        findViewById<MaterialButton>(R.id.btnUploadFiles).visibility = View.GONE
        contentViewModel.uploadFileToServer(body)
    }

    /**
     * The same organization preference appears in the file item and in the request itself,
     * together with the current folderID.
     */
    private fun callStoreFileAPI(link: String?) {
        val storeFileItem = StoreFileItem(size, name, type, Prefs.getString("my_organization", ""), link)
        val reqStore = ReqStoreFile(listOf(storeFileItem), Prefs.getString("my_organization", ""), folderID)
        // The time is taken when the store request is built, not when the upload finished.
        uploadMap["time"] = getUTCdate(System.currentTimeMillis())
        uploadMap["link"] = link
        uploadMap["file_name"] = name
        uploadMap["file_size"] = size
        contentViewModel.addFile(reqStore)
    }

    /**
     * A download starts immediately whenever at least one of the two storage permissions is
     * granted; only when both are missing does it ask instead, and after a grant the admin has to
     * tap download again.
     */
    private fun downloadFile(link: String){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestWritePermission()
        }else{
            FileDownloader.downloadAll(listOf(link), this)
            Toast.makeText(this, "Downloading", Toast.LENGTH_SHORT).show()
        }
    }

    private fun callEditFilenameAPI(fileID: String, newName: String){
        val reqEditFileName = ReqEditFileName(newName, Prefs.getString("my_organization", ""), fileID)
        contentViewModel.editContentFileName(reqEditFileName)
    }

    /**
     * Records the id before sending so the delete observer can report which file was removed.
     */
    private fun callDeleteFileAPI(fileID: String){
        deleteMap["file_id"] = fileID
        val reqContentFileDelete = ReqContentFileDelete(fileID, Prefs.getString("my_organization", ""))
        contentViewModel.deleteContentFile(reqContentFileDelete)
    }


    /**
     * Returns the text after the last dot, not a MIME string: "/x/photo.jpg" gives "jpg". If the
     * path has no dot, the loop runs to index 0 and returns the whole path.
     */
    private fun getMimeType(path: String): String {
        var extension = ""

        //Get the extension
        var i = path.length - 1
        // Characters are collected from the end backwards, which is why the result is reversed
        // before it is returned.
        while (i >= 0 && path[i] != '.') {
            extension += path[i]
            i--
        }

        //Reverse the extension
        return extension.reversed()
    }
    /**
     * Each unit is 1024 times the previous one and division is integer division, so the value is
     * rounded down: 1536 gives "1 KB" and 5,000,000 gives "4 MB".
     */
    private fun getSize(size: Long): String {
        var s = ""
        val kb = 1024L //Kilobyte
        val mb = kb * 1024 // Megabyte
        val gb = mb * 1024 //Gigabyte
        when {
            size < kb -> {
                s = "$size bytes"
            }
            size < mb -> {
                s = "${size/kb} KB"
            }
            size < gb -> {
                s = "${size/mb} MB"
            }
            size < gb * kb -> {
                s = "${size/gb} GB"
            }
            else -> {
                // Beyond the GB range only the number of GB is shown, without a unit
                s = "${size/gb}"
            }
        }
        return s
    }

    /**
     * If the rationale should be shown, a dialog that cannot be dismissed explains the reason
     * first; both paths report under writePermissionCode.
     */
    private fun requestWritePermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage("Please provide permission to download the file")
                .setPositiveButton("OK", DialogInterface.OnClickListener { dialog, which ->
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        writePermissionCode
                    )
                })
                .setCancelable(false)
                .show()

        }else{
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                writePermissionCode
            )
        }
    }

    /**
     * Fetching here rather than in onCreate also refreshes the list after returning from pickers,
     * dialogs or other screens.
     */
    override fun onResume() {
        super.onResume()
        callFetchFolderDetailsAPI()
    }

    /**
     * Registration is paired with onStop, so events posted while the activity is stopped are not
     * delivered to it.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * disposeElements is called on the shared view model when this activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        contentViewModel.disposeElements()
        // The identity check leaves a listener assigned by a newer instance of this activity in
        // place and only clears this instance's own listener.
        if (ownContentListInterface != null && adminContentListInterface === ownContentListInterface) {
            adminContentListInterface = noOpContentListInterface
        }
    }
}
