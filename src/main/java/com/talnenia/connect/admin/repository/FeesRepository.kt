/*
 * Forwards the admin's fee calls to ApiInterface with a token read at each call. It checks the
 * organisation's bank account and its approval and stores an account. It also fetches, stores,
 * updates and deletes installments for one student, stores them for a whole batch, and fetches
 * every student's fees. Several method names differ from their ApiInterface names, so a search for
 * an endpoint should use the name noted at each method.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.fees.ReqAccountApproval
import com.talnenia.connect.admin.model.fees.ReqAddBankAccount
import com.talnenia.connect.admin.model.fees.ReqAllStudentFee
import com.talnenia.connect.admin.model.fees.ReqBankAccountValidity
import com.talnenia.connect.admin.model.fees.ReqDeleteStudentFees
import com.talnenia.connect.admin.model.fees.ReqIndividualFees
import com.talnenia.connect.admin.model.fees.ReqStoreBatchFees
import com.talnenia.connect.admin.model.fees.ReqStoreStudentInstallment
import com.talnenia.connect.admin.model.fees.ReqUpdateIndividualStudent
import com.talnenia.connect.admin.model.fees.RespAccountApproval
import com.talnenia.connect.admin.model.fees.RespAddBankAccount
import com.talnenia.connect.admin.model.fees.RespAllStudentFees
import com.talnenia.connect.admin.model.fees.RespBankAccountValidity
import com.talnenia.connect.admin.model.fees.RespDeleteStudentFees
import com.talnenia.connect.admin.model.fees.RespIndividualFees
import com.talnenia.connect.admin.model.fees.RespStoreBatchFees
import com.talnenia.connect.admin.model.fees.RespStoreStudentInstallment
import com.talnenia.connect.admin.model.fees.RespUpdateIndividualStudent
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

/**
 * Fee installments of students and batches, and the organisation's bank account. Each method
 * reads the token when called and hands the body to ApiInterface unchanged.
 */
class FeesRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    /**
     * The three bank account calls each take and return their own types. Nothing here puts them in
     * order, so the caller decides the sequence.
     */
    fun bankAccountValidity(body: ReqBankAccountValidity): Single<RespBankAccountValidity> {
        return apiInterface.bankAccountValidity(utils.getToken(), body)
    }

    fun checkAccountApproval(body: ReqAccountApproval): Single<RespAccountApproval> {
        return apiInterface.checkAccountApproval(utils.getToken(), body)
    }

    fun storeBankAccount(body: ReqAddBankAccount): Single<RespAddBankAccount> {
        return apiInterface.storeBankAccount(utils.getToken(), body)
    }

    /**
     * Maps to fetchIndividualFeesDetails, and the reply is a list.
     */
    fun fetchIndividualFees(body: ReqIndividualFees): Single<List<RespIndividualFees>> {
        return apiInterface.fetchIndividualFeesDetails(utils.getToken(), body)
    }

    /**
     * Maps to storeIndividualInstallment. The batch version below keeps its name and takes a
     * ReqStoreBatchFees body.
     */
    fun storeStudentInstallment(body: ReqStoreStudentInstallment): Single<RespStoreStudentInstallment> {
        return apiInterface.storeIndividualInstallment(utils.getToken(), body)
    }

    fun storeBatchInstallment(body: ReqStoreBatchFees): Single<RespStoreBatchFees> {
        return apiInterface.storeBatchInstallment(utils.getToken(), body)
    }

    /**
     * Maps to updateIndividualInstallment.
     */
    fun updateStudentInstallment(body: ReqUpdateIndividualStudent): Single<RespUpdateIndividualStudent> {
        return apiInterface.updateIndividualInstallment(utils.getToken(), body)
    }

    /**
     * Maps to deleteIndividualInstallment.
     */
    fun deleteStudentInstallment(body: ReqDeleteStudentFees): Single<RespDeleteStudentFees> {
        return apiInterface.deleteIndividualInstallment(utils.getToken(), body)
    }

    /**
     * Maps to getAllStudentFees. The reply is one RespAllStudentFees object, not a list.
     */
    fun fetchAllStudentFees(body: ReqAllStudentFee): Single<RespAllStudentFees> {
        return apiInterface.getAllStudentFees(utils.getToken(), body)
    }
}
