/*
 * Lets a user edit an existing homework assignment. onCreate reads the OngoingItem passed under
 * "assignment_details", prefills the title, description, dates, marks, batch tags and attachments,
 * and wires the save button to AssignmentsViewModel.updateAssignment. The date pickers, the batch
 * multi-select dialog and the attachment list all write into the shared fields start, end,
 * selectedBatchId, selectedBatchName and attachList, and the save button reads them. Attachments
 * arrive through EventBus ImgEvent or FileEvent, which open a picker; onActivityResult uploads the
 * chosen file through DoubtsRepository, and each successful upload is appended to attachList.
 */
package com.talnenia.connect.admin.views.assignment.activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pixplicity.easyprefs.library.Prefs
import com.vincent.filepicker.activity.ImagePickActivity
import com.vincent.filepicker.activity.NormalFilePickActivity
import com.vincent.filepicker.filter.entity.ImageFile
import com.vincent.filepicker.filter.entity.NormalFile
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.assignment.AttachementsItem
import com.talnenia.connect.admin.model.assignment.OngoingItem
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
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.events.FileEvent
import com.talnenia.connect.utils.events.ImgEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class AssignmentModifyActivity: AppCompatActivity() {

    private val weAnalytics : Analytics by inject()
    /**
     * Starts as an empty OngoingItem and is replaced in onCreate when extras exist. The prefill
     * later uses !! on its startDate, endDate, batches and attachements, so all of these must be
     * present or the screen crashes on open.
     */
    var assignmentDetail : OngoingItem = OngoingItem()
    private var assignmentID = ""
    private val routeManager : RouteManager by inject()


    /**
     * selectedBatchId and selectedBatchName are filled together and in the same order, one entry
     * per chosen batch, by both the prefill and the multi-select submit.
     */
    var selectedBatchId: ArrayList<String> = ArrayList()
    var selectedBatchName: ArrayList<String> = ArrayList()
    /**
     * The same list object is shown by AttachmentAdapter and sent with updateAssignment, so
     * removals in the adapter and appends after uploads are both part of the next save.
     */
    var attachList: ArrayList<AttachementsItem> = ArrayList()
    private val assignmentsViewModel : AssignmentsViewModel by inject()
    /**
     * start and end first hold the assignment's stored date strings. A date picker replaces them
     * with a UTC string in the yyyy-MM-dd'T'HH:mm:ss.SSS'Z' pattern.
     */
    var start = ""
    var end = ""
    /**
     * Serves as the minimum date of the end picker. Until a start date is picked, it holds the
     * moment this activity was created, not the assignment's stored start.
     */
    val startCalendar = Calendar.getInstance()
    /**
     * batches and batchList run in parallel: batchList[i] is the name of batches[i]. That index is
     * also the id the multi-select dialog reports back.
     */
    var batches: ArrayList<BatchesItem> = ArrayList()
    var batchList: ArrayList<String> = ArrayList()
    private val batchViewModel: BatchViewModel by inject()
    /**
     * Collects analytics properties when the user saves. They are sent only from the
     * updateAssignmentSuccess observer.
     */
    private val updateMap: MutableMap<String, Any> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment_modify)

        val extras = intent.extras
        if (extras != null) {
            // If extras exist but carry no "assignment_details", the null value fails the non-null
            // cast and throws.
            assignmentDetail = extras.getSerializable("assignment_details") as OngoingItem
            assignmentID = assignmentDetail.assignmentId ?: ""
        }

        val screenMap: MutableMap<String,Any> = LinkedHashMap()

        screenMap["homework_id"] = assignmentID
        screenMap["title"] = assignmentDetail.title ?: ""

        //weAnalytics
        weAnalytics.screenNavigated("Homework - Modify Homework")

        // Calls the superclass directly, so the back_pressed event tracked in the onBackPressed
        // override is not sent for this button.
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
        val toolbarTitle = findViewById<TextView>(R.id.tvAdminToolbarHeading)
        toolbarTitle.text = assignmentDetail.title

        batches = ArrayList()
        batchList = ArrayList()
        // A missing role defaults to 2, which loads all batches in the organisation. Role 3 loads
        // only the faculty's batches. Any other role loads nothing, so the batch dialog opens with
        // an empty list.
        when (Prefs.getInt("user_role", 2)) {
            2 -> {
                //fetch all batches
                batchViewModel.fetchAllBatchesInOrg()
            }
            3 -> {
                batchViewModel.fetchFacultyBatches()
            }
        }

        // Rebuilds batches from the faculty response, copying each id into _id. The name!!
        // requires every batch to have a name.
        batchViewModel.getFacultyBatches().observe(this,
            {
                batchList.clear()
                batches.clear()
                for (i in 0 until it.size){
                    val item = BatchesItem()
                    item.name = it[i].name
                    item._id = it[i].id
                    batches.add(item)
                }
                for (i in 0 until batches.size){
                    batchList.add(batches[i].name!!)
                }
            })

        batchViewModel.getOrgBatches().observe(this,
            {
                batchList.clear()
                batches.clear()
                // Replaces batches with the response's own list rather than copying into the
                // cleared one. The cast needs that list to be an ArrayList.
                batches = it.batches as ArrayList<BatchesItem>
                for (i in 0 until batches.size){
                    batchList.add(batches[i].name!!)
                }
            })

        // Runs once the update succeeds: it logs updateMap, shows the server message and closes
        // the screen without the back_pressed event.
        assignmentsViewModel.updateAssignmentSuccess().observe(this,{
            //weAnalytics
            weAnalytics.track("Modify Homework", updateMap)
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            super.onBackPressed()
        })


        // Checks run in order (title, description, dates, batches), and only the first failure is
        // reported. Marks are optional.
        findViewById<TextView>(R.id.tvModifyHomework).setOnClickListener {

            findViewById<EditText>(R.id.etHomeworkTitle).text.let {
                if (it.isBlank()){
                    findViewById<EditText>(R.id.etHomeworkTitle).error = "Mandatory"
                } else {
                    findViewById<EditText>(R.id.etHomeworkDescription).text.let { it1 ->
                        if (it1.isBlank()) {
                            findViewById<EditText>(R.id.etHomeworkDescription).error = "Mandatory"
                        } else {

                            // start and end are prefilled from the assignment below, so this fails
                            // only if those strings are empty or the start is after the end.
                            if (start.isBlank() || end.isBlank() || start > end) {
                                Toast.makeText(this, "Please select a valid From and To", Toast.LENGTH_SHORT).show()
                            } else {

                                if (selectedBatchId.isNotEmpty()){

                                    // Blank marks are sent as null. Non-blank marks go through
                                    // toInt, so the text must be a whole number within Int range.
                                    findViewById<EditText>(R.id.etMaxMarks).text.let { it2 ->
                                        if (it2.isNotBlank()) {
                                            assignmentsViewModel.updateAssignment(assignmentID,
                                                findViewById<EditText>(R.id.etMaxMarks).text.toString().toInt(),
                                                selectedBatchId,
                                                findViewById<EditText>(R.id.etHomeworkDescription).text.toString(),
                                                start,
                                                end,
                                                findViewById<EditText>(R.id.etHomeworkTitle).text.toString(),
                                                attachList)
                                            updateMap["max_marks"] = findViewById<EditText>(R.id.etMaxMarks).text.toString().toInt()
                                        }
                                        else {
                                            assignmentsViewModel.updateAssignment(assignmentID,
                                                null,
                                                selectedBatchId,
                                                findViewById<EditText>(R.id.etHomeworkDescription).text.toString(),
                                                start,
                                                end,
                                                findViewById<EditText>(R.id.etHomeworkTitle).text.toString(),
                                                attachList)
                                        }
                                        // These properties are filled on every valid save.
                                        // max_marks is set only when marks were entered.
                                        updateMap["homework_id"] = assignmentID
                                        updateMap["title"] = findViewById<EditText>(R.id.etHomeworkTitle).text.toString()
                                        updateMap["desc"] = findViewById<EditText>(R.id.etHomeworkDescription).text.toString()
                                        updateMap["from"] = start
                                        updateMap["to"] = end
                                        updateMap["classes"] = selectedBatchId
                                    }
                                } else{
                                    Toast.makeText(this, "Select atleast one batch", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                }
            }

        }

        // The prefill runs after the listeners above are attached, but none of them fires until
        // the user acts, so the order has no effect on validation.
        findViewById<EditText>(R.id.etHomeworkTitle).setText(assignmentDetail.title)
        findViewById<EditText>(R.id.etHomeworkDescription).setText(assignmentDetail.description)
        // The labels show the stored UTC strings converted to local time by TimeUtility, while
        // start and end keep the raw stored strings.
        findViewById<RegularTextView>(R.id.tvStartDate).text = TimeUtility.getLocalFromUTC(assignmentDetail.startDate!!)
        findViewById<RegularTextView>(R.id.tvEndDate).text = TimeUtility.getLocalFromUTC(assignmentDetail.endDate!!)
        start = assignmentDetail.startDate!!
        end = assignmentDetail.endDate!!
        if (assignmentDetail.marks != null)
            findViewById<EditText>(R.id.etMaxMarks).setText(assignmentDetail.marks.toString())
        // Seeds the selection from the assignment's batches, so saving without opening the dialog
        // resends the current batches.
        for (i in 0 until assignmentDetail.batches!!.size){
            selectedBatchId.add(assignmentDetail.batches!![i]!!._id!!)
            selectedBatchName.add(assignmentDetail.batches!![i]!!.name!!)
        }
        showTags(selectedBatchName)

        attachList.addAll(assignmentDetail.attachements!!)
        setAttachmentRv()

        // Only shows a message. The row has already been removed locally by the adapter callback.
        assignmentsViewModel.unlinkAttachmentSuccess().observe(this,{
            Toast.makeText(this, "Attachment deleted successfully", Toast.LENGTH_SHORT).show()
        })


        findViewById<ConstraintLayout>(R.id.clModifyBatch).setOnClickListener {
            showMultiSelectDialog()
        }

        // The start and end labels open separate pickers. Only the end picker is limited by
        // startCalendar.
        findViewById<RegularTextView>(R.id.tvStartDate).setOnClickListener { showDateTimeDialog_one(findViewById(R.id.tvStartDate)) }
        findViewById<RegularTextView>(R.id.tvEndDate).setOnClickListener { showDateTimeDialog_Two(findViewById(R.id.tvEndDate)) }

        // AskTypeDialog lets the user choose an attachment type. The handlers below react to
        // ImgEvent and FileEvent only while the activity is registered with EventBus between
        // onStart and onStop.
        findViewById<LinearLayout>(R.id.llModifyAttachment).setOnClickListener {
            AskTypeDialog().showDialog(this)
        }
    }

    /**
     * Opens the image picker with a camera option and at most one pick. Request code 256 is
     * matched in onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImgEvent) {

        val i = Intent(this@AssignmentModifyActivity, ImagePickActivity::class.java)
        i.putExtra("IsNeedCamera", true)
        i.putExtra("MaxNumber", 1)
        startActivityForResult(i, 256)

    }


    /**
     * Opens the document picker for one file limited to the listed office and PDF suffixes.
     * Request code 1024 is matched in onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FileEvent) {


        val i = Intent(this, NormalFilePickActivity::class.java)
        i.putExtra("MaxNumber", 1)
        i.putExtra("Suffix", arrayOf("xlsx", "xls", "doc", "docx", "ppt", "pptx", "pdf"))
        startActivityForResult(i, 1024)


    }


    /**
     * Hold the year, month and day the start picker opened on, which is always today.
     */
    var yr = 0
    var mth = 0
    var day = 0

    /**
     * The picker opens on today's date, not on the assignment's current start.
     */
    private fun showDateTimeDialog_one(date_time_in: RegularTextView) {
        // Only the year, month and day are overwritten in the listener, so the current time of day
        // stays in the value.
        val calender: Calendar = Calendar.getInstance()
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            calender.set(Calendar.YEAR, year)
            calender.set(Calendar.MONTH, month)
            calender.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            // the end date picker may not go before the chosen start date
            startCalendar.timeInMillis = calender.timeInMillis
            date_time_in.text = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(calender.time)
            val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            utcFormat.timeZone = TimeZone.getTimeZone("UTC")
            // The local date and current time are converted to UTC. For example, picking a day at
            // 14:30 in a zone five hours ahead yields that day at 09:30 with a trailing Z.
            start = utcFormat.format(calender.time)
        }

        yr = calender.get(Calendar.YEAR)
        mth = calender.get(Calendar.MONTH)
        day = calender.get(Calendar.DAY_OF_MONTH)
        DatePickerDialog(this, dateSetListener, yr, mth, day).show()
    }

    private fun showDateTimeDialog_Two(date_time_in: RegularTextView) {
        val calender: Calendar = Calendar.getInstance()
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            calender.set(Calendar.YEAR, year)
            calender.set(Calendar.MONTH, month)
            calender.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            date_time_in.text = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(calender.time)
            val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            utcFormat.timeZone = TimeZone.getTimeZone("UTC")
            end = utcFormat.format(calender.time)
        }
        // Builds the dialog explicitly so its DatePicker can be bounded before it is shown.
        val datePickerDialog = DatePickerDialog(this,
            dateSetListener,
            calender.get(Calendar.YEAR),
            calender.get(Calendar.MONTH),
            calender.get(Calendar.DAY_OF_MONTH))
        // Dates before startCalendar cannot be picked, so after a start is chosen the end cannot
        // fall on an earlier day.
        datePickerDialog.datePicker.minDate = startCalendar.timeInMillis
        datePickerDialog.show()
    }


    /**
     * Each model's id is its index, e.g. ["A","B"] gives ids 0 and 1. The submit callback relies
     * on this to map ids back to batches.
     */
    private fun getMultiSelectModelList(listNames: ArrayList<String>): ArrayList<MultiSelectModel> {
        val list = ArrayList<MultiSelectModel>()
        for (i in 0 until listNames.size) {
            val model = MultiSelectModel(i, listNames[i])
            list.add(model)
        }
        return list
    }


    /**
     * Requires at least one selection before Done. The list comes from batchList at the moment the
     * dialog opens, so it is empty if no batches have loaded yet.
     */
    private fun showMultiSelectDialog() {
        MultiSelectDialog()
            .title("Select Batches") //setting title for dialog
            .titleSize(20f)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(getMultiSelectModelList(batchList)) // the multi select model list with ids and name
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                override fun onSelected(
                    selectedIds: ArrayList<Int?>?, selectedNames: ArrayList<String?>?,
                    dataString: String?

                ) {

                    //selected ids , selected names and data string of the selected items
                    if (selectedIds != null) {
                        // The previous selection is dropped and rebuilt from the submitted ids, so
                        // submitting fully replaces the prefilled batches.
                        selectedBatchId.clear()
                        selectedBatchName.clear()
                        for (i in 0 until batches.size){
                            // Batches are matched by the dialog's ids, which are positions in
                            // batchList and therefore in batches.
                            if (selectedIds.contains(i)){
                                selectedBatchId.add(batches[i]._id!!)
                                selectedBatchName.add(batches[i].name!!)
                            }
                        }

                        showTags(selectedBatchName)
                    }
                }

                // Cancel keeps the current selection and shows a hint only when nothing is
                // selected.
                override fun onCancel() {
                    if (selectedBatchId.isEmpty())
                        Toast.makeText(this@AssignmentModifyActivity, "Select one or more Batches", Toast.LENGTH_SHORT).show()
                }
            }).show(supportFragmentManager, "TAG")
    }


    /**
     * An empty list shows the hint text instead of the tag list. Otherwise a new
     * FlexboxLayoutManager lays the tags out left to right, wrapping rows.
     */
    private fun showTags(nameList: List<String>){

        if (nameList.isEmpty()){
            findViewById<TextView>(R.id.tvHintSelectBatch).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvBatchTags).visibility = View.GONE
        } else{
            findViewById<TextView>(R.id.tvHintSelectBatch).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvBatchTags).visibility = View.VISIBLE
            val layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
            layoutManager.justifyContent = JustifyContent.FLEX_START
            findViewById<RecyclerView>(R.id.rvBatchTags).layoutManager = layoutManager
            // The cast needs nameList to be an ArrayList, which holds for selectedBatchName. A tag
            // click removes the id at the clicked position from selectedBatchId, relying on ids
            // and names sharing positions.
            findViewById<RecyclerView>(R.id.rvBatchTags).adapter = BatchesTagAdapter(nameList as ArrayList<String>, this, object : EventListeners {
                override fun click(pos: Int) {
                    selectedBatchId.removeAt(pos)
                }
            })
        }

    }

    var attachAdapter: AttachmentAdapter? = null
    /**
     * A new adapter is created on each call. It runs on first load and after every successful
     * upload, so the list always reflects attachList.
     */
    fun setAttachmentRv() {

            findViewById<RecyclerView>(R.id.rvAsAttachment).layoutManager = LinearLayoutManager(this)
            attachAdapter = AttachmentAdapter(this, attachList, 2, object : EventListeners {
                override fun click(pos: Int) {
                    // For a saved item with an id, the server unlink is requested before the local
                    // row is removed. The local removal does not wait for unlinkAttachmentSuccess.
                    attachList[pos].id?.let { assignmentsViewModel.unlinkAttchment(assignmentDetail.assignmentId!!, it) }
                    attachList.removeAt(pos)
                    attachAdapter!!.notifyDataSetChanged()
                }

            })
            findViewById<RecyclerView>(R.id.rvAsAttachment).adapter = attachAdapter

    }


    /**
     * Set only when a Constants.PERMISSIONS_CODE result arrives, from its first grant result.
     */
    var hasReadWritePermission = false

    override fun onRequestPermissionsResult(            requestCode: Int,
                                                        permissions: Array<String>,
                                                        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == Constants.PERMISSIONS_CODE) {
            hasReadWritePermission = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            if (hasReadWritePermission) {
                Toast.makeText(this@AssignmentModifyActivity,
                    "Storage Permission Granted",
                    Toast.LENGTH_LONG).show()

            } else {
                Toast.makeText(this@AssignmentModifyActivity,
                    "Storage Permission Required",
                    Toast.LENGTH_LONG).show()

            }
        }

        // This check runs for every request code. For a denied PERMISSIONS_CODE request, both
        // "Storage Permission Required" and "Write Access Denied" are shown.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("grant", grantResults[0].toString())
        } else {
            Toast.makeText(this, "Write Access Denied", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * The last picked file's size text, extension and name, written just before uploadFileToServer
     * reads them.
     */
    var size = ""
    var type = ""
    var name = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a null Intent only shows "No file selected".
        if (data != null && resultCode == RESULT_OK) {
            when (requestCode) {
                256 -> if (resultCode == RESULT_OK) {
                    val imgList = data.getParcelableArrayListExtra<ImageFile>("ResultPickImage")
                    val imagesSize = imgList!!.size

                    // Both pickers are limited to one file, so only the first entry is used.
                    val file = File(imgList[0].path)

                    type = getMimeType(this, file.toString())
                    size = getSize(file.length())
                    name = imgList[0].name
                    val reqBody = file.asRequestBody("*/*".toMediaTypeOrNull())
                    // The multipart part name is the picked name plus the extension read from the
                    // path. For example, name report and path …/report.pdf give "report.pdf".
                    uploadFileToServer(MultipartBody.Part.createFormData("file", imgList[0].name + "." + getMimeType(this, file.toString()), reqBody),true)
                }

                1024 -> if (resultCode == RESULT_OK) {
                    val docList: ArrayList<NormalFile> = ArrayList()
                    val pickedFiles = data.getParcelableArrayListExtra<NormalFile>("ResultPickFILE")
                    for (i in 0 until pickedFiles!!.size){
                        docList.add(pickedFiles[i])
                    }
                    val docSize = docList.size
                    // Only the first document is uploaded, even though all picks are copied into
                    // docList.
                    val doc = File(docList[0].path)

                    type = getMimeType(this, doc.toString())
                    size = getSize(doc.length())
                    name = docList[0].name

                    val reqBody = doc.asRequestBody("*/*".toMediaTypeOrNull())
                    uploadFileToServer(MultipartBody.Part.createFormData("file", docList[0].name + "." + getMimeType(this, doc.toString()), reqBody),true)


                }
            }
        } else {
            Toast.makeText(this, "No file selected", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Each call to uploadFileToServer overwrites this field, so onDestroy disposes only the most
     * recent upload.
     */
    var uploadFileDisposable: DisposableSingleObserver<UploadResponse>? = null

    private val doubtsRepository : DoubtsRepository by inject()
    /**
     * The upload runs on the io scheduler, and its result is delivered on the main thread, where
     * attachList and the RecyclerView can be touched.
     */
    private fun uploadFileToServer(file: MultipartBody.Part, flag: Boolean) {
        // The name and size of this pick are captured now, so each attachment keeps its own.
        val pickedName = name
        val pickedSize = size
        uploadFileDisposable = object :
            DisposableSingleObserver<UploadResponse>() {
            override fun onSuccess(t: UploadResponse) {
                val item = AttachementsItem()
                item.name = pickedName
                item.url = t.url
                // The organisation id comes from the stored preference "my_organization" and
                // defaults to an empty string.
                item.orgId = Prefs.getString("my_organization", "")
                item.size = pickedSize
                attachList.add(item)
                setAttachmentRv()
            }

            override fun onError(e: Throwable) {
                // A failed upload adds no attachment and tells the user.
                Log.i("fayugd", "")
                Toast.makeText(this@AssignmentModifyActivity, "File upload failed", Toast.LENGTH_SHORT).show()

            }
        }

        doubtsRepository
            .uploadImage(file)
            .subscribeOn(
                Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread())
            .subscribe(uploadFileDisposable!!)



    }

    // returns the text after the last '.' of the path
    fun getMimeType(context: Context, path: String): String {

        var i = path.length -1
        var s = ""
        // Scans backwards until the first '.', e.g. "/files/notes.pdf" gives "pdf". A path without
        // a dot yields the whole path.
        while (i>=0 && path[i] != '.'){
            s += path[i]
            i--
        }
        return s.reversed()
    }

    /**
     * Divides by 1024 with integer truncation at each step until the value is below 1024. For
     * example, 500 gives "500 bytes", 1536 gives "1 KB", and 5242880 gives 5120 KB, then "5 MB".
     */
    fun getSize(size: Long): String {

        val KB: Long = 1024

        if (size < KB)
            return "$size bytes"
        val sizeInKb = size / KB
        if (sizeInKb < KB)
            return "$sizeInKb KB"
        val sizeInMb = sizeInKb / KB
        if (sizeInMb < KB)
            return "$sizeInMb MB"
        val sizeInGb = sizeInMb / KB
        if (sizeInGb < KB)
            return "$sizeInGb GB"
        // Reached only at 1024 GB or more, and returns the GB count with no unit.
        return "$sizeInGb"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view model's subscriptions and any pending upload when the activity is destroyed.
        assignmentsViewModel.disposeElements()
        uploadFileDisposable?.dispose()
    }

    override fun onStart() {
        super.onStart()
        // Registration is tied to the visible lifetime, so ImgEvent and FileEvent are not handled
        // while the activity is stopped.
        EventBus.getDefault().register(this)
    }


    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The event is tracked after super.onBackPressed, so it fires for system back but not for
        // the toolbar button or after a successful save.
        weAnalytics.track("back_pressed")
    }
}
