/*
 * Serves the admin home and account screens: dashboard progress, tutor payments, revenue and sales
 * figures, transaction history, cart push notifications, institute details and profile updates.
 * Each method reads the token from Utils when it is called and passes it with the request to the
 * matching ApiInterface call, returning that Single unchanged. Two of the methods also forward a
 * Boolean flag. No caching or state lives here, so every call invokes ApiInterface again.
 * Scheduling and error handling belong to the subscriber.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.csm.ReqCsmDetails
import com.talnenia.connect.admin.model.csm.RespCsmDetails
import com.talnenia.connect.admin.model.main.ReqAdminDashboardProgress
import com.talnenia.connect.admin.model.main.ReqAdminProfileUpdate
import com.talnenia.connect.admin.model.main.ReqDateWiseRevenue
import com.talnenia.connect.admin.model.main.ReqFetchLastWeekProductSold
import com.talnenia.connect.admin.model.main.ReqFetchLastWeekRevenueAmount
import com.talnenia.connect.admin.model.main.ReqFetchProductPurchaseTotals
import com.talnenia.connect.admin.model.main.ReqFetchStudentTransactionHistory
import com.talnenia.connect.admin.model.main.ReqSendPushNotification
import com.talnenia.connect.admin.model.main.ReqTutorPayment
import com.talnenia.connect.admin.model.main.RespAdminDashboardProgress
import com.talnenia.connect.admin.model.main.RespAdminProfileUpdate
import com.talnenia.connect.admin.model.main.RespDateWiseRevenue
import com.talnenia.connect.admin.model.main.RespFetchLastWeekProductSold
import com.talnenia.connect.admin.model.main.RespFetchLastWeekRevenueAmount
import com.talnenia.connect.admin.model.main.RespFetchProductPurchaseTotals
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.model.main.RespSendPushNotification
import com.talnenia.connect.admin.model.main.RespTutorPayment
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.model.myinstitute.ReqMyInstituteDetail
import com.talnenia.connect.model.myinstitute.RespMyinstituteDetails
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

/**
 * Like the other admin repositories, this class takes ApiInterface and Utils through its
 * constructor and keeps no other fields.
 */
class MainRepository(
    private val apiInterface: ApiInterface,
    private val utils: Utils
) {

    /**
     * The method names use fetch while the endpoints use get, here and in fetchTutorPayment.
     */
    fun fetchAdminDashboardProgress(body: ReqAdminDashboardProgress)
            : Single<RespAdminDashboardProgress> {
        return apiInterface.getAdminDashboardProgress(utils.getToken(), body)
    }

    fun fetchTutorPayment(body: ReqTutorPayment)
            : Single<List<RespTutorPayment>> {
        return apiInterface.getTutorPayment(utils.getToken(), body)
    }

    fun fetchCsmDetails(body: ReqCsmDetails): Single<RespCsmDetails> {
        return apiInterface.fetchCsmDetails(utils.getToken(), body)
    }

    /**
     * The all flag goes to ApiInterface as its own argument, separate from body. What it changes
     * in the result is decided there, not here. fetchTransactionHistory below passes its flag the
     * same way.
     */
    fun fetchProductPurchaseTotals(body: ReqFetchProductPurchaseTotals,
                                    all: Boolean):
            Single<RespFetchProductPurchaseTotals> {
        return apiInterface.fetchProductPurchaseTotals(utils.getToken(), body, all)
    }

    fun fetchTransactionHistory(body: ReqFetchStudentTransactionHistory,
                                all: Boolean):
            Single<RespFetchStudentTransactionHistory> {
        return apiInterface.fetchTransactionHistory(utils.getToken(), body, all)
    }

    /**
     * Unlike its neighbours, which read figures, this method asks ApiInterface to send something
     * out.
     */
    fun sendPushNotificationForCart(body: ReqSendPushNotification):
            Single<RespSendPushNotification> {
        return apiInterface.sendPushNotificationForCart(utils.getToken(), body)
    }

    fun fetchLastWeekRevenueAmount(
        body: ReqFetchLastWeekRevenueAmount
    ): Single<RespFetchLastWeekRevenueAmount> {
        return apiInterface.fetchLastWeekRevenueAmount(utils.getToken(), body)
    }

    fun fetchLastWeekProductSold(
        body: ReqFetchLastWeekProductSold): Single<RespFetchLastWeekProductSold> {
        return apiInterface.fetchLastWeekProductSold(utils.getToken(), body)
    }

    /**
     * Returns one RespDateWiseRevenue rather than a list, unlike fetchTutorPayment, so callers
     * read the chart data out of that single object.
     */
    fun fetchDateWiseDataForChart(body: ReqDateWiseRevenue)
            : Single<RespDateWiseRevenue> {
        return apiInterface.fetchDateWiseDataForChart(utils.getToken(), body)
    }

    /**
     * Uses institute models from com.talnenia.connect.model.myinstitute rather than the admin
     * model packages. The response type is spelled RespMyinstituteDetails.
     */
    fun getMyInstituteData(
        body: ReqMyInstituteDetail
    ) : Single<RespMyinstituteDetails> {

        return apiInterface.getMyInstituteData(utils.getToken(), body)
    }

    fun updateProfileInfo(
        body: ReqAdminProfileUpdate
    ) : Single<RespAdminProfileUpdate> {

        return apiInterface.updateProfileInfo(utils.getToken(), body)
    }
}
