/*
 * Turns each screen action into a request object, adds the organisation id read from preferences,
 * and passes the repository's Single through one shared helper. That helper runs the call off the
 * main thread, posts the reply to the LiveData kept for that action and posts any failure to the
 * single error stream, so a screen observes the matching getter together with the error getter.
 * Every subscription is collected so disposeElements can cancel all of them together.
 */
package com.talnenia.connect.admin.views.assignment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.assignment.AttachementsItem
import com.talnenia.connect.admin.model.assignment.ReqAssignmentDetails
import com.talnenia.connect.admin.model.assignment.ReqAssignmentUpdate
import com.talnenia.connect.admin.model.assignment.ReqDeleteAssignment
import com.talnenia.connect.admin.model.assignment.ReqEvaluateAssignment
import com.talnenia.connect.admin.model.assignment.ReqShowAssignments
import com.talnenia.connect.admin.model.assignment.ReqStoreAssignment
import com.talnenia.connect.admin.model.assignment.ReqStudentAssignmentDetails
import com.talnenia.connect.admin.model.assignment.ReqUnlinkAttachment
import com.talnenia.connect.admin.model.assignment.RespAssignmentDetails
import com.talnenia.connect.admin.model.assignment.RespAssignmentUpdate
import com.talnenia.connect.admin.model.assignment.RespDeleteAssignment
import com.talnenia.connect.admin.model.assignment.RespEvaluateAssignment
import com.talnenia.connect.admin.model.assignment.RespShowAssignment
import com.talnenia.connect.admin.model.assignment.RespStoreAssignment
import com.talnenia.connect.admin.model.assignment.RespStudentAssignmentDetails
import com.talnenia.connect.admin.model.assignment.RespUnlinkAttachment
import com.talnenia.connect.admin.repository.AssignmentsRepository
import com.talnenia.connect.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * The admin's homework: a batch's assignments, creating, changing and deleting one, its
 * submissions and the evaluation of one. Requests are made for the organisation stored under
 * "my_organization"; every failure goes to assignmentError with the server's message.
 */
class AssignmentsViewModel(private val assignmentsRepository: AssignmentsRepository) : ViewModel() {

    /**
     * Holds every request's observer; once it is disposed, any observer added to it is disposed at
     * once, so requests made later never deliver.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Shared by all requests, so an error cannot be tied to the call that caused it; like every
     * LiveData here it keeps its last value and hands it to each new observer.
     */
    private val assignmentError = MutableLiveData<String>()
    private val assignmentList = MutableLiveData<RespShowAssignment>()
    private val storeAssignment = MutableLiveData<RespStoreAssignment>()
    private val updateAssignment = MutableLiveData<RespAssignmentUpdate>()
    private val deleteAssignment = MutableLiveData<RespDeleteAssignment>()
    private val unlinkAttachment = MutableLiveData<RespUnlinkAttachment>()
    private val assignmentDetails = MutableLiveData<List<RespAssignmentDetails>>()
    private val studentAssignmentDetails = MutableLiveData<List<RespStudentAssignmentDetails>>()
    private val evaluateAssignment = MutableLiveData<RespEvaluateAssignment>()

    fun assignmentError(): LiveData<String> = assignmentError

    fun assignmentList(): LiveData<RespShowAssignment> = assignmentList

    fun storeAssignmentSuccess(): LiveData<RespStoreAssignment> = storeAssignment

    fun updateAssignmentSuccess(): LiveData<RespAssignmentUpdate> = updateAssignment

    fun deleteAssignmentSuccess(): LiveData<RespDeleteAssignment> = deleteAssignment

    fun unlinkAttachmentSuccess(): LiveData<RespUnlinkAttachment> = unlinkAttachment

    fun assignmentDetailsList(): LiveData<List<RespAssignmentDetails>> = assignmentDetails

    fun studentAssignmentDetails(): LiveData<List<RespStudentAssignmentDetails>> = studentAssignmentDetails

    fun evaluateAssignmentSuccess(): LiveData<RespEvaluateAssignment> = evaluateAssignment

