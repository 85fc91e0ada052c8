/*
 * Each public call hands a repository Single to one shared request helper, which runs it on the io
 * scheduler and posts the reply to that call's LiveData. Only the list fetch drives enquiryLoader.
 * The screen observes the getters and calls the actions, and must call disposeElements when done,
 * which stops any reply still in flight.
 */
package com.talnenia.connect.admin.views.enquiry.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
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
import com.talnenia.connect.admin.repository.AdminEnquiryRepository
import com.talnenia.connect.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * The institute's enquiries: the list, adding and deleting one, the courses an enquiry can be
 * about, and a message to an enquirer's phone. Every failure goes to enquiryError with the
 * server's message.
 */
class EnquiryViewModel(private val adminEnquiryRepository: AdminEnquiryRepository) : ViewModel() {

    /**
     * Holds every request's observer. Once disposeElements has disposed it, RxJava disposes
     * anything added later at once, so requests made after that never post a result or an error.
     */
    private val compositeDisposable = CompositeDisposable()
    private val enquiryLoader = MutableLiveData<Boolean>()
    private val enquiryError = MutableLiveData<String>()
    /**
     * Each LiveData keeps only its latest value, and a newly started observer receives it at once,
     * so re-observing can replay an earlier reply.
     */
    private val fetchEnquiry = MutableLiveData<List<RespFetchEnquiry>>()
    private val storeEnquiry = MutableLiveData<RespStoreEnquiry>()
    private val deleteEnquiry = MutableLiveData<RespDeleteEnquiry>()
    private val fetchOrgCourses = MutableLiveData<RespFetchOrgCourses>()
    private val sendSms = MutableLiveData<RespSendSms>()

    /** True while the enquiry list is being fetched. */
    fun enquiryLoader(): LiveData<Boolean> = enquiryLoader

    fun enquiryError(): LiveData<String> = enquiryError

    fun fetchEnquiryResponse(): LiveData<List<RespFetchEnquiry>> = fetchEnquiry

    fun storeEnquiryResponse(): LiveData<RespStoreEnquiry> = storeEnquiry

    fun deleteEnquiryResponse(): LiveData<RespDeleteEnquiry> = deleteEnquiry

    fun fetchOrgCoursesResponse(): LiveData<RespFetchOrgCourses> = fetchOrgCourses

    fun sendSmsResponse(): LiveData<RespSendSms> = sendSms

    fun fetchAllEnquiries(body: ReqFetchEnquiry) {
        // Set with value, so it must run on the main thread, and before the request starts so the
        // loader is on before any reply can turn it off.
        enquiryLoader.value = true
        request(adminEnquiryRepository.fetchAllEnquiries(body), fetchEnquiry, true)
    }

    fun storeEnquiry(body: ReqStoreEnquiry) {
        // The store, delete, course and message requests leave enquiryLoader alone; a screen that
        // wants progress for them must show it itself.
        request(adminEnquiryRepository.storeEnquiry(body), storeEnquiry, false)
    }

    fun deleteEnquiry(body: ReqDeleteEnquiry) {
        request(adminEnquiryRepository.deleteEnquiry(body), deleteEnquiry, false)
    }

    fun fetchOrgCourses(body: ReqFetchOrgCourses) {
        request(adminEnquiryRepository.fetchOrgCourses(body), fetchOrgCourses, false)
    }

    fun sendSMS(body: ReqSendSms) {
        request(adminEnquiryRepository.sendSMS(body), sendSms, false)
    }

    fun disposeElements() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

    /**
     * Subscribes on the io scheduler and posts the reply to result, or the error's message to
     * enquiryError; a loading request turns the loader off when it ends either way.
     */
    private fun <T : Any> request(single: Single<T>, result: MutableLiveData<T>, loading: Boolean) {
        val observer = object : DisposableSingleObserver<T>() {
            override fun onSuccess(t: T) {
                // Posted before the result, so the loader is already off when observers see the
                // reply.
                if (loading) enquiryLoader.postValue(false)
                result.postValue(t)
            }

            override fun onError(e: Throwable) {
                if (loading) enquiryLoader.postValue(false)
                enquiryError.postValue(Constants.getErrorMessage(e))
            }
        }
        // subscribe starts the request at once; the observer is then added so disposeElements can
        // cancel it.
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        compositeDisposable.add(observer)
    }
}
