/*
 * Sends an admin feedback request through the repository and reports the outcome to the UI through
 * three LiveData streams: the response, an error message and a loading flag. The request runs on
 * the IO scheduler and its result is delivered on the main thread. Observers subscribe via the
 * getters, then call submitFeedback, and call disposeElements when the screen goes away.
 */
package com.talnenia.connect.admin.views.feedback.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.model.feedback.ReqAdminFeedback
import com.talnenia.connect.admin.model.feedback.RespAdminFeedback
import com.talnenia.connect.admin.repository.AdminFeedbackRepository
import com.talnenia.connect.utils.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class FeedbackViewModel(private val adminFeedbackRepository: AdminFeedbackRepository) :
    ViewModel() {



    private var respAdminFeedback = MutableLiveData<RespAdminFeedback>()
    private var adminError = MutableLiveData<String>()
    private var adminLoader = MutableLiveData<Boolean>()

    fun feedbackError(): LiveData<String> {
        return adminError
    }

    fun feedbackLoader(): LiveData<Boolean> {
        return adminLoader
    }
    private lateinit var respAdminFeedbackDisposable: DisposableSingleObserver<RespAdminFeedback>
    private val compositeDisposable = CompositeDisposable()

    fun adminFeedbackResponse(): LiveData<RespAdminFeedback> {
        return respAdminFeedback
    }

    fun submitFeedback(body: ReqAdminFeedback) {
        // Each call replaces this field with a new observer, while earlier observers stay held by
        // compositeDisposable.
        respAdminFeedbackDisposable = object : DisposableSingleObserver<RespAdminFeedback>() {
            override fun onSuccess(t: RespAdminFeedback) {
                respAdminFeedback.postValue(t)
                // The loading flag is posted false on both success and error.
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        adminFeedbackRepository.sendFeedback(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respAdminFeedbackDisposable)
        // Tracking the observer here lets disposeElements cancel a request still in flight.
        compositeDisposable.add(respAdminFeedbackDisposable)

    }

    fun disposeElements() {
        if (!compositeDisposable.isDisposed) {
            // A disposed CompositeDisposable disposes anything added later at once, so after this
            // call any new submitFeedback result is dropped.
            compositeDisposable.dispose()
        }
    }


}