    /** The assignments of the batch, sorted into ongoing, upcoming and completed. */
    fun getAllAssignments(batchId: String) {
        request(assignmentsRepository.fetchAllAssignments(ReqShowAssignments(batchId, orgId())), assignmentList)
    }

    fun storeAssignment(
        attachments: List<AttachementsItem>,
        batches: List<String>,
        description: String,
        startDate: String,
        endDate: String,
        title: String,
        marks: Int?
    ) {
        // Marks may be null and is passed through as given.
        val body = ReqStoreAssignment(attachments, batches, description, startDate, endDate, title, marks, orgId())
        request(assignmentsRepository.storeAssignment(body), storeAssignment)
    }

    /**
     * The parameter order differs from storeAssignment (marks comes second, attachments last), so
     * callers moving between the two must reorder their arguments.
     */
    fun updateAssignment(
        assignmentId: String,
        marks: Int?,
        batches: List<String>,
        description: String,
        startDate: String,
        endDate: String,
        title: String,
        attachments: List<AttachementsItem>
    ) {
        // Arguments follow ReqAssignmentUpdate's order, with the organisation id appended last as
        // in every request here.
        val body = ReqAssignmentUpdate(assignmentId, marks, batches, description, startDate, endDate, title, attachments, orgId())
        request(assignmentsRepository.updateAssignment(body), updateAssignment)
    }

    fun deleteAssignment(assignmentId: String) {
        request(assignmentsRepository.deleteAssignment(ReqDeleteAssignment(assignmentId, orgId())), deleteAssignment)
    }

    /** Takes the attachment off the assignment. */
    fun unlinkAttchment(assignmentId: String, attachmentId: String) {
        request(assignmentsRepository.unlinkAttachment(ReqUnlinkAttachment(assignmentId, attachmentId, orgId())), unlinkAttachment)
    }

    /** The submissions made to the assignment. */
    fun getAssignmentDetails(assignmentId: String) {
        request(assignmentsRepository.fetchAssignmentDetails(ReqAssignmentDetails(assignmentId, orgId())), assignmentDetails)
    }

    /** The files of one student's submission. */
    fun getStudentAssignmentDetails(studentId: String, submissionId: String) {
        val body = ReqStudentAssignmentDetails(studentId, submissionId, orgId())
        request(assignmentsRepository.fetchStudentAssignmentDetail(body), studentAssignmentDetails)
    }

    /**
     * Unlike the create and update calls, marks here is not nullable.
     */
    fun evaluateAssignment(submissionId: String, marks: Int, remarks: String) {
        val body = ReqEvaluateAssignment(submissionId, marks, remarks, orgId())
        request(assignmentsRepository.evaluateAssignment(body), evaluateAssignment)
    }

    /**
     * Read fresh on every request, so a change to the stored organisation applies to the next call
     * without recreating this view model.
     */
    private fun orgId(): String = Prefs.getString("my_organization", "")

    /**
     * Subscribes on the io scheduler and posts the reply to result, or the error's message to
     * assignmentError.
     */
    private fun <T : Any> request(single: Single<T>, result: MutableLiveData<T>) {
        // Each call gets its own observer, so several requests can run at once and each reply
        // lands only in its own LiveData.
        val observer = object : DisposableSingleObserver<T>() {
            override fun onSuccess(t: T) {
                // postValue delivers on the main thread after this returns; if two replies for the
                // same LiveData are posted before it runs, observers see only the last.
                result.postValue(t)
            }

            override fun onError(e: Throwable) {
                // Constants.getErrorMessage turns the Throwable into the text shown; no reply
                // value is posted on failure.
                assignmentError.postValue(Constants.getErrorMessage(e))
            }
        }
        // The network call runs on the io scheduler and the callbacks run on the main thread.
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        // Added after subscribing; the observer is itself a Disposable, so disposing the composite
        // cancels a request still in flight.
        compositeDisposable.add(observer)
    }

    fun disposeElements() {
        // dispose rather than clear is used, so this view model takes no working requests
        // afterwards; the guard only skips a repeated dispose.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
