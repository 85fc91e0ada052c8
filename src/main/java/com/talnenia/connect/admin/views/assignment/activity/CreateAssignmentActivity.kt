/*
 * Collects a homework form and hands it to AssignmentsViewModel.storeAssignment, then closes the
 * screen when that view model's success signal fires. The form has a title, a description, a start
 * and end date, one or more classes and optional maximum marks. Class names come from
 * BatchViewModel into two lists that share positions, and the multi-select dialog's index ids map
 * back into those lists. Attachments take their own path: the ImgEvent and FileEvent subscribers
 * open a picker, onActivityResult turns the pick into a multipart part, and uploadFileToServer
 * sends it through DoubtsRepository. Each returned URL becomes an entry in attachList, which
 * storeAssignment receives. EventBus delivery only works between onStart and onStop, and pending
 * uploads are disposed in onDestroy.
 */
package com.talnenia.connect.admin.views.assignment.activity

import android.Manifest
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.textview.MaterialTextView
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.assignment.AttachementsItem
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.assignment.adapter.AttachmentAdapter
import com.talnenia.connect.admin.views.assignment.fragment.AskTypeDialog
import com.talnenia.connect.admin.views.assignment.viewmodel.AssignmentsViewModel
import com.talnenia.connect.admin.views.batch.adapter.BatchesTagAdapter
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.repository.DoubtsRepository
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.PathUtils
import com.talnenia.connect.utils.PermissionUtils
import com.talnenia.connect.utils.events.FileEvent
import com.talnenia.connect.utils.events.ImgEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

/**
 * Most state lives in public mutable fields that the click handlers, dialog callbacks and upload
 * observers read and write on the main thread.
 */
class CreateAssignmentActivity : AppCompatActivity() {
    var day: Int = 0
    var yr: Int = 0
    var mth: Int = 0
    private val weAnalytics by inject<Analytics>()
    private val assignmentsViewModel: AssignmentsViewModel by inject()
    private val batchViewModel by inject<BatchViewModel>()
    private val profileViewModel: ProfileViewModel by inject()
    private val myCalendar = Calendar.getInstance()
    /**
     * start and end hold dates formatted as yyyy-MM-dd by the two date listeners; they stay empty
     * until picked, and the submit check rejects empty values.
     */
    var start = ""
    var end = ""
    var b_id = ""
    var q_id = ""
    /**
     * startCalendar is set only when a start date is chosen, and it is read as the end picker's
     * minimum date. Until then it holds the time the activity was created.
     */
    private val startCalendar = Calendar.getInstance()
    /**
     * batches and batchList are parallel: batchList[i] is the name of batches[i]. The multi-select
     * dialog depends on this, because its ids are positions in batchList.
     */
    var batches = ArrayList<BatchesItem>()
    var batchList = ArrayList<String>()
    private val TAG = "HomeWorkCreate"

    /**
     * Event attributes for the "Create Homework" analytics call; each valid submit fills it, and
     * the success observer sends it.
     */
    val uploadMap = mutableMapOf<String, Any?>()


    /**
     * Filled together in batch order from the dialog selection; only the ids are passed to
     * storeAssignment, while the names drive the tag list.
     */
    var selectedBatchId = ArrayList<String>()
    var selectedBatchName = ArrayList<String>()
    var attachAdapter: AttachmentAdapter? = null


