/*
 * Runs the admin's lead requests through AdminLeadsRepository on the io scheduler and delivers
 * each reply on the main thread, publishing the results as LiveData for the leads screens.
 * Fetching all leads and fetching filtered leads both go through fetch, which also drives the
 * loader. Updating, adding one lead and adding many subscribe on their own and leave the loader
 * alone. Fetch and update failures go to leadsError, and failures of either add go to
 * addLeadError. Every observer is kept in one CompositeDisposable so that disposeElements can
 * cancel them all together.
 */
package com.talnenia.connect.admin.views.leads.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.model.leads.ReqAddLead
import com.talnenia.connect.admin.model.leads.ReqAddMultipleLeads
import com.talnenia.connect.admin.model.leads.ReqUpdateLead
import com.talnenia.connect.admin.model.leads.RespAddLead
import com.talnenia.connect.admin.model.leads.RespAddMultipleLeads
import com.talnenia.connect.admin.model.leads.RespFetchLeads
import com.talnenia.connect.admin.model.leads.RespUpdateLead
import com.talnenia.connect.admin.repository.AdminLeadsRepository
import com.talnenia.connect.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class LeadsViewModel(private val adminLeadsRepository: AdminLeadsRepository) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    private val error = MutableLiveData<String>()
    private val updateLead = MutableLiveData<RespUpdateLead>()
    private val loader = MutableLiveData<Boolean>()
    private val allLeads = MutableLiveData<List<RespFetchLeads>>()
    private val filteredLeads = MutableLiveData<List<RespFetchLeads>>()
    private val addLead = MutableLiveData<RespAddLead>()
    private val addMultipleLeads = MutableLiveData<RespAddMultipleLeads>()
    private val addError = MutableLiveData<String>()

    /** True while a list of leads is being fetched. */
    val leadsLoader: LiveData<Boolean> = loader

    /** All the institute's leads. */
    val leadsResponse: LiveData<List<RespFetchLeads>> = allLeads

    /** Why adding one or many leads failed. */
    val addLeadError: LiveData<String> = addError

    /** Why fetching, filtering or updating leads failed. */
    val leadsError: LiveData<String> = error

    /**
     * The leadsError property already compiles to a JVM getter named getLeadsError, so this
     * function is given another JVM name to avoid the clash.
     */
    @JvmName("leadsErrorResponse")
    fun getLeadsError(): LiveData<String> = leadsError

    fun updateLeadResponse(): LiveData<RespUpdateLead> = updateLead

    /** The institute's leads of the chosen types. */
    fun filteredLeadsResponse(): LiveData<List<RespFetchLeads>> = filteredLeads

    fun addLeadResponse(): LiveData<RespAddLead> = addLead

    fun addMultipleLeadsResponse(): LiveData<RespAddMultipleLeads> = addMultipleLeads

    fun updateLead(body: ReqUpdateLead) {
        val observer = object : DisposableSingleObserver<RespUpdateLead>() {
            override fun onSuccess(t: RespUpdateLead) {
                updateLead.postValue(t)
            }

            override fun onError(e: Throwable) {
                // Constants.getErrorMessage turns the Throwable into the text observers show.
                error.postValue(Constants.getErrorMessage(e))
            }
        }
        adminLeadsRepository.updateLead(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        // The observer is added after subscribing, so a request that has already ended is still
        // held until disposal.
        compositeDisposable.add(observer)
    }

    fun fetchLeads(organizationId: String) {
        fetch(adminLeadsRepository.getAllLeads(organizationId), allLeads)
    }

    fun getFilteredLeads(organizationId: String, leadTypes: List<String>) {
        fetch(adminLeadsRepository.getFilteredLeads(organizationId, leadTypes), filteredLeads)
    }

    fun addNewLead(name: String, contact: String, leadType: String, organizationId: String) {
        val observer = object : DisposableSingleObserver<RespAddLead>() {
            override fun onSuccess(t: RespAddLead) {
                addLead.postValue(t)
            }

            override fun onError(e: Throwable) {
                addError.postValue(Constants.getErrorMessage(e))
            }
        }
        adminLeadsRepository.addNewLead(ReqAddLead(name, contact, leadType, organizationId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        compositeDisposable.add(observer)
    }

    fun addMultipleLeads(body: ReqAddMultipleLeads) {
        val observer = object : DisposableSingleObserver<RespAddMultipleLeads>() {
            override fun onSuccess(t: RespAddMultipleLeads) {
                addMultipleLeads.postValue(t)
            }

            override fun onError(e: Throwable) {
                addError.postValue(Constants.getErrorMessage(e))
            }
        }
        adminLeadsRepository.addMultipleLeads(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        compositeDisposable.add(observer)
    }

    fun disposeElements() {
        // A disposed CompositeDisposable cannot be reused: any observer added later is disposed at
        // once, so requests made after this call are cancelled immediately.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

    /** Shows the loader while the list is fetched and posts it to result, or the error to leadsError. */
    private fun fetch(single: Single<List<RespFetchLeads>>, result: MutableLiveData<List<RespFetchLeads>>) {
        // This uses value rather than postValue, which LiveData only allows on the main thread, so
        // fetch must be called from there; the callbacks run on the main thread and use postValue.
        loader.value = true
        val observer = object : DisposableSingleObserver<List<RespFetchLeads>>() {
            override fun onSuccess(t: List<RespFetchLeads>) {
                // On both paths the loader is posted as false before the list or the error, so the
                // spinner is hidden before observers get the outcome.
                loader.postValue(false)
                result.postValue(t)
            }

            override fun onError(e: Throwable) {
                loader.postValue(false)
                error.postValue(Constants.getErrorMessage(e))
            }
        }
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        compositeDisposable.add(observer)
    }
}
