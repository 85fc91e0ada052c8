/*
 * Forwards the admin's homework calls: listing assignments, storing, updating and deleting them,
 * unlinking an attachment, reading the submissions and one student's submission, and saving an
 * evaluation. Two reply types feed the screens in this package. RespShowAssignment is what
 * AssignmentsPager splits into its ongoing, upcoming and completed pages. RespAssignmentDetails is
 * the row type that AssignmentDetailsAdapter binds.
 */
package com.talnenia.connect.admin.repository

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
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

/**
 * The admin's homework calls: each reads the signed-in user's token when it is made and forwards
 * the body unchanged.
 */
class AssignmentsRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    /**
     * Maps to fetchAllAssignmentsInOrganisation. The reply carries the ongoing, upcoming and
     * completed lists that AssignmentsPager pages through.
     */
    fun fetchAllAssignments(body: ReqShowAssignments): Single<RespShowAssignment> {
        return apiInterface.fetchAllAssignmentsInOrganisation(utils.getToken(), body)
    }

    fun storeAssignment(body: ReqStoreAssignment): Single<RespStoreAssignment> {
        return apiInterface.storeAssignment(utils.getToken(), body)
    }

    fun updateAssignment(body: ReqAssignmentUpdate): Single<RespAssignmentUpdate> {
        return apiInterface.updateAssignment(utils.getToken(), body)
    }

    fun deleteAssignment(body: ReqDeleteAssignment): Single<RespDeleteAssignment> {
        return apiInterface.deleteAssignment(utils.getToken(), body)
    }

    /**
     * Removing an attachment is its own call, separate from updateAssignment.
     */
    fun unlinkAttachment(body: ReqUnlinkAttachment): Single<RespUnlinkAttachment> {
        return apiInterface.unlinkAttachment(utils.getToken(), body)
    }

    /**
     * The reply is a list of RespAssignmentDetails, one for each submission row the details
     * adapter shows.
     */
    fun fetchAssignmentDetails(body: ReqAssignmentDetails): Single<List<RespAssignmentDetails>> {
        return apiInterface.fetchAssignmentDetails(utils.getToken(), body)
    }

    /**
     * The reply is also a list, of RespStudentAssignmentDetails.
     */
    fun fetchStudentAssignmentDetail(body: ReqStudentAssignmentDetails): Single<List<RespStudentAssignmentDetails>> {
        return apiInterface.fetchStudentAssignmentDetail(utils.getToken(), body)
    }

    /**
     * Maps to ApiInterface.evaluateStudentsAssignment.
     */
    fun evaluateAssignment(body: ReqEvaluateAssignment): Single<RespEvaluateAssignment> {
        return apiInterface.evaluateStudentsAssignment(utils.getToken(), body)
    }
}
