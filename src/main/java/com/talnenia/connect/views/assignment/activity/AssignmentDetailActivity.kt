/*
 * Shows one homework assignment passed in by intent extra as upcoming, ongoing or completed, lists
 * its attachments, and for ongoing work lets the student upload files and submit them. onCreate
 * reads the type, setupUI fills the views from the matching model and installs the companion
 * callback, and onResume fetches the student's existing submission through the view model, whose
 * LiveData observers redraw the lists. A picked file goes from onActivityResult to
 * uploadFileToServer, then into submissionQueue through setToBeUploadedRV. The submit button sends
 * the queue with callSubmitHomeWorkAPI, and the store observer clears it. submissionQueue and
 * numberOfSubmittedAssignments together cap the files at 10.
 */
package com.talnenia.connect.views.assignment.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.assignment.ReqDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.ReqStoreSubmission
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentSubmission
import com.talnenia.connect.admin.utility.DownloadUtils
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.PathUtils
import com.talnenia.connect.utils.PermissionUtils
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.assignment.adapter.AssignmentAttachmentAdapter
import com.talnenia.connect.views.assignment.adapter.AssignmentSubmissionAdapter
import com.talnenia.connect.views.assignment.adapter.AssignmentToBeUploadedAdapter
import com.talnenia.connect.views.assignment.model.GenericAttachment
import com.talnenia.connect.views.assignment.viewmodel.StudentAssignmentViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.activity_assignment_detail.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.koin.android.ext.android.inject

class AssignmentDetailActivity : AppCompatActivity() {

    //region Variables
    private val weAnalytics: Analytics by inject()
    private val studentAssignmentViewModel: StudentAssignmentViewModel by inject()
    private val utils: Utils by inject()
    private val userRepository: UserRepository by inject()
    /**
     * Only one of these three is set, chosen by assignmentType in setupUI. The other two stay
     * null.
     */
    private var upcomingAssignment: RespFetchStudentAssignment.Upcoming? = null
    private var ongoingAssignment: RespFetchStudentAssignment.Ongoing? = null
    private var completedAssignment: RespFetchStudentAssignment.Completed? = null
    private var toBeUploadedAdapter: AssignmentToBeUploadedAdapter? = null
    /**
     * Filled from the "assignment_type" extra. Only "upcoming", "ongoing" and "completed" are
     * acted on. A missing extra gives "", which matches no branch and leaves the views at their
     * layout defaults.
     */
    private var assignmentType = ""
    private var assignmentID = ""
    /**
     * Set from the fetch and store responses and sent with delete requests. It stays "" until one
     * of those responses arrives.
     */
    private var submissionID = ""
    /**
     * type, size and name describe the most recently picked file and are overwritten by each pick
     * in onActivityResult.
     */
    private var type = ""
    private var size = ""
    private var name = ""
    private var ongoingAttachmentList = arrayListOf<RespFetchStudentAssignment.Ongoing.Attachement>()
    private var completedAttachmentList = arrayListOf<RespFetchStudentAssignment.Completed.Attachement>()
    /**
     * Holds only the observer of the latest upload. Every upload observer is also added to
     * uploadDisposables, so earlier uploads are still disposed in onDestroy.
     */
    var uploadFileDisposable: DisposableSingleObserver<UploadResponse>? = null
    private val uploadDisposables = CompositeDisposable()
    /**
     * Files already uploaded to the server but not yet submitted. The same list object is shown by
     * the to-be-uploaded adapter and sent in ReqStoreSubmission.
     */
    private var submissionQueue = arrayListOf<ReqStoreSubmission.Attachement>()
    private val WRITE_PERMISSION_CODE = 1001
    /**
     * Written only in onRequestPermissionsResult and read only there.
     */
    private var hasReadWritePermission = false

    companion object {
        /**
         * Companion-level, so it outlives any one activity instance and is replaced by each
         * setupUI. Reading it before any instance has run setupUI throws
         * UninitializedPropertyAccessException.
         */
        lateinit var assignmentDetailInterface: AssignmentDetailInterface

        /**
         * Installed by onDestroy so that calls arriving after this activity is gone do nothing.
         */
        private val noOpAssignmentDetailInterface = object : AssignmentDetailInterface {
            override fun onDownload(fileLink: String, fileName: String) {}
            override fun onDelete(attachmentID: String) {}
        }
    }

