/*
 * Each public fetch or send method passes the repository's Single for its call to request,
 * together with the field that should hold the reply. request runs the call on the io scheduler,
 * posts either the reply or the error text, and keeps the observer in compositeDisposable. Values
 * are only ever replaced, never cleared, so a screen that starts observing later still receives
 * the last reply. The only input not passed in by the caller is the Prefs lookup used by the two
 * organisation-wide fetches. After disposeElements, every request is cancelled as soon as it is
 * subscribed.
 */
package com.talnenia.connect.admin.views.batch.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.ReqOrgBatches
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.batch.ReqAddBatch
import com.talnenia.connect.admin.model.batch.ReqAddStudent
import com.talnenia.connect.admin.model.batch.ReqApprovePendingStudents
import com.talnenia.connect.admin.model.batch.ReqBatchUpdate
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisationV2
import com.talnenia.connect.admin.model.batch.ReqChangeStudentPassword
import com.talnenia.connect.admin.model.batch.ReqCloneBatch
import com.talnenia.connect.admin.model.batch.ReqDeleteBatch
import com.talnenia.connect.admin.model.batch.ReqNotifyStudent
import com.talnenia.connect.admin.model.batch.ReqRestoreBatch
import com.talnenia.connect.admin.model.batch.ReqSendMessage
import com.talnenia.connect.admin.model.batch.ReqStudentsInBatch
import com.talnenia.connect.admin.model.batch.ReqUpdateProfile
import com.talnenia.connect.admin.model.batch.ReqUpdateStudentBatch
import com.talnenia.connect.admin.model.batch.ReqUserDelete
import com.talnenia.connect.admin.model.batch.ReqUserProfileDetail
import com.talnenia.connect.admin.model.batch.RespAddBatch
import com.talnenia.connect.admin.model.batch.RespAddStudent
import com.talnenia.connect.admin.model.batch.RespApprovePendingStudents
import com.talnenia.connect.admin.model.batch.RespBatchUpdate
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisationV2
import com.talnenia.connect.admin.model.batch.RespChangeStudentPassword
import com.talnenia.connect.admin.model.batch.RespCloneBatch
import com.talnenia.connect.admin.model.batch.RespDeleteBatch
import com.talnenia.connect.admin.model.batch.RespExcelUpload
import com.talnenia.connect.admin.model.batch.RespNotifyStudent
import com.talnenia.connect.admin.model.batch.RespRestoreBatch
import com.talnenia.connect.admin.model.batch.RespSendMessage
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.model.batch.RespUpdateProfile
import com.talnenia.connect.admin.model.batch.RespUpdateStudentBatch
import com.talnenia.connect.admin.model.batch.RespUserDelete
import com.talnenia.connect.admin.model.batch.RespUserProfileDetail
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses
import com.talnenia.connect.admin.model.event.ReqEventCreate
import com.talnenia.connect.admin.model.event.RespEventCreate
import com.talnenia.connect.admin.repository.AdminBatchRepository
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.model.RespFacultyBatches
import com.talnenia.connect.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody

/**
 * Runs the admin's batch and student requests and exposes each result as read-only LiveData. All
 * requests share one loader (true while a request runs, false when it ends) and one error stream.
 * Some results are read both as a property and through a get function, so both are offered.
 */
class BatchViewModel(private val adminBatchRepository: AdminBatchRepository) : ViewModel() {

