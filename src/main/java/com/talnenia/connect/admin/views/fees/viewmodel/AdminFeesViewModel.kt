/*
 * Turns each fee action into a repository Single and runs it through one private request helper,
 * which posts the reply to that action's success LiveData and a failure message to the error
 * LiveData it was given. The organisation id for the account checks comes from preferences, and
 * the other actions take their ids from the caller. Nothing refetches after a store, update or
 * delete, so the screen must call getInstallments again to see the change. disposeElements ends
 * every request still running.
 */
package com.talnenia.connect.admin.views.fees.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.fees.ReqAccountApproval
import com.talnenia.connect.admin.model.fees.ReqAddBankAccount
import com.talnenia.connect.admin.model.fees.ReqBankAccountValidity
import com.talnenia.connect.admin.model.fees.ReqDeleteStudentFees
import com.talnenia.connect.admin.model.fees.ReqIndividualFees
import com.talnenia.connect.admin.model.fees.ReqStoreBatchFees
import com.talnenia.connect.admin.model.fees.ReqStoreStudentInstallment
import com.talnenia.connect.admin.model.fees.ReqUpdateIndividualStudent
import com.talnenia.connect.admin.model.fees.RespAccountApproval
import com.talnenia.connect.admin.model.fees.RespAddBankAccount
import com.talnenia.connect.admin.model.fees.RespDeleteStudentFees
import com.talnenia.connect.admin.model.fees.RespIndividualFees
import com.talnenia.connect.admin.model.fees.RespStoreBatchFees
import com.talnenia.connect.admin.model.fees.RespStoreStudentInstallment
import com.talnenia.connect.admin.model.fees.RespUpdateIndividualStudent
import com.talnenia.connect.admin.repository.FeesRepository
import com.talnenia.connect.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Installments of a student or a batch, and the organisation's bank account that fee collection
 * needs. The account checks report failures on their own error streams; every other request
 * reports on feesError.
 */
