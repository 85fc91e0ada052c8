/*
 * Checks whether a prefix is still free by asking the repository and turning the outcome into a
 * message for the user. A successful response means the prefix is taken. An HTTP 404 means it is
 * available, and any other failure reports that the check failed. The "available" message is
 * delivered through prefixCheckError, not prefixCheckSuccess. Only one check is tracked at a time,
 * because starting a new one first disposes the previous observer.
 */
package com.talnenia.connect.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.data.model.user.RespPrefixAvailablity
import com.talnenia.connect.data.repository.UserRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

class RegisterViewModel(private val userRepository: UserRepository) : ViewModel() {


    private lateinit var prefixCheckDisposableObserver: DisposableSingleObserver<RespPrefixAvailablity>
    private var prefixCheckSucces: MutableLiveData<String> = MutableLiveData()
    private var prefixCheckError: MutableLiveData<String> = MutableLiveData()
    fun prefixCheckSuccess(): LiveData<String> {
        return prefixCheckSucces
    }
    fun prefixCheckError(): LiveData<String> {
        return prefixCheckError
    }

    fun checkPrefixAvail(prefix: String) {

           // Disposing a pending check keeps a slow earlier answer from overwriting the result for
           // the newer prefix.
           if (::prefixCheckDisposableObserver.isInitialized && !prefixCheckDisposableObserver.isDisposed)
               prefixCheckDisposableObserver.dispose()
           prefixCheckDisposableObserver = object : DisposableSingleObserver<RespPrefixAvailablity>() {
                override fun onSuccess(t: RespPrefixAvailablity) {
                    // Setting value directly is allowed here because observeOn delivers every
                    // callback on the main thread.
                    prefixCheckSucces.value = "Domain Unavailable"
                }

                override fun onError(e: Throwable) {
                    var err = ((e as? HttpException)?.code())

                    // A failure that is not an HTTP error leaves err null and falls to else, as
                    // does any other code such as 500.
                    when (err) {

                        // not found means the prefix is still free
                        404 -> {

                            prefixCheckError.value = "Domain Available"

                        }

                        else -> {

                            prefixCheckError.value = "Failed to check availability"

                        }
                    }

                }

            }

           userRepository.checkPrefixAvail(prefix)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                    prefixCheckDisposableObserver
                )




    }

    /**
     * Disposes only the latest check, since each earlier one was disposed when it was replaced.
     */
    public fun disposeElements() {
        if (!prefixCheckDisposableObserver.isDisposed)
            prefixCheckDisposableObserver.dispose()
    }

}
