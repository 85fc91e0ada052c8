/*
 * Loads every doubt of the organisation in one repository call on the io scheduler and hands the
 * result to the screen as LiveData, with any failure turned into a message on
 * errorMessageLiveData.
 */
package com.talnenia.connect.admin.views.doubts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.model.doubts.DoubtData
import com.talnenia.connect.admin.model.doubts.RespAllDoubts
import com.talnenia.connect.admin.repository.AdminDoubtsRepository
import com.talnenia.connect.utils.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Every doubt asked in the admin's organisation.
 */
class AdminDoubtsViewModel(private val adminDoubtsRepository: AdminDoubtsRepository) : ViewModel() {

    private val doubtsList = MutableLiveData<List<DoubtData>>()
    private val errorMessage = MutableLiveData<String>()

    val doubtsListLiveData: LiveData<List<DoubtData>> = doubtsList

    val errorMessageLiveData: LiveData<String> = errorMessage

    fun getAllDoubts() {
        // Each call subscribes anew and the subscription is not kept, so it cannot be cancelled
        // and runs to the end even after the screen is gone.
        adminDoubtsRepository.getAllDoubts()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<RespAllDoubts>() {
                override fun onSuccess(t: RespAllDoubts) {
                    // A reply without a doubts list posts an empty list, so observers never get
                    // null and can hand it straight to updateDoubtsList.
                    doubtsList.postValue(t.doubts ?: emptyList())
                }

                override fun onError(e: Throwable) {
                    errorMessage.postValue(Constants.getErrorMessage(e))
                }
            })
    }
}