    /**
     * Keeps the observer of every request, so disposeElements can cancel all of them in one call.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Every failed request posts here, whichever call it was, so the text alone does not say which
     * request failed.
     */
    private val batchError = MutableLiveData<String>()
    /**
     * Each request sets the loader on its own, with no count. With two requests in flight, the
     * first to end posts false while the second is still running.
     */
    private val batchLoader = MutableLiveData<Boolean>()
    private val studentsInBatchData = MutableLiveData<RespStudentsInBatch>()
    private val batchesInOrganisationData = MutableLiveData<RespBatchesInOrganisation>()
    private val batchesInOrganisationV2 = MutableLiveData<RespBatchesInOrganisationV2>()
    private val orgBatchesData = MutableLiveData<RespOrgBatches>()
    private val facultyBatchesData = MutableLiveData<List<RespFacultyBatches>>()
    private val linkedCoursesData = MutableLiveData<RespFetchOrgCourses>()
    private val addBatchData = MutableLiveData<RespAddBatch>()
    private val batchUpdate = MutableLiveData<RespBatchUpdate>()
    private val cloneBatchData = MutableLiveData<RespCloneBatch>()
    private val deleteBatchData = MutableLiveData<RespDeleteBatch>()
    /**
     * Shares its name with the restoreBatch function. The bare name restoreBatch, as passed to
     * request inside that function, means this field.
     */
    private val restoreBatch = MutableLiveData<RespRestoreBatch>()
    private val addStudentData = MutableLiveData<RespAddStudent>()
    private val uploadedFile = MutableLiveData<UploadResponse>()
    private val excelUpload = MutableLiveData<RespExcelUpload>()
    /**
     * Shares its name with the updateStudentProfile function, as sendMessage below does with its
     * function. In each function's call to request, the bare name means the field.
     */
    private val updateStudentProfile = MutableLiveData<RespUpdateProfile>()
    private val userProfileDetail = MutableLiveData<RespUserProfileDetail>()
    private val sendMessage = MutableLiveData<RespSendMessage>()
    private val changeStudentPassword = MutableLiveData<RespChangeStudentPassword>()
    private val userDelete = MutableLiveData<RespUserDelete>()
    private val notifyStudent = MutableLiveData<RespNotifyStudent>()
    /**
     * A value posted here does not show, within this class, whether approve, reject or restore
     * produced it.
     */
    private val approvePendingStudents = MutableLiveData<RespApprovePendingStudents>()
    private val announcementData = MutableLiveData<RespEventCreate>()
    private val updateStudentBatch = MutableLiveData<RespUpdateStudentBatch>()

    /**
     * Each property returns the very object held in its field, typed read-only so that screens can
     * observe it but not post to it.
     */
    val studentsInBatch: LiveData<RespStudentsInBatch> get() = studentsInBatchData
    val batchesInOrganisation: LiveData<RespBatchesInOrganisation> get() = batchesInOrganisationData
    val orgBatches: LiveData<RespOrgBatches> get() = orgBatchesData
    val facultyBatches: LiveData<List<RespFacultyBatches>> get() = facultyBatchesData
    val linkedCoursesInOrganisation: LiveData<RespFetchOrgCourses> get() = linkedCoursesData
    val addBatchResponse: LiveData<RespAddBatch> get() = addBatchData
    val cloneBatchResponse: LiveData<RespCloneBatch> get() = cloneBatchData
    val deleteBatchResponse: LiveData<RespDeleteBatch> get() = deleteBatchData
    val addStudentResponse: LiveData<RespAddStudent> get() = addStudentData
    val announcementResponse: LiveData<RespEventCreate> get() = announcementData

    /**
     * The function and the private field share the name batchError. Calling the function returns
     * the field as read-only LiveData.
     */
    fun batchError(): LiveData<String> = batchError

    fun batchLoader(): LiveData<Boolean> = batchLoader

    /**
     * The property studentsInBatch already compiles to a JVM method getStudentsInBatch() with this
     * same signature, so this function needs another JVM name. Kotlin callers still write
     * getStudentsInBatch().
     */
    @JvmName("studentsInBatchResponse")
    fun getStudentsInBatch(): LiveData<RespStudentsInBatch> = studentsInBatchData

    /**
     * Renamed on the JVM because of the same clash, here with the getter of batchesInOrganisation.
     */
    @JvmName("batchesInOrganisationResponse")
    fun getBatchesInOrganisation(): LiveData<RespBatchesInOrganisation> = batchesInOrganisationData

    /**
     * Same JVM clash, here with the getter of orgBatches.
     */
    @JvmName("orgBatchesResponse")
    fun getOrgBatches(): LiveData<RespOrgBatches> = orgBatchesData

