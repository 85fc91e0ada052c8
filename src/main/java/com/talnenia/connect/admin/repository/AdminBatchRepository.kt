/*
 * Groups the admin's batch work: listing batches in several forms, creating, editing, cloning,
 * deleting and restoring batches, adding, editing, messaging and removing students, handling
 * pending join requests, and uploading files. Several methods reach an ApiInterface method under a
 * different name, and a few share their call with other repositories; each case is noted at the
 * method. The token is read when a method runs, so a Single built before a new sign-in still
 * carries the token of the moment it was built.
 */
package com.talnenia.connect.admin.repository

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
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.model.RespFacultyBatches
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

import okhttp3.MultipartBody

/**
 * The admin's batches and the students in them. Each method reads the token when called and hands
 * the body to ApiInterface unchanged; callers pick threads and handle failures.
 */
class AdminBatchRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    fun fetchStudentsInBatch(body: ReqStudentsInBatch): Single<RespStudentsInBatch> {
        return apiInterface.fetchStudentsInBatch(utils.getToken(), body)
    }

    /**
     * Same ApiInterface call as AdminAttendanceRepository.fetchAllBatchesInOrganisation. The V2
     * method below uses its own request and reply types.
     */
    fun fetchAllBatchesInOrganisation(body: ReqBatchesInOrganisation): Single<RespBatchesInOrganisation> {
        return apiInterface.fetchAllBatchesInOrganisation(utils.getToken(), body)
    }

    fun fetchAllBatchesInOrganisationV2(body: ReqBatchesInOrganisationV2): Single<RespBatchesInOrganisationV2> {
        return apiInterface.fetchAllBatchesInOrganisationV2(utils.getToken(), body)
    }

    /**
     * Takes ReqOrgBatches from the attendance models, the same request type that
     * fetchFacultyBatches sends to a different endpoint.
     */
    fun fetchAllBatchesInOrg(body: ReqOrgBatches): Single<RespOrgBatches> {
        return apiInterface.fetchAllBatchesInOrg(utils.getToken(), body)
    }

    /**
     * Calls fetchBatchesForFaculty and returns a plain list, unlike the single reply object of
     * fetchAllBatchesInOrg.
     */
    fun fetchFacultyBatches(body: ReqOrgBatches): Single<List<RespFacultyBatches>> {
        return apiInterface.fetchBatchesForFaculty(utils.getToken(), body)
    }

    /**
     * Same ApiInterface call as AdminEnquiryRepository.fetchOrgCourses.
     */
    fun fetchLinkedCoursesInOrg(body: ReqFetchOrgCourses): Single<RespFetchOrgCourses> {
        return apiInterface.fetchOrgCourses(utils.getToken(), body)
    }

    /**
     * Maps to ApiInterface.addBatch, while updateBatch below maps to editBatch.
     */
    fun registerBatch(body: ReqAddBatch): Single<RespAddBatch> {
        return apiInterface.addBatch(utils.getToken(), body)
    }

    fun updateBatch(body: ReqBatchUpdate): Single<RespBatchUpdate> {
        return apiInterface.editBatch(utils.getToken(), body)
    }

    fun cloneBatch(body: ReqCloneBatch): Single<RespCloneBatch> {
        return apiInterface.cloneBatch(utils.getToken(), body)
    }

    /**
     * Deleting and restoring a batch use separate request types, and restoring is its own call
     * rather than an update.
     */
    fun deleteBatch(body: ReqDeleteBatch): Single<RespDeleteBatch> {
        return apiInterface.deleteBatch(utils.getToken(), body)
    }

    fun restoreBatch(body: ReqRestoreBatch): Single<RespRestoreBatch> {
        return apiInterface.restoreBatch(utils.getToken(), body)
    }

    /**
     * Maps to ApiInterface.addUser.
     */
    fun addStudent(body: ReqAddStudent): Single<RespAddStudent> {
        return apiInterface.addUser(utils.getToken(), body)
    }

    /**
     * Same upload call as AdminDoubtsRepository.uploadImage; the part is sent as given.
     */
    fun uploadFileToServer(file: MultipartBody.Part): Single<UploadResponse> {
        return apiInterface.uploadFileToServer(utils.getToken(), file)
    }

    /**
     * The arguments are reordered for ApiInterface as token, orgId, batchId, then the file part.
     * Because orgId and batchId are both String, swapping them here would still compile and send
     * each value to the wrong field.
     */
    fun uploadExcel(file: MultipartBody.Part, orgId: String, batchId: String): Single<RespExcelUpload> {
        return apiInterface.uploadExcelFile(utils.getToken(), orgId, batchId, file)
    }

    fun updateStudentProfile(body: ReqUpdateProfile): Single<RespUpdateProfile> {
        return apiInterface.updateStudentProfile(utils.getToken(), body)
    }

    fun fetchUserProfileDetail(body: ReqUserProfileDetail): Single<RespUserProfileDetail> {
        return apiInterface.fetchUserProfileDetail(utils.getToken(), body)
    }

    fun sendMessage(body: ReqSendMessage): Single<RespSendMessage> {
        return apiInterface.sendMessage(utils.getToken(), body)
    }

    /**
     * Maps to ApiInterface.changeStudentPassword.
     */
    fun changePassword(body: ReqChangeStudentPassword): Single<RespChangeStudentPassword> {
        return apiInterface.changeStudentPassword(utils.getToken(), body)
    }

    /**
     * Maps to deleteUser with a ReqUserDelete body; this class has no call that restores a deleted
     * user.
     */
    fun deleteUser(body: ReqUserDelete): Single<RespUserDelete> {
        return apiInterface.deleteUser(utils.getToken(), body)
    }

    fun sendIndividualNotification(body: ReqNotifyStudent): Single<RespNotifyStudent> {
        return apiInterface.sendIndividualNotification(utils.getToken(), body)
    }

    /**
     * Approve, reject and restore all take ReqApprovePendingStudents and return
     * RespApprovePendingStudents. Only the endpoint differs, so a body built for one of them can
     * be sent to another.
     */
    fun approvePendingRequest(body: ReqApprovePendingStudents): Single<RespApprovePendingStudents> {
        return apiInterface.approvePendingRequest(utils.getToken(), body)
    }

    fun rejectPendingRequest(body: ReqApprovePendingStudents): Single<RespApprovePendingStudents> {
        return apiInterface.rejectPendingRequest(utils.getToken(), body)
    }

    fun restorePendingRequest(body: ReqApprovePendingStudents): Single<RespApprovePendingStudents> {
        return apiInterface.restorePendingRequest(utils.getToken(), body)
    }

    /**
     * Same createOrgEvents call as AdminEventsRepository.createEvent, under the announcement name.
     */
    fun makeAnnouncement(body: ReqEventCreate): Single<RespEventCreate> {
        return apiInterface.createOrgEvents(utils.getToken(), body)
    }

    fun updateStudentBatches(body: ReqUpdateStudentBatch): Single<RespUpdateStudentBatch> {
        return apiInterface.updateStudentBatches(utils.getToken(), body)
    }
}
