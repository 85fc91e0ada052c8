/*
 * Lets an admin add students to a batch, either one at a time from name and phone fields or in
 * bulk from a picked .xlsx file. The batch id and name come from intent extras in onCreate and go
 * into every analytics event and request. A bulk upload runs in two steps: onActivityResult builds
 * a multipart part from the file, uploadFileToServer sends it, and that response triggers
 * uploadExcelFile with the same part. The download and pick actions check storage permission
 * first, and onRequestPermissionsResult runs the action again once it is granted. Results arrive
 * through view model LiveData observed with this activity as owner.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.abc.connect.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.batch.ReqAddStudent
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.FileDownloader
import com.talnenia.connect.utils.PathUtils
import com.talnenia.connect.utils.Utils

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.koin.android.ext.android.inject

import java.io.File
import java.util.UUID

class BatchAddStudentsManuallyActivity : AppCompatActivity() {

    private val weAnalytics: Analytics by inject()
    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()

    /**
     * Request codes that route the results back: the two permission codes in
     * onRequestPermissionsResult, and the file-pick code in onActivityResult.
     */
    private val WRITE_PERMISSION_CODE = 1001
    private val READ_PERMISSION_CODE = 1002
    private val REQUEST_CODE_PICKUP_FILE = 1005

    /**
     * These stay empty strings if the launching intent lacks the extra, and the empty value is
     * then sent in requests and analytics.
     */
    private var batchID = ""
    private var batchName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_add_students_manually)

        intent.getStringExtra("batchID")?.let {
            batchID = it
        }

        intent.getStringExtra("batch_name")?.let {
            batchName = it
        }

        val map = LinkedHashMap<String, Any>()
        map["class_id"] = batchID
        map["class_name"] = batchName
        weAnalytics.screenNavigated("Add Student Manually", map)
        setupUI()
    }

    private fun setupUI() {
        // The toolbar is an included layout, so its heading is looked up inside the toolbar view
        // and not directly on the activity.
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.add_students_manually)
        findViewById<View>(R.id.admin_toolbar).setOnClickListener { onBackPressed() }

        findViewById<MaterialButton>(R.id.btnDownloadRefList).setOnClickListener {
            downloadReferenceList()
        }

        findViewById<MaterialButton>(R.id.btnUploadList).setOnClickListener {
            pickupExcelFile()
        }
        findViewById<MaterialButton>(R.id.btnAddStudent).setOnClickListener { callAddStudentAPI() }
    }

    // Add a student
    private fun callAddStudentAPI() {
        val studentName = findViewById<TextInputEditText>(R.id.etStudentName).text.toString()
        val studentPhone = findViewById<TextInputEditText>(R.id.etStudentPhone).text.toString()

        // Both fields must be non-blank before any request is built; otherwise each blank field
        // gets its own error independently.
        if (studentName.isNotBlank() && studentPhone.isNotBlank()) {
            val reqAddStudent = ReqAddStudent().apply {
                orgId = Prefs.getString("my_organization", "")
                batchId = batchID
                name = studentName
                phone = studentPhone
                // The roll number reuses the phone number, so both carry the same value in the
                // request.
                rollNumber = studentPhone
                // A random password: the student signs in with an OTP, or with a password that the admin sets.
                password = UUID.randomUUID().toString()
                params = "Student"
                extras = ReqAddStudent.Extras(null, null, null, null, null, null, null, null)
            }

            batchViewModel.addStudent(reqAddStudent)
            // Removing earlier observers first keeps repeated taps from stacking observers, which
            // would repeat the toast, the analytics event and the back navigation for a single
            // response.
            batchViewModel.addStudentResponse.removeObservers(this)
            batchViewModel.addStudentResponse.observe(this) {
                // A null emission is ignored, so only a non-null response counts as success and
                // closes the screen.
                it?.run {
                    val map = LinkedHashMap<String, Any>()
                    map["mode"] = "manual"
                    map["class_id"] = batchID
                    map["class_name"] = batchName
                    map["num_students_added"] = 1
                    weAnalytics.track("Add Student Manually", map)
                    Toast.makeText(this@BatchAddStudentsManuallyActivity, "Student added successfully", Toast.LENGTH_SHORT).show()
                        onBackPressed()
                }
            }

            // The error observer is replaced in the same way, so only the handler registered last
            // shows errors.
            batchViewModel.batchError().removeObservers(this)
            batchViewModel.batchError().observe(this) {
                utils.showError(it)
            }
        } else {
            if (studentName.isBlank()) {
                findViewById<TextInputEditText>(R.id.etStudentName).error = "Enter student name"
            }

            if (studentPhone.isBlank()) {
                findViewById<TextInputEditText>(R.id.etStudentPhone).error = "Enter phone number"
            }
        }
    }

    private fun downloadReferenceList() {
        // Either storage permission is enough to go ahead. Without both, only the write permission
        // is requested.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            weAnalytics.track("Download reference list")
            val list: MutableList<String> = mutableListOf()
            list.add("https://files.example/1599321417252.xlsx")
            FileDownloader.downloadAll(list, this)
        } else {
            requestWritePermission()
        }
    }

    private fun pickupExcelFile() {
        // Uses the same either-permission check as downloadReferenceList, but asks for the read
        // permission when both are missing.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            // The filter is the .xlsx spreadsheet MIME type, so the picker offers only files of
            // that type.
            intent.type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            startActivityForResult(
                Intent.createChooser(intent, "Choose an Excel file"),
                REQUEST_CODE_PICKUP_FILE
            )

        } else {
            requestReadPermission()
        }
    }

    private fun requestWritePermission() {
        // When the platform says a rationale should be shown, a non-cancelable dialog explains
        // why, and the request is made only after OK is tapped.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder(this)
                .setMessage("Please provide permission to download the file")
                .setPositiveButton(
                    "OK"
                ) { _, _ ->
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        WRITE_PERMISSION_CODE
                    )
                }
                .setCancelable(false).show()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                WRITE_PERMISSION_CODE
            )
        }
    }

    private fun requestReadPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog.Builder(this)
                .setMessage("Please provide permission to upload the file")
                .setPositiveButton(
                    "OK"
                ) { _, _ ->
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        READ_PERMISSION_CODE
                    )
                }
                .setCancelable(false).show()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                READ_PERMISSION_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On a grant the original action runs again, and it passes its own permission check this
        // time. Only the first entry of grantResults is looked at, because each request asks for
        // exactly one permission.
        if (requestCode == WRITE_PERMISSION_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadReferenceList()
            } else {
                Toast.makeText(this, "Please provide permission to proceed", Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == READ_PERMISSION_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickupExcelFile()
            } else {
                Toast.makeText(this, "Please provide permission to proceed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_PICKUP_FILE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The non-null assertion throws if the result intent carries no URI.
                val uri: Uri = data.data!!
                val uriPathHelper = PathUtils
                val path: String = uriPathHelper.getPath(this, uri)

                // The display name is read from the content provider. If the query returns null,
                // name stays null and the label falls back to "Student List".
                val cursor: Cursor? = contentResolver.query(uri, null, null, null, null)
                cursor?.moveToFirst()
                val name = cursor?.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                cursor?.close()

                val fileUtils = File(path)
                val myFile: File = fileUtils
                val fName = myFile.toString()
                // getMimeType returns the path's extension. For example, "/storage/list.xlsx"
                // gives "xlsx".
                val mMime: String = this.getMimeType(this, fName)
                val mSize: String = this.getSize(myFile.length().toLong())
                val fileName: String = name ?: "Student List"

                val requestFile: RequestBody = myFile.asRequestBody("*/*".toMediaTypeOrNull())
                val body: MultipartBody.Part =
                    MultipartBody.Part.createFormData("file", if (fileName.endsWith(".$mMime")) fileName else "$fileName.${getMimeType(this, fName)}", requestFile)

                findViewById<TextView>(R.id.tvUploadedFileName).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvUploadedFileName).text = fileName

                uploadFileToServer(body)
            } else {
                // A cancelled pick, or one with no result intent, only reveals the error label.
                // Nothing is uploaded.
                findViewById<TextView>(R.id.tvErrorFile).visibility = View.VISIBLE
            }
        }
    }

    private fun uploadFileToServer(fileBody: MultipartBody.Part) {
        batchViewModel.uploadFileToServer(fileBody)
        // The first upload's response is the trigger for the second step, which sends the same
        // part along with the organization and batch ids.
        batchViewModel.uploadedFileResponse().observe(this) { uploadResponse ->
            weAnalytics.track("Upload student list")
            uploadExcelFile(fileBody)
        }

        batchViewModel.batchError().removeObservers(this)
        batchViewModel.batchError().observe(this) {
            utils.showError(it)
        }
    }

    private fun uploadExcelFile(fileBody: MultipartBody.Part) {
        val orgId = Prefs.getString("my_organization", "")

        // The organization id comes from the same preference key as in the manual add, with an
        // empty string as the default.
        batchViewModel.uploadExcel(fileBody, orgId, batchID)
        batchViewModel.excelUploadResponse().observe(this) { respExcelUpload ->
            val map = LinkedHashMap<String, Any>()
            map["mode"] = "excel"
            map["class_id"] = batchID
            map["class_name"] = batchName
            weAnalytics.track("Add Student Manually", map)
            Toast.makeText(this@BatchAddStudentsManuallyActivity, "Students added successfully", Toast.LENGTH_SHORT).show()
                onBackPressed()
        }

        batchViewModel.batchError().removeObservers(this)
        batchViewModel.batchError().observe(this) {
            // In this step every error shows the same generic message, not the error value passed
            // to the observer.
            utils.showError("Some error occurred")
        }
    }

    // Returns the text after the last '.' of the path (the file extension)
    private fun getMimeType(context: Context, url: String): String {
        // Scans the string from the end and collects characters until the first '.', then reverses
        // them. For "a/b.xlsx" it collects "xslx" and reverses it to "xlsx". With no '.', the
        // whole string comes back, and a trailing '.' gives an empty string.
        var type: String? = ""
        var name = ""
        val i = url.length - 1
        for (x in i downTo 0) {
            if (url[x] == '.')
                break
            name += url[x]
        }
        type = name.reversed()
        return type
    }

    private fun getSize(fileSize: Long): String {
        // Each step uses integer division, so values round down. For example, 1536 gives "1 KB"
        // and 5,000,000 gives 4882 KB, then "4 MB". Sizes of 1024 GB or more come back as a bare
        // number with no unit.
        if (fileSize < 1024) {
            return "$fileSize bytes"
        }
        val fileSizeInKB = fileSize / 1024
        return if (fileSizeInKB < 1024) {
            "$fileSizeInKB KB"
        } else {
            val fileSizeInMB = fileSizeInKB / 1024
            if (fileSizeInMB < 1024) {
                "$fileSizeInMB MB"
            } else {
                val fileSizeInGB = fileSizeInMB / 1024
                if (fileSizeInGB < 1024) {
                    "$fileSizeInGB GB"
                } else {
                    "$fileSizeInGB"
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model's cleanup is tied to this activity's destruction.
        batchViewModel.disposeElements()
    }
}
