/*
 * Loads fee details from UserRepository and exposes them as read-only LiveData for the result, the
 * error and the loading state. fetchDetailOfFees subscribes a single-shot observer that runs the
 * request on the IO scheduler and delivers on the main thread. Both callbacks post to the
 * LiveData, and each also clears the loader flag. disposeElements cancels that subscription.
 */
package com.talnenia.connect.ui.feemodule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.data.model.fee.FeeModel
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class FeeViewModel(private val userRepository: UserRepository) : ViewModel() {
    private var feeResult: MutableLiveData<FeeModel> = MutableLiveData()
    private var feeError: MutableLiveData<String> = MutableLiveData()
    private var feeLoader: MutableLiveData<Boolean> = MutableLiveData()
    private lateinit var feeDisposableObserver: DisposableSingleObserver<FeeModel>

    fun feeResult(): LiveData<FeeModel> {
        return feeResult
    }

    fun feeError(): LiveData<String> {
        return feeError
    }

    fun feeLoader(): LiveData<Boolean> {
        return feeLoader
    }

    fun fetchDetailOfFees() {
        // Each call replaces the stored observer, so disposeElements cancels only the subscription
        // from the latest fetch.
        feeDisposableObserver = object : DisposableSingleObserver<FeeModel>() {
            override fun onSuccess(response: FeeModel) {
                feeResult.postValue(response)
                feeLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                feeError.postValue(Constants.getErrorMessage(e))
                feeLoader.postValue(false)
            }
        }

        userRepository.getFeeDetailsForUser()
                .subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(feeDisposableObserver)
    }

    fun disposeElements() {
        // Calling this before any fetch throws, because the lateinit observer has not been
        // assigned yet.
        if (!feeDisposableObserver.isDisposed) feeDisposableObserver.dispose()
    }
}