class AdminFeesViewModel(private val feesRepository: FeesRepository) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    /**
     * Shared by the account store and all installment requests, so an observer cannot tell from it
     * which of them failed.
     */
    private val feesError = MutableLiveData<String>()
    private val accountApprovalSuccess = MutableLiveData<RespAccountApproval>()
    /**
     * Each account check has its own error stream, so the screen can react to it apart from
     * installment failures.
     */
    private val accountApprovalError = MutableLiveData<String>()
    private val bankAccountValidityError = MutableLiveData<String>()
    private val storeBankAccountSuccess = MutableLiveData<RespAddBankAccount>()
    private val installmentSuccess = MutableLiveData<List<RespIndividualFees>>()
    private val installmentDeleteSuccess = MutableLiveData<RespDeleteStudentFees>()
    private val feesUpdateSuccessful = MutableLiveData<RespUpdateIndividualStudent>()
    private val storeStudentFeesSuccess = MutableLiveData<RespStoreStudentInstallment>()
    private val storeBatchFeeSuccess = MutableLiveData<RespStoreBatchFees>()

    fun feesError(): LiveData<String> = feesError

    fun accountApprovalSuccess(): LiveData<RespAccountApproval> = accountApprovalSuccess

    fun accountApprovalError(): LiveData<String> = accountApprovalError

    fun bankAccountValidityError(): LiveData<String> = bankAccountValidityError

    fun storeBankAccountSuccess(): LiveData<RespAddBankAccount> = storeBankAccountSuccess

    fun installmentSuccess(): LiveData<List<RespIndividualFees>> = installmentSuccess

    fun installmentDeleteSuccess(): LiveData<RespDeleteStudentFees> = installmentDeleteSuccess

    fun feesUpdateSuccessful(): LiveData<RespUpdateIndividualStudent> = feesUpdateSuccessful

    fun storeStudentFeesSuccess(): LiveData<RespStoreStudentInstallment> = storeStudentFeesSuccess

    fun storeBatchFeeSuccess(): LiveData<RespStoreBatchFees> = storeBatchFeeSuccess

    /**
     * Asks whether the organisation's bank account is approved for collecting fees; a refusal
     * arrives on accountApprovalError.
     */
    fun accountApproval() {
        // The organisation id is read from preferences at call time; with nothing saved under
        // my_organization the request carries the default given here.
        request(
            feesRepository.checkAccountApproval(ReqAccountApproval(Prefs.getString("my_organization", ""))),
            accountApprovalSuccess, accountApprovalError
        )
    }

    /**
     * Asks whether the organisation has a valid bank account; only a refusal is reported, on
     * bankAccountValidityError.
     */
    fun bankAccountValidity() {
        // Passing null as the result drops a successful reply, so silence on
        // bankAccountValidityError is the only sign of success.
        request(
            feesRepository.bankAccountValidity(ReqBankAccountValidity(Prefs.getString("my_organization", ""))),
            null, bankAccountValidityError
        )
    }

    fun storeBankAccount(accountNumber: String, accountType: String, ifsc: String, beneficiary: String) {
        // The four strings go to ReqAddBankAccount by position, so their order must match its
        // constructor.
        request(
            feesRepository.storeBankAccount(ReqAddBankAccount(accountNumber, accountType, ifsc, beneficiary)),
            storeBankAccountSuccess, feesError
        )
    }

    fun getInstallments(studentId: String) {
        // Each reply replaces the previous list in installmentSuccess.
        request(feesRepository.fetchIndividualFees(ReqIndividualFees(studentId)), installmentSuccess, feesError)
    }

    fun storeStudentFees(
        amount: Int, description: String, paymentType: String, paymentDate: String,
        reminderDate: String, batchId: String, studentId: String
    ) {
        // Arguments go to ReqStoreStudentInstallment by position; swapping two strings, such as
        // the two dates, compiles but sends each in the other's place.
        request(
            feesRepository.storeStudentInstallment(
                ReqStoreStudentInstallment(amount, description, paymentType, paymentDate, reminderDate, batchId, studentId)
            ),
            storeStudentFeesSuccess, feesError
        )
    }

    fun storeBatchFee(
        amount: Int, description: String, mode: String, paymentDate: String, reminderDate: String,
        batchId: String
    ) {
        // The batch request has no student id; here the payment kind is passed as mode, in the
        // slot where the student request takes paymentType.
        request(
            feesRepository.storeBatchInstallment(
                ReqStoreBatchFees(amount, description, mode, paymentDate, reminderDate, batchId)
            ),
            storeBatchFeeSuccess, feesError
        )
    }

    /**
     * status true marks the installment paid.
     */
    fun updateStudentFees(
        amount: Int, description: String, paymentType: String, paymentDate: String,
        reminderDate: String, id: String, status: Boolean
    ) {
        // Arguments are passed to ReqUpdateIndividualStudent by position, so amount, dates and
        // status must be given in this order even when only one of them changes.
        request(
            feesRepository.updateStudentInstallment(
                ReqUpdateIndividualStudent(amount, description, paymentType, paymentDate, reminderDate, id, status)
            ),
            feesUpdateSuccessful, feesError
        )
    }

    fun deleteStudentFees(id: String) {
        // On success only installmentDeleteSuccess fires; installmentSuccess keeps the old list.
        request(feesRepository.deleteStudentInstallment(ReqDeleteStudentFees(id)), installmentDeleteSuccess, feesError)
    }

    /**
     * Subscribes on the io scheduler and posts the reply to result (when given), or the error's
     * message to error.
     */
    private fun <T : Any> request(single: Single<T>, result: MutableLiveData<T>?, error: MutableLiveData<String>) {
        val observer = object : DisposableSingleObserver<T>() {
            override fun onSuccess(t: T) {
                // A null result means the caller wants no success signal, so the reply is
                // discarded.
                result?.postValue(t)
            }

            override fun onError(e: Throwable) {
                error.postValue(Constants.getErrorMessage(e))
            }
        }
        // Work runs on the io scheduler and callbacks on the main thread; the observer is added
        // after subscribing so disposeElements can cancel it.
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        compositeDisposable.add(observer)
    }

    fun disposeElements() {
        // dispose, not clear: after this the container disposes anything added to it, so this view
        // model can start no more requests.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