    /**
     * Remembers the callback this instance installed, so onDestroy can tell whether a newer
     * instance has since replaced the companion callback.
     */
    private var ownAssignmentDetailInterface: AssignmentDetailInterface? = null

    private val TAG = "AssignmentDetailActivityTAG"

    /**
     * Analytics properties filled in setupUI and sent with both the screen event and the submit
     * event.
     */
    private val webengageMap: MutableMap<String, Any> = mutableMapOf()

    //endregion

    //region Default Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment_detail)
        // Must be read before setupUI, which branches on it.
        assignmentType = intent.getStringExtra("assignment_type")?: ""

        setupUI()

        // Submission errors are observed without any reaction.
        studentAssignmentViewModel.submissionError().observe(this, {})
        // Every assignment error shows the same generic message.
        studentAssignmentViewModel.assignmentError().observe(this, { utils.showError("Some error Occurred") })
        //region Observe View models
        studentAssignmentViewModel.fetchStudentSubmissionResponse()
            .observe(this, { submission ->
                if (submission != null) {
                    // Throws if the server returns a submission without an id.
                    submissionID = submission._id!!
                    numberOfSubmittedAssignments = submission.attachements?.size ?: 0
                    // Cap of 10 files across submitted and queued ones. For example, 7 submitted
                    // plus 3 queued gives 10, so upload is hidden.
                    if (numberOfSubmittedAssignments + submissionQueue.size >= 10) {
                        isAllowedToUpload = false
                        btnAssignmentUpload.visibility = View.GONE
                    } else {
                        isAllowedToUpload = true
                        // Even under the cap, only ongoing assignments show the upload button.
                        btnAssignmentUpload.visibility = if (assignmentType == "ongoing") View.VISIBLE else View.GONE
                    }
                    // Throws if the submission has a null attachment list.
                    setupSubmissionRV(submission.attachements!!)
                }
            })

        studentAssignmentViewModel.deleteStudentAttachmentResponse()
            .observe(this, { attachment ->
            Toast.makeText(this, attachment.message, Toast.LENGTH_SHORT).show()

            // Refetching after a delete redraws the submitted list and recomputes the 10-file cap.
            callFetchStudentSubmissionsAPI()
        })

