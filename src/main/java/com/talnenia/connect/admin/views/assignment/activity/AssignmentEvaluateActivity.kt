/*
 * Lets a user grade one student's assignment submission and download its attachments. onCreate
 * reads the student, submission and grading values from the launching intent, fills the form, asks
 * the view model for the submission details and observes evaluation success, errors and details.
 * Submitting sends marks and remarks through evaluateAssignment, and marks are checked against
 * maxmarks only while the marks row is visible. Tapping an attachment saves its url and name in
 * downloadList and fileName, so onRequestPermissionsResult can start the same download after the
 * storage permission prompt.
 */
package com.talnenia.connect.admin.views.assignment.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.abc.connect.R
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.assignment.AttachementsItem
import com.talnenia.connect.admin.utility.DownloadUtils
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.assignment.adapter.AssignmentAttachmentAdapter
import com.talnenia.connect.admin.views.assignment.viewmodel.AssignmentsViewModel
import com.talnenia.connect.utils.CheckPermission
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.activity_assignment_evaluate.*

import org.koin.android.ext.android.inject

class AssignmentEvaluateActivity : AppCompatActivity() {
    //Injectable
    private val weAnalytics: Analytics by inject()
    /**
     * Becomes -1 when the intent has no "marks" extra, and that -1 is then shown in etMarks.
     */
    var marks = 0
    /**
     * -1 means the assignment has no maximum, which hides the marks row and switches submission to
     * remarks only.
     */
    var maxmarks = 0
    var name = ""
    var submissioDate = ""
    var student_id = ""
    var submission_id = ""


    //ViewModels
    private val assignmentsViewModel: AssignmentsViewModel by inject()

    private val utils: Utils by inject()


    /**
     * Holds at most one URL, because each attachment click clears it before adding; it is read
     * again in onRequestPermissionsResult.
     */
    var downloadList = arrayListOf<String>()
    var fileName = ""
    var remarks = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment_evaluate)
        name = intent.getStringExtra("student_name")
        submissioDate = intent.getStringExtra("submission_date")
        submission_id = intent.getStringExtra("submission_id")
        student_id = intent.getStringExtra("student_id")

        weAnalytics.track("Grade homework")


        tvAdminToolbarHeading.text = "Evaluation"

        // Calls super.onBackPressed directly, so the toolbar back button bypasses the override
        // below and does not track "back_pressed".
        btAdminToolbarBack.setOnClickListener {
            super.onBackPressed()
        }




        // No max marks given: the assignment is evaluated by remarks only
        if (intent.getIntExtra("maxmarks", -1) == -1) {
            rlMarks.visibility = View.GONE
        }
        // Uses the same -1 default as the visibility check above, so a hidden marks row always
        // pairs with maxmarks == -1.
        maxmarks = intent.getIntExtra("maxmarks", -1)
        marks = intent.getIntExtra("marks", -1)
        // Remarks keep their "" default when the extra is absent.
        if (intent.getStringExtra("remarks") != null) {
            remarks = intent.getStringExtra("remarks")
        }
        etMarks.setText(marks.toString())
        etRemarks.setText(remarks)
        tvStudentName.text = name

        tvSubmissionDate.text = TimeUtility.getLocalFromUTC(submissioDate)

        // The result arrives through the studentAssignmentDetails observer registered below.
        assignmentsViewModel.getStudentAssignmentDetails(student_id, submission_id)



        tvSubmitMarks.setOnClickListener {
            // In remarks-only mode marks are always sent as 0, and blank remarks (including
            // whitespace-only) are sent as "".
            if (rlMarks.visibility == View.GONE) {
                if (!etRemarks.text.isBlank()) {
                    assignmentsViewModel.evaluateAssignment(submission_id, 0, etRemarks.text.toString())
                } else {
                    assignmentsViewModel.evaluateAssignment(submission_id, 0, "")
                }
            } else {
                // The && short-circuit runs toInt only on non-blank text. With maxmarks 20, an
                // entry of "25" shows the snackbar and "20" is submitted.
                if (!etMarks.text.isBlank() && etMarks.text.toString().toInt() <= maxmarks) {

                    if (!etRemarks.text.isBlank()) {
                        assignmentsViewModel.evaluateAssignment(
                            submission_id,
                            etMarks.text.toString().toInt(),
                            etRemarks.text.toString()
                        )

                    } else {
                        assignmentsViewModel.evaluateAssignment(
                            submission_id,
                            etMarks.text.toString().toInt(),
                            ""
                        )
                    }
                } else {
                    utils.showSnack("Please enter valid marks ", llEvaluation)
                }
            }


        }


        // Clearing both fields after success means a second tap with an empty marks field gets the
        // "valid marks" snackbar instead of resubmitting.
        assignmentsViewModel.evaluateAssignmentSuccess().observe(this) { successResponse ->
            etMarks.text.clear()
            etRemarks.text.clear()
            Toast.makeText(this, successResponse.message, Toast.LENGTH_SHORT).show()

        }

        assignmentsViewModel.assignmentError().observe(this) { error->
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
        }

        // Only the first detail entry's attachments are listed, and the list is not set up when
        // that entry has none.
        assignmentsViewModel.studentAssignmentDetails().observe(this) { studentAssignmentDetails ->
            if (studentAssignmentDetails.isNotEmpty()) {
                if (studentAssignmentDetails[0].attachements!!.isNotEmpty())
                    setRv(studentAssignmentDetails[0].attachements as List<AttachementsItem>)
            }
        }

    }

    fun setRv(list: List<AttachementsItem>) {
        rvAssignmentAttachment.layoutManager = LinearLayoutManager(this)
        rvAssignmentAttachment.adapter =
            AssignmentAttachmentAdapter(this, list, object : EventListeners {

                override fun click(pos: Int) {
                    downloadList.clear()
                    // Replacing the list and file name on every click keeps a later permission
                    // result downloading the attachment that was tapped last.
                    downloadList.add(list[pos].url!!)
                    fileName = list[pos].name!!

                    val isPermissionGiven = CheckPermission.readAndWriteExternalStorage(this@AssignmentEvaluateActivity)
                    if (!isPermissionGiven) {
                        // Runtime permission requests exist only from API 23, so on older versions
                        // this branch makes no request.
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(
                                arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                ),
                                1
                            )
                        }
                    } else {
                        if (downloadList.isNotEmpty()) {
                            DownloadUtils.downloadFiles(
                                downloadList = downloadList,
                                fileName = fileName,
                                activity = this@AssignmentEvaluateActivity
                            )
                            Toast.makeText(this@AssignmentEvaluateActivity, "Downloading ...", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }
            })
    }

    /**
     * Ignores requestCode and reads grantResults[0] and [1] in the order the two storage
     * permissions were requested, then downloads whatever downloadList and fileName held at the
     * last click. An empty result, as from a cancelled prompt, counts as denied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                DownloadUtils.downloadFiles(
                    downloadList = downloadList,
                    fileName = fileName,
                    activity = this@AssignmentEvaluateActivity
                )
            } else {
                Toast.makeText(this, "Access Denied !!", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "Access Denied !!", Toast.LENGTH_SHORT).show()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        assignmentsViewModel.disposeElements()
    }

    override fun onBackPressed() {
        // The event is tracked after the activity has already begun finishing through super.
        super.onBackPressed()
        weAnalytics.track("back_pressed")
    }

}
