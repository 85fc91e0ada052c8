/*
 * Carries the calls of the admin's enquiry screens: listing, storing and deleting enquiries,
 * listing the organisation's courses, and sending an SMS. Each call is a Single that only forwards
 * to ApiInterface.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.enquiry.ReqDeleteEnquiry
import com.talnenia.connect.admin.model.enquiry.ReqFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.ReqSendSms
import com.talnenia.connect.admin.model.enquiry.ReqStoreEnquiry
import com.talnenia.connect.admin.model.enquiry.RespDeleteEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.RespSendSms
import com.talnenia.connect.admin.model.enquiry.RespStoreEnquiry
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

/**
 * The admin's enquiry calls: each reads the signed-in user's token when it is made and forwards
 * the body unchanged.
 */
class AdminEnquiryRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    /**
     * The reply is a plain list of RespFetchEnquiry, not a wrapper object.
     */
    fun fetchAllEnquiries(body: ReqFetchEnquiry): Single<List<RespFetchEnquiry>> {
        return apiInterface.fetchAllEnquiries(utils.getToken(), body)
    }

    /**
     * Storing and deleting an enquiry do not refresh the list, so a caller must fetch again to see
     * the change.
     */
    fun storeEnquiry(body: ReqStoreEnquiry): Single<RespStoreEnquiry> {
        return apiInterface.storeEnquiry(utils.getToken(), body)
    }

    fun deleteEnquiry(body: ReqDeleteEnquiry): Single<RespDeleteEnquiry> {
        return apiInterface.deleteEnquiry(utils.getToken(), body)
    }

    /**
     * Same ApiInterface call as AdminBatchRepository.fetchLinkedCoursesInOrg.
     */
    fun fetchOrgCourses(body: ReqFetchOrgCourses): Single<RespFetchOrgCourses> {
        return apiInterface.fetchOrgCourses(utils.getToken(), body)
    }

    fun sendSMS(body: ReqSendSms): Single<RespSendSms> {
        return apiInterface.sendSMS(utils.getToken(), body)
    }
}
