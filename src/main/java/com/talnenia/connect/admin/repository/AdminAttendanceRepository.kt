/*
 * Passes the admin's batch attendance requests straight through: listing the organisation's
 * batches, then fetching, storing and updating one batch's attendance. Each call returns a Single
 * that the caller subscribes to.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.attendance.ReqFetchBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqStoreBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqUpdateBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespFetchBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespStoreBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespUpdateBatchAttendance
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

/**
 * Batch attendance kept by the admin. Each method reads the token when called and hands the body
 * to ApiInterface unchanged.
 */
class AdminAttendanceRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    /**
     * Same ApiInterface call and the same request and reply types as
     * AdminBatchRepository.fetchAllBatchesInOrganisation.
     */
    fun fetchAllBatchesInOrganisation(body: ReqBatchesInOrganisation): Single<RespBatchesInOrganisation> {
        return apiInterface.fetchAllBatchesInOrganisation(utils.getToken(), body)
    }

    /**
     * The reply is a plain list of attendance records, not one wrapper object.
     */
    fun fetchBatchAttendance(body: ReqFetchBatchAttendance): Single<List<RespFetchBatchAttendance>> {
        return apiInterface.fetchBatchAttendance(utils.getToken(), body)
    }

    /**
     * Storing and updating take different request types, and nothing here checks whether a record
     * already exists before storing, so the caller chooses which one to send.
     */
    fun storeBatchAttendance(body: ReqStoreBatchAttendance): Single<RespStoreBatchAttendance> {
        return apiInterface.storeBatchAttendance(utils.getToken(), body)
    }

    fun updateBatchAttendance(body: ReqUpdateBatchAttendance): Single<RespUpdateBatchAttendance> {
        return apiInterface.updateBatchAttendance(utils.getToken(), body)
    }
}
