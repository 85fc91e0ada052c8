/*
 * Both fetches go through one helper that runs a repository Single on the io scheduler and posts
 * its reply to the matching LiveData for the screen to observe. The batch fetch takes the
 * organisation id from preferences, while the fee fetch sends the caller's request body unchanged.
 */
package com.talnenia.connect.admin.views.feestats.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.model.fees.ReqAllStudentFee
import com.talnenia.connect.admin.model.fees.RespAllStudentFees
import com.talnenia.connect.admin.repository.AdminBatchRepository
import com.talnenia.connect.admin.repository.FeesRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * The organisation's batches and, for one batch and date range, each student's installments.
 * A failed request posts nothing: the screen keeps what it shows.
 */
class AdminFeeStatViewModel(private val adminBatchRepository: AdminBatchRepository, private val feesRepository: FeesRepository) : ViewModel() {

    private val batchList = MutableLiveData<List<RespBatchesInOrganisation.Batche>>()
    private val feesList = MutableLiveData<RespAllStudentFees>()
    private val disposables = CompositeDisposable()

    /**
     * clear, unlike dispose, cancels running requests but leaves the container usable, so fetches
     * made afterwards still run and post.
     */
    fun disposeElements() {
        disposables.clear()
    }

    fun getBatchListLiveData(): LiveData<List<RespBatchesInOrganisation.Batche>> = batchList

    fun getFeesListLiveData(): LiveData<RespAllStudentFees> = feesList

    /**
     * The batches of the organisation stored under "my_organization".
     */
    fun getAllBatches() {
        // A reply with no batches list becomes an empty list, so observers get an empty list
        // instead of null.
        request(
            adminBatchRepository.fetchAllBatchesInOrganisation(ReqBatchesInOrganisation(Prefs.getString("my_organization", "")))
                .map { it.batches ?: emptyList() },
            batchList
        )
    }

    fun getFeesData(body: ReqAllStudentFee) {
        request(feesRepository.fetchAllStudentFees(body), feesList)
    }

    private fun <T : Any> request(single: Single<T>, result: MutableLiveData<T>) {
        // subscribeWith returns the observer itself, which is what gets added and later cancelled
        // by disposeElements.
        disposables.add(single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<T>() {
                override fun onSuccess(t: T) {
                    result.postValue(t)
                }

                // The empty body takes the error and does nothing with it.
                override fun onError(e: Throwable) {
                }
            }))
    }
}