    /**
     * Same JVM clash, here with the getter of facultyBatches.
     */
    @JvmName("facultyBatchesResponse")
    fun getFacultyBatches(): LiveData<List<RespFacultyBatches>> = facultyBatchesData

    /**
     * Same JVM clash, here with the getter of linkedCoursesInOrganisation, whose name differs from
     * its field's.
     */
    @JvmName("linkedCoursesResponse")
    fun getLinkedCoursesInOrganisation(): LiveData<RespFetchOrgCourses> = linkedCoursesData

    /**
     * The V2 result has no property form; it is reached only through this function.
     */
    fun batchesInOrganisationV2Response(): LiveData<RespBatchesInOrganisationV2> = batchesInOrganisationV2

    fun batchUpdateResponse(): LiveData<RespBatchUpdate> = batchUpdate

    fun restoreBatchResponse(): LiveData<RespRestoreBatch> = restoreBatch

    fun uploadedFileResponse(): LiveData<UploadResponse> = uploadedFile

    fun excelUploadResponse(): LiveData<RespExcelUpload> = excelUpload

    fun updateStudentProfileSuccess(): LiveData<RespUpdateProfile> = updateStudentProfile

    fun userProfileDetailResponse(): LiveData<RespUserProfileDetail> = userProfileDetail

    fun sendMessageResponse(): LiveData<RespSendMessage> = sendMessage

    fun changeStudentPasswordResponse(): LiveData<RespChangeStudentPassword> = changeStudentPassword

    fun userDeleteResponse(): LiveData<RespUserDelete> = userDelete

    fun notifyStudentResponse(): LiveData<RespNotifyStudent> = notifyStudent

    /**
     * Approve, reject and restore all answer here.
     */
    fun approvePendingStudentsResponse(): LiveData<RespApprovePendingStudents> = approvePendingStudents

    fun updateStudentBatchResponse(): LiveData<RespUpdateStudentBatch> = updateStudentBatch

    /**
     * Each method from here on sends its argument as given and routes the reply into one field.
     * Calling a method again before its reply arrives starts a second request, and the reply that
     * arrives later is the value left in the field.
     */
    fun fetchStudentsInBatch(body: ReqStudentsInBatch) {
        request(adminBatchRepository.fetchStudentsInBatch(body), studentsInBatchData)
    }

    fun fetchAllBatchesInOrganisation(body: ReqBatchesInOrganisation) {
        request(adminBatchRepository.fetchAllBatchesInOrganisation(body), batchesInOrganisationData)
    }

    fun fetchAllBatchesInOrganisationV2(body: ReqBatchesInOrganisationV2) {
        request(adminBatchRepository.fetchAllBatchesInOrganisationV2(body), batchesInOrganisationV2)
    }

    /**
     * Every batch of the organisation stored under "my_organization".
     */
    fun fetchAllBatchesInOrg() {
        // The organisation id is read from Prefs on each call, so a change to my_organization
        // takes effect on the next fetch. When nothing is stored, getString's default value is
        // sent.
        request(
            adminBatchRepository.fetchAllBatchesInOrg(ReqOrgBatches(Prefs.getString("my_organization", ""))),
            orgBatchesData
        )
    }

    /**
     * The batches the signed-in teacher takes in the organisation stored under "my_organization".
     */
    fun fetchFacultyBatches() {
        // Uses the same request body and Prefs lookup as fetchAllBatchesInOrg, but the reply
        // arrives as a plain list rather than a wrapped response.
        request(
            adminBatchRepository.fetchFacultyBatches(ReqOrgBatches(Prefs.getString("my_organization", ""))),
            facultyBatchesData
        )
    }

    fun fetchLinkedCoursesInOrg(body: ReqFetchOrgCourses) {
        request(adminBatchRepository.fetchLinkedCoursesInOrg(body), linkedCoursesData)
    }

    fun registerBatch(body: ReqAddBatch) {
        request(adminBatchRepository.registerBatch(body), addBatchData)
    }

    fun updateBatch(body: ReqBatchUpdate) {
        request(adminBatchRepository.updateBatch(body), batchUpdate)
    }

