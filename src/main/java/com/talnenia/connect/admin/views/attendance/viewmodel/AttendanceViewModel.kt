/*
 * Each public fetch, store or update call hands the repository's Single to one helper that posts
 * true to the loader, subscribes off the main thread, and on finish posts false plus either the
 * reply to that call's LiveData or a message to the shared error stream. The loader is one flag
 * with no count of running requests, so when two overlap the first to finish posts false while the
 * other still runs. Subscriptions are collected so disposeElements cancels them together.
 */
package com.talnenia.connect.admin.views.attendance.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.model.attendance.ReqFetchBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqStoreBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqUpdateBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespFetchBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespStoreBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespUpdateBatchAttendance
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.repository.AdminAttendanceRepository
import com.talnenia.connect.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * The organisation's batches and the attendance of one batch on a day: fetched, stored the first
 * time and updated after. All requests share one loader (true while a request runs) and one error
 * stream.
 */
class AttendanceViewModel(private val adminAttendanceRepository: AdminAttendanceRepository) : ViewModel() {

    /**
     * Once disposed, any observer added to it is disposed at once, so requests after
     * disposeElements never deliver.
     */
    private val compositeDisposable = CompositeDisposable()
    private val attendanceError = MutableLiveData<String>()
    /**
     * Has no value until the first request starts.
     */
    private val attendanceLoader = MutableLiveData<Boolean>()
    private val batchesInOrganisation = MutableLiveData<RespBatchesInOrganisation>()
    private val fetchBatchAttendance = MutableLiveData<List<RespFetchBatchAttendance>>()
    private val storeBatchAttendance = MutableLiveData<RespStoreBatchAttendance>()
    private val updateBatchAttendance = MutableLiveData<RespUpdateBatchAttendance>()

    fun attendanceError(): LiveData<String> = attendanceError

    fun attendanceLoader(): LiveData<Boolean> = attendanceLoader

    fun batchesInOrganisationResponse(): LiveData<RespBatchesInOrganisation> = batchesInOrganisation

    /**
     * An empty list means no attendance is kept for the batch on that day yet.
     */
    fun fetchBatchAttendanceResponse(): LiveData<List<RespFetchBatchAttendance>> = fetchBatchAttendance

    fun storeBatchAttendanceResponse(): LiveData<RespStoreBatchAttendance> = storeBatchAttendance

    fun updateBatchAttendanceResponse(): LiveData<RespUpdateBatchAttendance> = updateBatchAttendance

    /**
     * Loader and error are shared with the attendance calls, so a screen observing them sees this
     * call's progress and failures too.
     */
    fun fetchAllBatchesInOrganisation(body: ReqBatchesInOrganisation) {
        request(adminAttendanceRepository.fetchAllBatchesInOrganisation(body), batchesInOrganisation)
    }

    fun fetchBatchAttendance(body: ReqFetchBatchAttendance) {
        request(adminAttendanceRepository.fetchBatchAttendance(body), fetchBatchAttendance)
    }

    fun storeBatchAttendance(body: ReqStoreBatchAttendance) {
        request(adminAttendanceRepository.storeBatchAttendance(body), storeBatchAttendance)
    }

    fun updateBatchAttendance(body: ReqUpdateBatchAttendance) {
        request(adminAttendanceRepository.updateBatchAttendance(body), updateBatchAttendance)
    }

    /**
     * Subscribes on the io scheduler and posts the reply to result, or the error's message to
     * attendanceError.
     */
    private fun <T : Any> request(single: Single<T>, result: MutableLiveData<T>) {
        // Posted before subscribing, so the loader is switched on before any reply can arrive.
        attendanceLoader.postValue(true)
        val observer = object : DisposableSingleObserver<T>() {
            override fun onSuccess(t: T) {
                result.postValue(t)
                // The reply is posted first, then the loader clears; on failure the loader clears
                // before the error is posted.
                attendanceLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                attendanceLoader.postValue(false)
                attendanceError.postValue(Constants.getErrorMessage(e))
            }
        }
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        // Each observer is its own Disposable, so disposing the composite cancels a request still
        // running.
        compositeDisposable.add(observer)
    }

    fun disposeElements() {
        // dispose rather than clear, so this view model takes no working requests afterwards.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
