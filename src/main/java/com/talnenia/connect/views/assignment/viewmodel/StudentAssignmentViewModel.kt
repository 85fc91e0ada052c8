/*
 * Runs the student's homework requests through UserRepository and publishes each reply in its own
 * LiveData, exposed read-only through the accessor methods. Every fetch goes through request. It
 * raises the loader flag, subscribes off the main thread and routes the outcome. Failures of
 * fetchStudentSubmission go to submissionError, and all other failures go to assignmentError.
 * Screens observe the accessors, call the fetch methods, and call disposeElements when they are
 * finished.
 */
package com.talnenia.connect.views.assignment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.model.assignment.ReqDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.ReqStoreSubmission
import com.talnenia.connect.admin.model.assignment.RespDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.RespStoreSubmission
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * A student's homework: his batches, the assignments of a batch and his submission to one. The
 * loader is true while a request runs. A failed fetch of the submission goes
 * to submissionError (a student who has submitted nothing yet has none); every other failure goes
 * to assignmentError.
 */
class StudentAssignmentViewModel(private val userRepository: UserRepository) : ViewModel() {

    /**
     * Tracks every running request so that disposeElements can cancel them all. Once disposed, any
     * request added later is cancelled as soon as it is added.
     */
    private val compositeDisposable = CompositeDisposable()
    private val assignmentError = MutableLiveData<String>()
    private val submissionError = MutableLiveData<String>()
    /**
     * One flag is shared by all five requests, so whichever request ends first posts false.
     */
    private val assignmentLoader = MutableLiveData<Boolean>()
    private val batchesInOrganisation = MutableLiveData<List<RespUserBatches>>()
    private val studentAssignments = MutableLiveData<RespFetchStudentAssignment>()
    private val studentSubmission = MutableLiveData<RespFetchStudentSubmission>()
    private val deleteStudentAttachment = MutableLiveData<RespDeleteStudentAttachment>()
    private val storeSubmission = MutableLiveData<RespStoreSubmission>()

    fun assignmentError(): LiveData<String> = assignmentError

    fun submissionError(): LiveData<String> = submissionError

    fun assignmentLoader(): LiveData<Boolean> = assignmentLoader

    fun batchesInOrganisationResponse(): LiveData<List<RespUserBatches>> = batchesInOrganisation

    fun fetchStudentAssignmentResponse(): LiveData<RespFetchStudentAssignment> = studentAssignments

    fun fetchStudentSubmissionResponse(): LiveData<RespFetchStudentSubmission> = studentSubmission

    fun deleteStudentAttachmentResponse(): LiveData<RespDeleteStudentAttachment> = deleteStudentAttachment

    fun storeSubmissionResponse(): LiveData<RespStoreSubmission> = storeSubmission

    /**
     * The batches the given user belongs to in the given organisation.
     */
    fun fetchBatchesInOrganisation(body: ReqUserBatches) {
        request(userRepository.fetchBatchesInOrganisation(body), batchesInOrganisation, assignmentError)
    }

    fun fetchAllStudentAssignments(body: ReqFetchStudentAssignment) {
        request(userRepository.fetchAllStudentAssignments(body), studentAssignments, assignmentError)
    }

    fun fetchStudentSubmission(body: ReqFetchStudentSubmission) {
        request(userRepository.fetchStudentSubmission(body), studentSubmission, submissionError)
    }

    fun deleteAttachment(body: ReqDeleteStudentAttachment) {
        request(userRepository.deleteAttachment(body), deleteStudentAttachment, assignmentError)
    }

    fun storeSubmission(body: ReqStoreSubmission) {
        request(userRepository.storeSubmission(body), storeSubmission, assignmentError)
    }

    /**
     * Subscribes on the io scheduler and posts the reply to result, or the error's message to
     * error. assignmentLoader is true until the request ends.
     */
    private fun <T : Any> request(single: Single<T>, result: MutableLiveData<T>, error: MutableLiveData<String>) {
        // Posted before subscribing, so observers see the loader before any reply.
        assignmentLoader.postValue(true)
        val observer = object : DisposableSingleObserver<T>() {
            override fun onSuccess(t: T) {
                // The reply is posted before the loader clears. postValue hands both values to the
                // main thread for observers.
                result.postValue(t)
                assignmentLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                // On failure the loader clears first, then the error message is posted to the
                // channel the caller chose.
                assignmentLoader.postValue(false)
                error.postValue(Constants.getErrorMessage(e))
            }
        }
        // The request runs on the io scheduler, and its callbacks come back on the main thread.
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        // The observer is itself the Disposable being tracked, so disposing the container cancels
        // the request and drops its callbacks.
        compositeDisposable.add(observer)
    }

    fun disposeElements() {
        // dispose, unlike clear, leaves the container refusing new entries, so any request made
        // after this is cancelled at once.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