    fun cloneBatch(body: ReqCloneBatch) {
        request(adminBatchRepository.cloneBatch(body), cloneBatchData)
    }

    fun deleteBatch(body: ReqDeleteBatch) {
        request(adminBatchRepository.deleteBatch(body), deleteBatchData)
    }

    fun restoreBatch(body: ReqRestoreBatch) {
        request(adminBatchRepository.restoreBatch(body), restoreBatch)
    }

    fun addStudent(body: ReqAddStudent) {
        request(adminBatchRepository.addStudent(body), addStudentData)
    }

    fun uploadFileToServer(file: MultipartBody.Part) {
        request(adminBatchRepository.uploadFileToServer(file), uploadedFile)
    }

    /**
     * orgId and batchId are handed to the repository beside the file part rather than inside a
     * request body.
     */
    fun uploadExcel(file: MultipartBody.Part, orgId: String, batchId: String) {
        request(adminBatchRepository.uploadExcel(file, orgId, batchId), excelUpload)
    }

    fun updateStudentProfile(body: ReqUpdateProfile) {
        request(adminBatchRepository.updateStudentProfile(body), updateStudentProfile)
    }

    fun fetchUserProfileDetail(body: ReqUserProfileDetail) {
        request(adminBatchRepository.fetchUserProfileDetail(body), userProfileDetail)
    }

    fun sendMessage(body: ReqSendMessage) {
        request(adminBatchRepository.sendMessage(body), sendMessage)
    }

    fun changePassword(body: ReqChangeStudentPassword) {
        request(adminBatchRepository.changePassword(body), changeStudentPassword)
    }

    fun deleteUser(body: ReqUserDelete) {
        request(adminBatchRepository.deleteUser(body), userDelete)
    }

    fun sendIndividualNotification(body: ReqNotifyStudent) {
        request(adminBatchRepository.sendIndividualNotification(body), notifyStudent)
    }

    fun approvePendingRequest(body: ReqApprovePendingStudents) {
        request(adminBatchRepository.approvePendingRequest(body), approvePendingStudents)
    }

    /**
     * Posts into the same field as approvePendingRequest and takes the same request type.
     */
    fun rejectPendingRequest(body: ReqApprovePendingStudents) {
        request(adminBatchRepository.rejectPendingRequest(body), approvePendingStudents)
    }

    fun restorePendingRequest(body: ReqApprovePendingStudents) {
        request(adminBatchRepository.restorePendingRequest(body), approvePendingStudents)
    }

    fun makeAnnouncement(body: ReqEventCreate) {
        request(adminBatchRepository.makeAnnouncement(body), announcementData)
    }

    fun updateStudentBatches(body: ReqUpdateStudentBatch) {
        request(adminBatchRepository.updateStudentBatches(body), updateStudentBatch)
    }

    /**
     * Subscribes on the io scheduler and posts the reply to result, or the error's message to
     * batchError.
     */
    private fun <T : Any> request(single: Single<T>, result: MutableLiveData<T>) {
        // Posted before subscribing, so true is queued ahead of the false that the reply or the
        // error posts.
        batchLoader.postValue(true)
        // The observer is both the subscriber and the handle kept in compositeDisposable, so
        // disposing it stops the callbacks below.
        val observer = object : DisposableSingleObserver<T>() {
            override fun onSuccess(t: T) {
                result.postValue(t)
                batchLoader.postValue(false)
            }

            // On failure, result is left untouched, so its observers keep the last successful
            // reply; only the loader and batchError change.
            override fun onError(e: Throwable) {
                batchLoader.postValue(false)
                batchError.postValue(Constants.getErrorMessage(e))
            }
        }
        // observeOn makes the callbacks run on the main thread. postValue still works from there
        // and hands the value over on the main thread's next turn.
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        // The observer is added only after subscribing. Once compositeDisposable is disposed, add
        // disposes the observer at once, so a request made after disposeElements is cancelled as
        // soon as it starts.
        compositeDisposable.add(observer)
    }

    /**
     * Stops every pending observer, so none of them posts again. The disposal cannot be undone for
     * this instance.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