    //For attachments
    var ACTION_CODE = 0
    var hasReadWritePermission: Boolean = false
    /**
     * Holds only the latest upload observer; every observer is also added to uploadDisposables, so
     * earlier uploads can still be disposed.
     */
    var uploadFileDisposable: DisposableSingleObserver<UploadResponse>? = null
    private val uploadDisposables = CompositeDisposable()
    var downloadList: ArrayList<String> = arrayListOf()
    /**
     * Grows by one per successful upload and shrinks when the attachment adapter reports a remove
     * click; it is passed as-is to storeAssignment.
     */
    var attachList = arrayListOf<AttachementsItem>()
    /**
     * type, size and name describe the most recent pick and are overwritten by each one;
     * uploadFileToServer copies name and size before the upload runs asynchronously.
     */
    var type = ""
    var size = ""
    var name = ""
    private val doubtsRepository: DoubtsRepository by inject()
    private val WRITE_PERMISSION_CODE = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_assignment)
        weAnalytics.screenNavigated("Homework - Create Homework")
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Create Homework"
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            // Closes the screen directly through the superclass back handling, without checking
            // for unsaved input.
            super.onBackPressed()
        }

        batches = arrayListOf()
        batchList = arrayListOf()

        // The role defaults to 2 when nothing is stored. Role 2 loads the organisation's batches
        // and role 3 the faculty's batches; any other value loads nothing, which leaves the class
        // dialog empty.
        val role = Prefs.getInt("user_role", 2)
        if (role == 2) {
            batchViewModel.fetchAllBatchesInOrg()
        } else if (role == 3) {
            batchViewModel.fetchFacultyBatches()
        }

        // Each faculty batch is copied into a new BatchesItem holding only its name and id, and
        // both lists are rebuilt from scratch so their positions stay aligned. name!! throws if a
        // batch has no name.
        batchViewModel.facultyBatches.observe(this) {
            batchList.clear()
            batches.clear()
            for (i in it.indices) {
                val item = BatchesItem()
                item.name = it[i].name
                item._id = it[i].id
                batches.add(item)
            }
            for (i in it.indices) {
                batchList.add(it[i].name!!)
            }
        }

        batchViewModel.orgBatches.observe(this) {
            batchList.clear()
            batches.clear()
            // Here batches is replaced by the response's own list, cast to ArrayList, instead of
            // being copied; batchList is then rebuilt from it in the same order.
            batches = it.batches as ArrayList<BatchesItem>
            for (i in batches.indices) {
                batchList.add(batches[i].name!!)
            }
        }

        // Checks run in a fixed order (title, description, date range, classes, marks), and the
        // first failure shows its message and stops. Marks are the only optional field: a blank
        // value sends null.
        findViewById<TextView>(R.id.tvCreateAssignment).setOnClickListener {
            if (findViewById<EditText>(R.id.tvHwTitle).text.isNotBlank()) {
                if (findViewById<EditText>(R.id.tvHwDesc).text.isNotBlank()) {
                    // Compares the formatted strings as text; for zero-padded yyyy-MM-dd values
                    // with ASCII digits, text order equals date order, so a same-day start and end
                    // passes.
                    if (start.isNotBlank() && end.isNotBlank() && start <= end) {
                        if (selectedBatchId.isNotEmpty()) {
                            if (findViewById<EditText>(R.id.etMarks).text.isNotBlank()) {
                                // toInt expects the marks field to hold a whole number within Int
                                // range; other text throws at this point.
                                assignmentsViewModel.storeAssignment(
                                    attachList, selectedBatchId,
                                    findViewById<EditText>(R.id.tvHwDesc).text.toString(),
                                    start, end,
                                    findViewById<EditText>(R.id.tvHwTitle).text.toString(),
                                    findViewById<EditText>(R.id.etMarks).text.toString().toInt()
                                )
                                // Mirrors the submitted values for the analytics event; max_marks
                                // is added only in this branch.
                                uploadMap["title"] = findViewById<EditText>(R.id.tvHwTitle).text.toString()
                                uploadMap["desc"] = findViewById<EditText>(R.id.tvHwDesc).text.toString()
                                uploadMap["from"] = start
                                uploadMap["to"] = end
                                uploadMap["max_marks"] = findViewById<EditText>(R.id.etMarks).text.toString().toInt()
                                uploadMap["classes"] = selectedBatchId
                            } else {
                                // Blank marks reach the view model as null, and uploadMap gets no
                                // max_marks key.
                                assignmentsViewModel.storeAssignment(
                                    attachList, selectedBatchId,
                                    findViewById<EditText>(R.id.tvHwDesc).text.toString(),
                                    start, end,
                                    findViewById<EditText>(R.id.tvHwTitle).text.toString(),
                                    null
                                )
                                uploadMap["title"] = findViewById<EditText>(R.id.tvHwTitle).text.toString()
                                uploadMap["desc"] = findViewById<EditText>(R.id.tvHwDesc).text.toString()
                                uploadMap["from"] = start
                                uploadMap["to"] = end
                                uploadMap["classes"] = selectedBatchId
                            }
                        } else {
                            Toast.makeText(this, "Select at least one class", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(
                            this,
                            "Please select a valid From and To",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    findViewById<EditText>(R.id.tvHwDesc).error = "Description is Mandatory"
                }
            } else {
                findViewById<EditText>(R.id.tvHwTitle).error = "Title is Mandatory"
            }
        }

        // Fires once per success emission: it sends the analytics event with the uploadMap
        // collected at submit, shows a toast and closes the screen.
        assignmentsViewModel.storeAssignmentSuccess().observe(this) {
            weAnalytics.track("Create Homework", uploadMap)
            Toast.makeText(this, "Homework successfully created", Toast.LENGTH_SHORT).show()
            super.onBackPressed()
        }

        // If checkAndRequestPermission returns false, nothing opens now. The type dialog can still
        // appear from onRequestPermissionsResult if a grant arrives there under
        // Constants.PERMISSIONS_CODE.
        findViewById<MaterialTextView>(R.id.tvUploadAssignment).setOnClickListener {
            if (PermissionUtils.checkAndRequestPermission(this)) {
                AskTypeDialog().showDialog(this)
            }
        }

        findViewById<ConstraintLayout>(R.id.clSelectBatch).setOnClickListener {
            showMultiSelectDialog()
        }


        findViewById<RegularTextView>(R.id.tvStartDate).setOnClickListener {
            showDateTimeDialog_one(findViewById(R.id.tvStartDate))
        }

        findViewById<RegularTextView>(R.id.tvEndDate).setOnClickListener {
            showDateTimeDialog_Two(findViewById(R.id.tvEndDate))
        }
    }

    /**
     * Runs on the main thread, and only while the activity is registered between onStart and
     * onStop; it opens the image picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImgEvent) {
        pickImage()
    }

    /**
     * Same delivery rules as the image event; it opens the generic file chooser.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FileEvent) {
        pickFile()
    }

    /**
     * The picker opens on today's date. Only the date fields of calendar and startCalendar are
     * changed, so their time of day stays the time each was created.
     */
    private fun showDateTimeDialog_one(date_time_in: RegularTextView) {
        val calendar = Calendar.getInstance()

        // Stores the chosen start date and keeps it as the lower bound for the end date
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            calendar.set(year, month, dayOfMonth)
            startCalendar.set(year, month, dayOfMonth)
            // DatePickerDialog gives a zero-based month, and Calendar.set takes the same base, so
            // picker month 0 is formatted as "01".
            val formatted = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)
            date_time_in.text = formatted
            start = formatted
        }

        // yr, mth and day are filled with today's date just before use, as the picker's initial
        // selection.
        yr = calendar.get(Calendar.YEAR)
        mth = calendar.get(Calendar.MONTH)
        day = calendar.get(Calendar.DAY_OF_MONTH)

        val dpd = DatePickerDialog(this, dateSetListener, yr, mth, day)
        dpd.show()
    }

    /**
     * The end picker always opens on today, whatever end date was chosen before.
     */
    private fun showDateTimeDialog_Two(date_time_in: RegularTextView) {
        val calendar = Calendar.getInstance()

        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            calendar.set(year, month, dayOfMonth)
            val formatted = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)
            date_time_in.text = formatted
            end = formatted
        }

        val dpd = DatePickerDialog(
            this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // Days before the chosen start are disabled; if no start was picked, days before today are
        // disabled. Moving the start past an existing end is caught only by the start <= end check
        // at submit.
        dpd.datePicker.minDate = startCalendar.timeInMillis

        dpd.show()
    }

    /**
     * Uses each name's position as its id, so ["A", "B"] becomes (0, "A") and (1, "B"); onSelected
     * relies on these ids to index batches.
     */
    private fun getMultiSelectModelList(listOfNames: ArrayList<String>): ArrayList<MultiSelectModel> {
        val multiSelectList: ArrayList<MultiSelectModel> = ArrayList()
        for (i in listOfNames.indices) {
            multiSelectList.add(MultiSelectModel(i, listOfNames[i]))
        }
        return multiSelectList
    }

    /**
     * The dialog is built from the current batchList on every open, so it lists nothing until a
     * batch observer has filled the list.
     */
    private fun showMultiSelectDialog() {
        val multiSelect: MultiSelectDialog = MultiSelectDialog().title("Select Classes")
            .titleSize(20f)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(getMultiSelectModelList(batchList)) // the multi select model list with ids and name
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                override fun onSelected(
                    selectedIds: ArrayList<Int>?,
                    selectedNames: ArrayList<String>?,
                    dataString: String?
                ) {
                    // Each submit replaces the earlier selection instead of adding to it, then
                    // redraws the tags.
                    if (selectedIds != null) {
                        selectedBatchId.clear()
                        selectedBatchName.clear()
                        for (i in batches.indices) {
                            // Selection is matched by the index ids from the dialog, which are
                            // positions in batchList and therefore in batches.
                            if (selectedIds.contains(i)) {
                                selectedBatchId.add(batches[i]._id!!)
                                selectedBatchName.add(batches[i].name!!)
                            }
                        }

                        showTags(selectedBatchName)
                    }
                }

                // Cancelling keeps the earlier selection and only warns when no class has been
                // chosen yet.
                override fun onCancel() {
                    if (selectedBatchId.isEmpty()) {
                        Toast.makeText(this@CreateAssignmentActivity, "Select one or more Classes", Toast.LENGTH_SHORT).show()
                    }
                }
            })

        multiSelect.show(supportFragmentManager, TAG)
    }

    /**
     * An empty list shows the hint and hides the recycler. Otherwise a new Flexbox layout manager
     * and adapter are created on every call, and the cast works because the caller passes
     * selectedBatchName.
     */
    private fun showTags(nameList: List<String>) {
        if (nameList.isEmpty()) {
            findViewById<TextView>(R.id.tvHintSelectBatch).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvBatchTags).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvHintSelectBatch).visibility = View.GONE

            findViewById<RecyclerView>(R.id.rvBatchTags).visibility = View.VISIBLE

            val layoutManager = FlexboxLayoutManager(this@CreateAssignmentActivity, FlexDirection.ROW).apply {
                justifyContent = JustifyContent.FLEX_START
            }
            findViewById<RecyclerView>(R.id.rvBatchTags).layoutManager = layoutManager

            val adapter = BatchesTagAdapter(nameList as ArrayList<String>, this@CreateAssignmentActivity, object : EventListeners {
                // A tag click removes the id at that position from selectedBatchId, the list that
                // submit sends.
                override fun click(pos: Int) {
                    selectedBatchId.removeAt(pos)
                }
            })
            findViewById<RecyclerView>(R.id.rvBatchTags).adapter = adapter
        }
    }

    //For Attachments..
    private fun pickImage() {
        // Request code 256 sends the result to the image branch of onActivityResult.
        val photoIntent = Intent(
            Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        photoIntent.type = "image/*"
        startActivityForResult(photoIntent, 256)
    }

    private fun pickFile() {
        // Accepts any MIME type through a chooser; request code 1024 sends the result to the file
        // branch.
        var intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        startActivityForResult(Intent.createChooser(intent, "Choose a File"), 1024)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 77 is handled here. On denial, a non-cancelable dialog offers to ask
        // again, and its Cancel button leaves the loop.
        if (requestCode == Constants.PERMISSIONS_CODE) {
            // Counts as granted only when the first result is a grant; an empty results array, as
            // from an interrupted request, counts as denied.
            hasReadWritePermission = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            if (hasReadWritePermission) AskTypeDialog().showDialog(this)
            else {
                AlertDialog.Builder(this)
                    .setMessage("Storage permission is needed to access files.")
                    .setPositiveButton("Ok") { _, _ ->
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), Constants.PERMISSIONS_CODE
                        )
                    }
                    .setNegativeButton("Cancel", null)
                    .setCancelable(false)
                    .show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or a missing intent shows "No file selected"; an OK result with any
        // other request code is ignored.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == 256) {
                // The image path comes from the MediaStore DATA column. A null cursor or a missing
                // column leaves the path null, which shows a toast and stops before any upload.
                val uri: Uri = data.data!!
                val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = contentResolver.query(uri, filePathColumn, null, null, null)
                cursor?.moveToFirst()
                val columnIndex = cursor?.getColumnIndex(filePathColumn[0])
                val imagePath = if (columnIndex != null && columnIndex >= 0) cursor.getString(columnIndex) else null
                cursor?.close()
                if (imagePath == null) {
                    Toast.makeText(this, "Unable to read the selected image", Toast.LENGTH_SHORT).show()
                    return
                }
                val chosenImageFile = File(imagePath)
                // type holds the file extension, taken by getMimeType from the path text, not a
                // real MIME type.
                type = getMimeType(chosenImageFile.toString())
                size = getSize(chosenImageFile.length())
                name = chosenImageFile.name
                // The body is declared with a wildcard media type and sent under the multipart
                // field name "file".
                val photoRequestFile = chosenImageFile.asRequestBody("*/*".toMediaTypeOrNull())
                val photoPart = MultipartBody.Part.createFormData(
                    "file", "$name.${getMimeType(
                        chosenImageFile.toString()
                    )}", photoRequestFile
                )
                uploadFileToServer(photoPart)
            } else if (requestCode == 1024) {
                val uri: Uri = data.data!!
                // The path comes from PathUtils, and the display name comes from the provider's
                // OpenableColumns; when the query returns no cursor, the name falls back to
                // "ChosenFile".
                val chosenImageFile = File(PathUtils.getPath(this, uri))
                val returnCursor: Cursor? = contentResolver.query(uri, null, null, null, null)
                returnCursor?.moveToFirst()
                val nameIndex = returnCursor?.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                name = returnCursor?.getString(nameIndex!!) ?: "ChosenFile"
                returnCursor?.close()
                type = getMimeType(chosenImageFile.toString())
                size = getSize(chosenImageFile.length())
                val photoRequestFile = chosenImageFile.asRequestBody("*/*".toMediaTypeOrNull())
                val photoPart = MultipartBody.Part.createFormData(
                    "file", "$name.${getMimeType(
                        chosenImageFile.toString()
                    )}", photoRequestFile
                )
                uploadFileToServer(photoPart)
            }
        } else {
            Toast.makeText(this, "No file selected", Toast.LENGTH_SHORT).show()
        }
    }


    private fun uploadFileToServer(file: MultipartBody.Part) {
        // The name and size of this pick are captured now, so each attachment keeps its own
        // values when its upload completes.
        val fileName = name
        val fileSize = size
        // On success the server URL, the captured name and size, and the organisation id from
        // Prefs (empty when unset) form one attachment.
        uploadFileDisposable = object : DisposableSingleObserver<UploadResponse>() {
            override fun onSuccess(t: UploadResponse) {
                weAnalytics.track("Upload question file")
                val item = AttachementsItem()
                item.name = fileName
                item.url = t.url
                item.orgId = Prefs.getString("my_organization", "")
                item.size = fileSize
                setAttachmentRv(item)
            }

            // A failed upload adds no attachment and tells the user.
            override fun onError(e: Throwable) {
                // On failure nothing is added to attachList, so the user can simply pick the file
                // again.
                Log.i("fayugd", "")
                Toast.makeText(this@CreateAssignmentActivity, "File upload failed", Toast.LENGTH_SHORT).show()
            }
        }
        // The upload runs on the io scheduler, and its result is delivered on the main thread,
        // where the callbacks update views.
        doubtsRepository.uploadImage(file)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(uploadFileDisposable!!)
        // Added so that onDestroy disposes it; an upload still running then never calls back into
        // the destroyed activity.
        uploadDisposables.add(uploadFileDisposable!!)
    }

    /**
     * Appends the attachment, then sets a new layout manager and adapter every time. The adapter's
     * remove click deletes that position from attachList and refreshes the list.
     */
    fun setAttachmentRv(attachment: AttachementsItem) {
        attachList.add(attachment)
        findViewById<RecyclerView>(R.id.rvAssignmentAttachment).layoutManager = LinearLayoutManager(this@CreateAssignmentActivity)
        attachAdapter =
            AttachmentAdapter(this@CreateAssignmentActivity, attachList, 2, object : EventListeners {
                override fun click(pos: Int) {
                    attachList.removeAt(pos)
                    attachAdapter!!.notifyDataSetChanged()
                }
            })
        findViewById<RecyclerView>(R.id.rvAssignmentAttachment).adapter = attachAdapter
    }

    /**
     * Walks back from the end of the path, collecting characters until the first '.', then
     * reverses them. For example, "a/b.pdf" collects 'f', 'd', 'p', giving "fdp" and then "pdf". A
     * path with no dot returns the whole path, and a trailing dot returns "".
     */
    private fun getMimeType(path: String): String {
        var extension = ""
        var i = path.length - 1
        while (i >= 0 && path[i] != '.') {
            extension += path[i]
            i--
        }
        return extension.reversed()
    }

    /**
     * Uses repeated integer division by 1024, so each step truncates. For example, 1536 gives "1
     * KB", and 5,000,000 gives 4882 KB and then "4 MB"; exactly 1024 bytes gives "1 KB".
     */
    fun getSize(size: Long): String {
        val unit: Long = 1024
        if (size < unit) {
            return "$size bytes"
        }
        val sizeInKB = size / unit
        if (sizeInKB < unit) {
            return "$sizeInKB KB"
        }
        val sizeInMB = sizeInKB / unit
        if (sizeInMB < unit) {
            return "$sizeInMB MB"
        }
        val sizeInGB = sizeInMB / unit
        if (sizeInGB < unit) {
            return "$sizeInGB GB"
        }
        return sizeInGB.toString()
    }

    /**
     * Releases the view model's subscriptions and every upload added to uploadDisposables,
     * finished or not.
     */
    override fun onDestroy() {
        super.onDestroy()
        assignmentsViewModel.disposeElements()
        uploadDisposables.dispose()
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so image and file events posted while the activity
        // is stopped never reach it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