        studentAssignmentViewModel.storeSubmissionResponse()
            .observe(this, { submission ->
                callFetchStudentSubmissionsAPI()
                // Throws if the store response carries no submission id.
                submissionID = submission.submission_id!!
                submissionQueue.clear()
                // The adapter holds the same list that was just cleared, so this empties the
                // pending list on screen.
                toBeUploadedAdapter?.notifyDataSetChanged()
                textView31.visibility = View.GONE
                btnAssignmentSubmit.visibility = View.GONE
                weAnalytics.track("Submit Homework", webengageMap)
                Toast.makeText(this, "Homework submitted successfully", Toast.LENGTH_SHORT).show()
            })
        //endregion

    }
    //endregion

    //region UI Setup
    private fun setupUI(){

        new_toolbar.findViewById<TextView>(R.id.tvToolbarHeading).text = getString(R.string.homework)

        // Each branch repeats the same fill-in for its own model type. The !! reads throw if the
        // extra or its dates or id are missing.
        when(assignmentType){
            "upcoming"-> {
                upcomingAssignment = intent?.getParcelableExtra("assignment_details")

                tvAssignTitle.text = upcomingAssignment?.title
                tvAssignDesc.text = upcomingAssignment?.description
                val startTime = upcomingAssignment!!.startDate!!
                tvAssignStartDate.text = TimeUtility.getDateText(startTime) + " : " + TimeUtility.getTime(startTime)
                val endTime  = upcomingAssignment!!.endDate!!
                tvAssignEndDate.text = TimeUtility.getDateText(endTime) + " : " + TimeUtility.getTime(endTime)

                val marks = upcomingAssignment?.marks

                // A null, zero or negative marks value hides both the label and the value. Marks
                // of 20 shows "20 Marks".
                if (marks != null && marks > 0) {
                    val maxMarks = "$marks Marks"
                    tvAssignMaxMarks.text = maxMarks
                } else {
                    textView27.visibility = View.GONE
                    tvAssignMaxMarks.visibility = View.GONE
                }
                assignmentID = upcomingAssignment!!.assignmentId!!
                // Upcoming assignments get no upload controls and no attachment list.
                btnAssignmentUpload.visibility = View.GONE
                textView29.visibility = View.GONE
                textView30.visibility = View.GONE
                tvAssignNoUpload.visibility = View.GONE

                webengageMap["title"] = upcomingAssignment?.title ?: ""
                webengageMap["desc"] = upcomingAssignment?.description ?: ""
                webengageMap["from"] = upcomingAssignment?.startDate ?: ""
                webengageMap["to"] = upcomingAssignment?.endDate ?: ""
                webengageMap["max_marks"] = upcomingAssignment?.marks ?: 0
                webengageMap["homework_id"] = upcomingAssignment?.assignmentId ?: ""
            }

            "ongoing"->{
                ongoingAssignment = intent.getParcelableExtra("assignment_details")
                tvAssignTitle.text = ongoingAssignment?.title
                tvAssignDesc.text = ongoingAssignment?.description
                val startTime = ongoingAssignment!!.startDate!!
                tvAssignStartDate.text = TimeUtility.getDateText(startTime) + " : " + TimeUtility.getTime(startTime)
                val endTime  = ongoingAssignment!!.endDate!!
                tvAssignEndDate.text = TimeUtility.getDateText(endTime) + " : " + TimeUtility.getTime(endTime)

                val marks = ongoingAssignment?.marks
                if (marks != null && marks > 0) {
                    val maxMarks = "$marks Marks"
                    tvAssignMaxMarks.text = maxMarks
                } else {
                    textView27.visibility = View.GONE
                    tvAssignMaxMarks.visibility = View.GONE
                }

                assignmentID = ongoingAssignment!!.assignmentId!!
                // Throws ClassCastException if the parsed attachments are not an ArrayList.
                ongoingAttachmentList = ongoingAssignment!!.attachements as ArrayList<RespFetchStudentAssignment.Ongoing.Attachement>
                // Flag 0 makes setupAttachmentRV read the first list.
                setupAttachmentRV(ongoingAttachmentList,null,0)

                webengageMap["title"] = ongoingAssignment?.title ?: ""
                webengageMap["desc"] = ongoingAssignment?.description ?: ""
                webengageMap["from"] = ongoingAssignment?.startDate ?: ""
                webengageMap["to"] = ongoingAssignment?.endDate ?: ""
                webengageMap["max_marks"] = ongoingAssignment?.marks ?: 0
                webengageMap["homework_id"] = ongoingAssignment?.assignmentId ?: ""

            }

            "completed"->{
                completedAssignment = intent?.getParcelableExtra("assignment_details")

                tvAssignTitle.text = completedAssignment?.title
                tvAssignDesc.text = completedAssignment?.description
                val startTime = completedAssignment!!.startDate!!
                tvAssignStartDate.text = TimeUtility.getDateText(startTime) + " : " + TimeUtility.getTime(startTime)
                val endTime  = completedAssignment!!.endDate!!
                tvAssignEndDate.text = TimeUtility.getDateText(endTime) + " : " + TimeUtility.getTime(endTime)

                val marks = completedAssignment?.marks

                if (marks != null && marks > 0) {
                    val maxMarks = "$marks Marks"
                    tvAssignMaxMarks.text = maxMarks
                } else {
                    textView27.visibility = View.GONE
                    tvAssignMaxMarks.visibility = View.GONE
                }

                assignmentID = completedAssignment!!.assignmentId!!
                completedAttachmentList = completedAssignment!!.attachements as ArrayList<RespFetchStudentAssignment.Completed.Attachement>

                // Flag 1 makes setupAttachmentRV read the second list.
                setupAttachmentRV(null, completedAttachmentList,1)

                btnAssignmentUpload.visibility = View.GONE

                webengageMap["title"] = completedAssignment?.title ?: ""
                webengageMap["desc"] = completedAssignment?.description ?: ""
                webengageMap["from"] = completedAssignment?.startDate ?: ""
                webengageMap["to"] = completedAssignment?.endDate ?: ""
                webengageMap["max_marks"] = completedAssignment?.marks ?: 0
                webengageMap["homework_id"] = completedAssignment?.assignmentId ?: ""

            }
        }

        // Sent after the map is filled. For an unrecognised type the map is empty.
        weAnalytics.screenNavigated("Homework Details", webengageMap)

        new_toolbar.setOnClickListener { super.onBackPressed() }

        btnAssignmentSubmit.setOnClickListener {
            // A click with nothing queued does nothing.
            if(submissionQueue.isNotEmpty()){
                callSubmitHomeWorkAPI()
            }
        }

        btnAssignmentUpload.setOnClickListener {
            // When this returns true the picker opens at once. Otherwise pickFile runs only if
            // onRequestPermissionsResult later sees a grant for Constants.PERMISSIONS_CODE or 78.
            if (PermissionUtils.checkAndRequestPermission(this))
                pickFile()
        }

        // Whichever instance ran setupUI last owns the companion callback. Download and delete
        // calls made through it reach that instance.
        assignmentDetailInterface = object : AssignmentDetailInterface{
            override fun onDownload(fileLink: String, fileName: String) {
                downloadFile(fileLink, fileName)
            }

            override fun onDelete(attachmentID: String) {
                callDeleteFileAPI(attachmentID)
            }

        }.also { ownAssignmentDetailInterface = it }
    }


    /**
     * cAssignment carries Ongoing attachments and uAssignment Completed ones. Flag 0 reads the
     * first, any other value reads the second, and a null list gives an empty adapter.
     */
    private fun setupAttachmentRV(
        cAssignment: List<RespFetchStudentAssignment.Ongoing.Attachement>?,
        uAssignment: List<RespFetchStudentAssignment.Completed.Attachement>?,
        flag: Int
    ){
        // Both attachment types are copied into GenericAttachment so one adapter can show either.
        val attachmentList = arrayListOf<GenericAttachment>()

        if (flag == 0){
            cAssignment?.forEach {
                attachmentList.add(
                    GenericAttachment().apply {
                        _id = it._id
                        name = it.name
                        url = it.url
                    }
                )
            }
        }
        else{
            uAssignment?.forEach {
                attachmentList.add(
                    GenericAttachment().apply {
                        _id = it._id
                        name = it.name
                        url = it.url
                    }
                )
            }
        }

        rvAssignmentAttachment.layoutManager = LinearLayoutManager(this)
        rvAssignmentAttachment.adapter = AssignmentAttachmentAdapter(
            attachmentList,
            this
        )
    }

    /**
     * With no submitted files, the empty-state text shows, and the submit button is hidden only if
     * nothing is queued either.
     */
    private fun setupSubmissionRV(submissionsList: List<RespFetchStudentSubmission.Attachement>){
        if (submissionsList.isEmpty()){
            rvAssignmentUploaded.adapter = null
            tvAssignNoUpload.visibility = View.VISIBLE
            if(submissionQueue.isEmpty()){
                btnAssignmentSubmit.visibility = View.GONE
            }
        }else {

            rvAssignmentUploaded.layoutManager = LinearLayoutManager(this)
            // The second argument is true only for ongoing assignments.
            rvAssignmentUploaded.adapter = AssignmentSubmissionAdapter(
                    submissionsList,
                    assignmentType == "ongoing",
                    this
            )
            tvAssignNoUpload.visibility = View.GONE
        }
    }

    //endregion

    //region Private Methods
    private fun setToBeUploadedRV(subAttachment: ReqStoreSubmission.Attachement){


        // Each upload appends to the queue, then a fresh adapter is built over the same list.
        submissionQueue.add(subAttachment)

        rvAssignmentToBeUploaded.layoutManager = LinearLayoutManager(this)

        toBeUploadedAdapter = AssignmentToBeUploadedAdapter(
            submissionQueue,
            this,
            object: EventListeners{
                override fun click(pos: Int) {
                    // Removes the tapped item from the queue, which is also the list the submit
                    // request will send.
                    submissionQueue.removeAt(pos)

                    toBeUploadedAdapter!!.notifyDataSetChanged()

                    if(submissionQueue.isEmpty()){
                        btnAssignmentSubmit.visibility = View.GONE
                    }
                }
            }
        )


        rvAssignmentToBeUploaded.adapter = toBeUploadedAdapter


        // The submit button and its heading show while the queue has items.
        if(submissionQueue.isNotEmpty()) {
            textView31.visibility = View.VISIBLE
            btnAssignmentSubmit.visibility = View.VISIBLE
        } else {
            textView31.visibility = View.GONE
            btnAssignmentSubmit.visibility = View.GONE
        }
        // Same 10-file cap as the fetch observer. With 9 submitted, the first queued file makes 10
        // and hides upload. Under the cap the button is shown without checking the assignment
        // type.
        if (submissionQueue.size + numberOfSubmittedAssignments >= 10) {
            isAllowedToUpload = false
            btnAssignmentUpload.visibility = View.GONE
        } else {
            isAllowedToUpload = true
            btnAssignmentUpload.visibility = View.VISIBLE
        }


    }

    /**
     * The organisation id comes from prefs, or "" when unset. The result arrives through the
     * fetchStudentSubmissionResponse observer, not as a return value.
     */
    private fun callFetchStudentSubmissionsAPI(){
        val submissionReq = ReqFetchStudentSubmission(
            assignmentID,
            Prefs.getString("my_organization", "")
        )

        studentAssignmentViewModel.fetchStudentSubmission(submissionReq)
    }

    private fun callDeleteFileAPI(attachmentID: String){
        // Sends submissionID as it stands, which is "" if no fetch or store response has arrived
        // yet.
        studentAssignmentViewModel.deleteAttachment(
            ReqDeleteStudentAttachment(
                attachmentID,
                Prefs.getString("my_organization", ""),
                submissionID
            )
        )
    }

    private fun callSubmitHomeWorkAPI(){
        // Sends the live queue list. It is cleared only after the store response arrives.
        studentAssignmentViewModel.storeSubmission(
            ReqStoreSubmission(
                assignmentID,
                submissionQueue,
                Prefs.getString("my_organization", "")
            )
        )
    }

    private fun pickFile(){
        val chooseFile = Intent(Intent.ACTION_GET_CONTENT)
        // Accepts any MIME type. Request code 1024 is matched in onActivityResult.
        chooseFile.type = "*/*"
        startActivityForResult(Intent.createChooser(chooseFile, "Choose a File"), 1024)
    }

    private fun uploadFileToServer(body: MultipartBody.Part){
        val fileName = name
        val fileSize = size
        // A new observer is made for each upload and kept in the field until the next upload
        // replaces it.
        uploadFileDisposable = object : DisposableSingleObserver<UploadResponse>() {
            // name and size are the activity fields as they stood when the upload started.
            override fun onSuccess(t: UploadResponse) {
                val subAttachment = ReqStoreSubmission.Attachement()
                subAttachment.name = fileName
                subAttachment.orgId = Prefs.getString("my_organization", "")
                subAttachment.size = fileSize
                // The server-returned URL is what the later submission refers to.
                subAttachment.url = t.url
                // Only a successful upload adds a file to the queue and rechecks the cap.
                setToBeUploadedRV(subAttachment)

            }

            // A failed upload is logged and the user is shown an error. Nothing is queued.
            override fun onError(e: Throwable) {
                Log.i(TAG, Constants.getErrorMessage(e))
                utils.showError("File upload failed")
            }
        }

        // Uploads on an IO thread and delivers the result on the main thread, where
        // setToBeUploadedRV updates views.
        userRepository.uploadFileToServer(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(uploadFileDisposable!!)
        // Disposed together with all other uploads in onDestroy, after which no callback runs.
        uploadDisposables.add(uploadFileDisposable!!)
    }

    private fun downloadFile(link: String, fileName: String) {
        // Asks for permission only when both write and read are denied. If either is granted, the
        // download starts.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            // When permission is not granted by user, show them message why this permission is needed.
            requestWritePermission()
        } else {
            // Passes a one-element list of links with the given file name.
            DownloadUtils.downloadFiles(listOf(link), fileName, this)
            Toast.makeText(this, "Downloading", Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * Returns the text after the last '.', not a MIME type. For example, "/x/photo.jpg" gives
     * "jpg". Characters are collected backwards and then reversed. With no dot the whole path
     * comes back, and "/a.b/c" gives "b/c".
     */
    private fun getMimeType(path: String): String {
        var ext = ""
        for (i in path.length - 1 downTo 0) {
            if (path[i] == '.')
                break
            ext += path[i]
        }

        return ext.reversed()
    }

    /**
     * Integer division truncates at each step. 1536 gives "1 KB", and 5,000,000 gives 4882 KB,
     * then "4 MB". From 1024 GB up, a bare number with no unit is returned.
     */
    private fun getSize(Bytes: Long): String {
        return if (Bytes < 1024) {
            "$Bytes bytes"
        } else {
            val temp = Bytes/1024
            if (temp < 1024) {
                "$temp KB"
            } else {
                val temp2 = temp/1024
                if (temp2 < 1024) {
                    "$temp2 MB"
                } else {
                    val temp3 = temp2/1024
                    if (temp3 < 1024) {
                        "$temp3 GB"
                    } else {
                        temp3.toString()
                    }
                }
            }
        }
    }
    private fun requestWritePermission() {
        // When the system says a rationale should be shown, a dialog that cannot be cancelled
        // explains first and requests on OK. Otherwise the request goes out directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder(this)
                .setMessage("Please provide permission to download the file")
                .setPositiveButton("OK") { dialogInterface: DialogInterface?, i: Int ->
                    ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        WRITE_PERMISSION_CODE
                    )
                    // WRITE_PERMISSION_CODE is an
                    // app-defined int constant
                }.setCancelable(false)
                .show()
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                WRITE_PERMISSION_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For request code 77, and 78 for the second ask, a grant goes straight to the file
        // picker. A first denial shows a dialog that cannot be dismissed and asks once more.
        if (requestCode == Constants.PERMISSIONS_CODE || requestCode == 78) {
            // An empty result array, such as a cancelled request, counts as a denial. After a
            // denial on code 78, no further dialog is shown.
            hasReadWritePermission = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            if (hasReadWritePermission) {
                // pick a file to upload
                pickFile()
            } else if (requestCode == Constants.PERMISSIONS_CODE) {
                // Show dialog and request permission again
                androidx.appcompat.app.AlertDialog.Builder(this)
                    .setMessage("Storage permission is needed to access files.")
                    .setPositiveButton("Ok") { dialogInterface: DialogInterface?, i: Int ->
                        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 78)
                    }.setCancelable(false)
                    .show()
            }
        }
    }
    //endregion

    //region Override Methods
    interface AssignmentDetailInterface{
        fun onDownload(fileLink: String, fileName: String)
        fun onDelete(attachmentID: String)
    }

    /**
     * Declared here but shared by the fetch observer and setToBeUploadedRV to enforce the 10-file
     * cap.
     */
    private var isAllowedToUpload = false
    private var numberOfSubmittedAssignments = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks and results with no data are ignored.
        if (data == null || resultCode != RESULT_OK) return

        if (requestCode == 1024) {
            val path: String

            // Throws if the result carries no Uri.
            val fileUri = data.data!!

            // The resolved file path supplies the size, the upload body and the extension. The
            // display name comes separately from the content resolver.
            path = PathUtils.getPath(this, fileUri)

            val cursor = contentResolver.query(fileUri, null, null, null, null)

            cursor?.moveToFirst()
            // If the query returns no cursor, the name falls back to "ChosenFile".
            name = cursor?.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)) ?: "ChosenFile"

            cursor?.close()


            val file = File(path)
            // The extension is only logged.
            type = getMimeType(file.toString())
            val actualSize = file.length()
            // Stored as text and copied into the queued attachment when the upload succeeds.
            size = getSize(actualSize)


            Log.d(TAG, "name: $name")
            Log.d(TAG, "type: $type")
            Log.d(TAG, "size: $size")
            Log.d(TAG, "actual size: ${file.length()}")

            val body = file.asRequestBody("*/*".toMediaTypeOrNull())

            // The form field is "file". The sent filename is the display name, followed by a dot
            // and the extension of the resolved file when the name does not already end with it.
            val ext = file.name.substringAfterLast('.', "")
            val uploadName = if (ext.isEmpty() || name.endsWith(".$ext", true)) name else "$name.$ext"
            val multipartBody = MultipartBody.Part.createFormData("file", uploadName, body)
            // The limit is 10,000,000 bytes, while getSize divides by 1024. A 9,999,999-byte file
            // is accepted and listed as "9 MB".
            if(file.length() < 10000000){
                uploadFileToServer(multipartBody)
            } else {
                utils.showError("File size should be less than 10 MB")
            }

        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the file picker, so the submitted list
        // and cap stay current.
        callFetchStudentSubmissionsAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing uploadDisposables stops any upload still in flight from delivering results to
        // this destroyed activity.
        studentAssignmentViewModel.disposeElements()
        uploadDisposables.dispose()
        // Resets only if the companion still holds this instance's callback. A newer instance's
        // callback is left in place.
        if (ownAssignmentDetailInterface != null && assignmentDetailInterface === ownAssignmentDetailInterface) {
            assignmentDetailInterface = noOpAssignmentDetailInterface
        }
    }
    //endregion
}
