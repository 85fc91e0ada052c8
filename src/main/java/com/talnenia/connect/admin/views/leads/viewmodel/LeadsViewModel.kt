package com.talnenia.connect.admin.views.leads.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.model.leads.ReqUpdateLead
import com.talnenia.connect.admin.model.leads.RespUpdateLead
import com.talnenia.connect.admin.repository.AdminLeadsRepository
import com.talnenia.connect.utils.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class LeadsViewModel(private val adminLeadsRepository: AdminLeadsRepository) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    private val leadsError = MutableLiveData<String>()
    private val updateLead = MutableLiveData<RespUpdateLead>()

    fun getLeadsError(): LiveData<String> = leadsError

    fun updateLeadResponse(): LiveData<RespUpdateLead> = updateLead

    fun updateLead(body: ReqUpdateLead) {
        val observer = object : DisposableSingleObserver<RespUpdateLead>() {
            override fun onSuccess(t: RespUpdateLead) {
                updateLead.postValue(t)
            }

            override fun onError(e: Throwable) {
                leadsError.postValue(Constants.getErrorMessage(e))
            }
        }
        adminLeadsRepository.updateLead(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        compositeDisposable.add(observer)
    }

    fun disposeElements() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
