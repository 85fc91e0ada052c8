/*
 * Runs the admin dashboard's network requests through MainRepository and hands each result to the
 * screens as LiveData. Each request method builds a new DisposableSingleObserver and stores it in
 * its lateinit field. It then subscribes it to a repository Single that works on the IO scheduler
 * and delivers on the main thread, and adds the observer to one shared CompositeDisposable. The
 * observer posts the response or an error into the matching MutableLiveData and sets the related
 * loader to false. Most requests take the organization id from the "my_organization" preference.
 * Several methods share revenueLoader and revenueError. disposeElements cancels every request
 * still in flight.
 */
package com.talnenia.connect.admin.views.main.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.csm.ReqCsmDetails
import com.talnenia.connect.admin.model.csm.RespCsmDetails
import com.talnenia.connect.admin.model.main.ReqAdminDashboardProgress
import com.talnenia.connect.admin.model.main.ReqAdminProfileUpdate
import com.talnenia.connect.admin.model.main.ReqDateWiseRevenue
import com.talnenia.connect.admin.model.main.ReqFetchLastWeekProductSold
import com.talnenia.connect.admin.model.main.ReqFetchLastWeekRevenueAmount
import com.talnenia.connect.admin.model.main.ReqFetchProductPurchaseTotals
import com.talnenia.connect.admin.model.main.ReqFetchStudentTransactionHistory
import com.talnenia.connect.admin.model.main.ReqSendPushNotification
import com.talnenia.connect.admin.model.main.ReqTutorPayment
import com.talnenia.connect.admin.model.main.RespAdminDashboardProgress
import com.talnenia.connect.admin.model.main.RespAdminProfileUpdate
import com.talnenia.connect.admin.model.main.RespDateWiseRevenue
import com.talnenia.connect.admin.model.main.RespFetchLastWeekProductSold
import com.talnenia.connect.admin.model.main.RespFetchLastWeekRevenueAmount
import com.talnenia.connect.admin.model.main.RespFetchProductPurchaseTotals
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.model.main.RespSendPushNotification
import com.talnenia.connect.admin.model.main.RespTutorPayment
import com.talnenia.connect.admin.model.main.RespTutorPurchaseHistory
import com.talnenia.connect.admin.repository.MainRepository
import com.talnenia.connect.model.myinstitute.ReqMyInstituteDetail
import com.talnenia.connect.model.myinstitute.RespMyinstituteDetails
import com.talnenia.connect.utils.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.adapter.rxjava2.HttpException

/**
 * Keeps no data beyond the last value posted to each LiveData, so a screen that starts observing
 * late still receives the most recent result of each request.
 */
class MainViewModel(private val mainRepository: MainRepository) : ViewModel() {

    /**
     * The dashboard's error channel carries an Int status code, while the other error channels
     * carry message Strings.
     */
    private val adminDashboardProgress = MutableLiveData<RespAdminDashboardProgress>()
    private val adminDashboardProgressError = MutableLiveData<Int>()
    private val adminDashboardProgressLoader = MutableLiveData<Boolean>()
    /**
     * Every request method adds its observer here once it has subscribed, so that one dispose call
     * cancels all pending requests. Once disposed it stays disposed.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Each lateinit observer field holds only the latest observer for its request. Reassigning the
     * field does not dispose the previous one, so two quick calls both run, and whichever finishes
     * last leaves its value in the LiveData.
     */
    private lateinit var adminDashboardProgressDisposableObserver: DisposableSingleObserver<RespAdminDashboardProgress>
    private lateinit var tutorPaymentDisposableObserver: DisposableSingleObserver<List<RespTutorPayment>>
    private lateinit var csmDetailsDisposableObserver: DisposableSingleObserver<RespCsmDetails>
    private lateinit var productPurchaseHistoryDisposableObserver: DisposableSingleObserver<RespTutorPurchaseHistory>
    private lateinit var respFetchLastWeekRevenueAmountDisposable: DisposableSingleObserver<RespFetchLastWeekRevenueAmount>
    private lateinit var respFetchLastWeekProductSoldDisposable: DisposableSingleObserver<RespFetchLastWeekProductSold>
    private lateinit var respDateWiseRevenueDisposable: DisposableSingleObserver<RespDateWiseRevenue>
    private lateinit var respFetchProductPurchaseTotalsDisposable: DisposableSingleObserver<RespFetchProductPurchaseTotals>
    private lateinit var respFetchStudentTransactionHistoryDisposable: DisposableSingleObserver<RespFetchStudentTransactionHistory>
    private lateinit var respMyinstituteDetailsDisposable: DisposableSingleObserver<RespMyinstituteDetails>
    private lateinit var respAdminProfileUpdateDisposable: DisposableSingleObserver<RespAdminProfileUpdate>
    /**
     * These three are written only by getTutorPayment.
     */
    private val tutorPaymentSuccess = MutableLiveData<List<RespTutorPayment>>()
    private val tutorPaymentError = MutableLiveData<String>()
    private val tutorPaymentLoader = MutableLiveData<Boolean>()
    private val csmDetailsSuccess = MutableLiveData<RespCsmDetails>()
    private val csmDetailsError = MutableLiveData<String>()
    private val csmDetailsLoader = MutableLiveData<Boolean>()
    private val productPurchaseHistorySuccess = MutableLiveData<RespTutorPurchaseHistory>()
    /**
     * Declared as public vars, unlike the private vals around them. If an outside caller reassigns
     * one, screens that already observe the old instance get no further updates.
     */
    var productPurchaseHistoryError = MutableLiveData<String>()
    var productPurchaseHistoryLoader = MutableLiveData<Boolean>()
    /**
     * revenueLoader receives false from six methods and revenueError receives messages from seven,
     * counting getMyInstituteData. An observer therefore cannot tell from a value alone which
     * request produced it.
     */
    private val revenueError = MutableLiveData<String>()
    private val revenueLoader = MutableLiveData<Boolean>()
    private val respSendPushNotification = MutableLiveData<RespSendPushNotification>()
    private val respFetchLastWeekRevenueAmount = MutableLiveData<RespFetchLastWeekRevenueAmount>()
    private val respFetchLastWeekProductSold = MutableLiveData<RespFetchLastWeekProductSold>()
    private val respDateWiseRevenue = MutableLiveData<RespDateWiseRevenue>()
    private val respFetchProductPurchaseTotals = MutableLiveData<RespFetchProductPurchaseTotals>()
    private val respFetchStudentTransactionHistory =
        MutableLiveData<RespFetchStudentTransactionHistory>()
    private lateinit var respSendPushNotificationDisposable: DisposableSingleObserver<RespSendPushNotification>
    private val profileError = MutableLiveData<String>()
    /**
     * The profile channels are split by request: getMyInstituteData sets profileLoader, and
     * updateProfileInfo sets profileUpdateLoader and profileUpdateError.
     */
    private val profileUpdateError = MutableLiveData<String>()
    private val profileLoader = MutableLiveData<Boolean>()
    private val profileUpdateLoader = MutableLiveData<Boolean>()
    private val respMyinstituteDetails = MutableLiveData<RespMyinstituteDetails>()
    private val respAdminProfileUpdate = MutableLiveData<RespAdminProfileUpdate>()


    /**
     * These getters return the private MutableLiveData as read-only LiveData, so screens can
     * observe it but only this class posts values.
     */
    fun profileError(): LiveData<String> {
        return profileError
    }

    fun profileUpdateError(): LiveData<String> {
        return profileUpdateError
    }

    fun profileLoader(): LiveData<Boolean> {
        return profileLoader
    }

    fun profileUpdateLoader(): LiveData<Boolean> {
        return profileUpdateLoader
    }

    fun productPurchaseHistorySuccess(): LiveData<RespTutorPurchaseHistory> {
        return productPurchaseHistorySuccess
    }

    fun productPurchaseHistoryError(): LiveData<String> {
        return productPurchaseHistoryError
    }

    fun csmDetailsSuccess(): LiveData<RespCsmDetails> {
        return csmDetailsSuccess
    }

    fun csmDetailsError(): LiveData<String> {
        return csmDetailsError
    }

    fun adminDashboardProgressSuccess(): LiveData<RespAdminDashboardProgress> {
        return adminDashboardProgress
    }

    /**
     * Posts a status code such as 404 and nothing else, because the observer in
     * getAdminDashboardProgress reports only HttpException failures.
     */
    fun adminDashboardProgressFailure(): LiveData<Int> {
        return adminDashboardProgressError
    }

    fun tutorFeesSuccess(): LiveData<List<RespTutorPayment>> {
        return tutorPaymentSuccess
    }


    fun tutorFeesError(): LiveData<String> {
        return tutorPaymentError
    }

    fun fetchProductPurchaseTotalsResponse(): LiveData<RespFetchProductPurchaseTotals> {
        return respFetchProductPurchaseTotals
    }

    fun fetchStudentTransactionHistoryResponse(): LiveData<RespFetchStudentTransactionHistory> {
        return respFetchStudentTransactionHistory
    }

    fun myinstituteDetailsResponse(): LiveData<RespMyinstituteDetails> {
        return respMyinstituteDetails
    }

    fun adminProfileUpdateResponse(): LiveData<RespAdminProfileUpdate> {
        return respAdminProfileUpdate
    }


    /**
     * Fetches dashboard progress for the stored organization and delivers it through
     * adminDashboardProgressSuccess, or through adminDashboardProgressFailure as a status code.
     */
    fun getAdminDashboardProgress() {

        adminDashboardProgressDisposableObserver =
            object : DisposableSingleObserver<RespAdminDashboardProgress>() {
                override fun onSuccess(t: RespAdminDashboardProgress) {
                    adminDashboardProgress.postValue(t)
                    // Loaders in this class are only ever set to false. Setting them to true
                    // before a request is left to the caller.
                    adminDashboardProgressLoader.postValue(false)
                }

                // Only HTTP failures are reported, as their status code
                override fun onError(e: Throwable) {
                    // Any other Throwable, such as a timeout, posts nothing at all, so the loader
                    // stays as it was and no error reaches the screen.
                    if (e is HttpException) {
                        val code = e.code()
                        adminDashboardProgressError.postValue(code)
                        adminDashboardProgressLoader.postValue(false)
                    }
                }

            }


        // If the preference was never saved, the given default is sent as orgId. subscribeOn moves
        // the network call off the main thread, and observeOn returns the callbacks to it.
        val singleTutor = mainRepository.fetchAdminDashboardProgress(
            ReqAdminDashboardProgress()
                .apply { this.orgId = Prefs.getString("my_organization", "") }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // Subscribing starts the request before the observer is added to the composite. If
        // disposeElements has already run, add disposes the observer at once, which cancels the
        // request that just started, and no callback is delivered.
        singleTutor.subscribe(adminDashboardProgressDisposableObserver)
        compositeDisposable.add(adminDashboardProgressDisposableObserver)
    }


    /**
     * Fetches the tutor payment list for the stored organization. The result is a List, so an
     * empty server list is posted as an empty list.
     */
    fun getTutorPayment() {
        tutorPaymentDisposableObserver = object : DisposableSingleObserver<List<RespTutorPayment>>() {
            override fun onSuccess(t: List<RespTutorPayment>) {
                tutorPaymentSuccess.postValue(t)
                tutorPaymentLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                // Every failure type, not only HTTP ones, is turned into a message by
                // Constants.getErrorMessage before it is posted.
                tutorPaymentError.postValue(Constants.getErrorMessage(e))
                tutorPaymentLoader.postValue(false)

            }
        }

        val single = mainRepository.fetchTutorPayment(

            ReqTutorPayment()
                .apply { this.orgId = Prefs.getString("my_organization", "") }

        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        single.subscribe(tutorPaymentDisposableObserver)
        compositeDisposable.add(tutorPaymentDisposableObserver)
    }


    /**
     * Same pattern as getTutorPayment, for the CSM details of the stored organization.
     */
    fun getCsmDetails() {
        csmDetailsDisposableObserver = object : DisposableSingleObserver<RespCsmDetails>() {
            override fun onSuccess(t: RespCsmDetails) {
                csmDetailsSuccess.postValue(t)
                csmDetailsLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                csmDetailsError.postValue(Constants.getErrorMessage(e))
                csmDetailsLoader.postValue(false)
            }
        }

        val single = mainRepository.fetchCsmDetails(
            ReqCsmDetails().apply { this.orgId = Prefs.getString("my_organization", "") })

            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        single.subscribe(csmDetailsDisposableObserver)
        compositeDisposable.add(csmDetailsDisposableObserver)
    }


    fun sendPushNotificationResponse(): LiveData<RespSendPushNotification> {
        return respSendPushNotification
    }

    fun fetchLastWeekRevenueAmountResponse(): LiveData<RespFetchLastWeekRevenueAmount> {
        return respFetchLastWeekRevenueAmount
    }

    fun fetchLastWeekProductSoldResponse(): LiveData<RespFetchLastWeekProductSold> {
        return respFetchLastWeekProductSold
    }

    fun dateWiseRevenueResponse(): LiveData<RespDateWiseRevenue> {
        return respDateWiseRevenue
    }

    fun revenueError(): LiveData<String> {
        return revenueError
    }

    fun revenueLoader(): LiveData<Boolean> {
        return revenueLoader
    }

    /**
     * Asks the server to send a cart push notification for the stored organization. Its loader and
     * error go to the shared revenue channels.
     */
    fun sendPushNotificationForCart() {
        respSendPushNotificationDisposable =
            object : DisposableSingleObserver<RespSendPushNotification>() {
                override fun onSuccess(t: RespSendPushNotification) {
                    respSendPushNotification.postValue(t)
                    revenueLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    revenueLoader.postValue(false)
                    revenueError.postValue(Constants.getErrorMessage(e))
                }
            }

        // ReqSendPushNotification takes the organization id as a constructor argument rather than
        // through apply.
        val single = mainRepository.sendPushNotificationForCart(
            ReqSendPushNotification(Prefs.getString("my_organization", ""))
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respSendPushNotificationDisposable)
        compositeDisposable.add(respSendPushNotificationDisposable)
    }

    /**
     * start and end are passed on as given, with no parsing or checking here, so their format is
     * whatever the caller and the repository agree on.
     */
    fun fetchLastWeekRevenueAmount(start: String, end: String) {
        respFetchLastWeekRevenueAmountDisposable =
            object : DisposableSingleObserver<RespFetchLastWeekRevenueAmount>() {
                override fun onSuccess(t: RespFetchLastWeekRevenueAmount) {
                    respFetchLastWeekRevenueAmount.postValue(t)
                    revenueLoader.postValue(false)

                }

                override fun onError(e: Throwable) {
                    revenueLoader.postValue(false)
                    revenueError.postValue(Constants.getErrorMessage(e))

                }
            }

        // The request constructor's order is (end, orgId, start), the reverse of this method's
        // parameters. For example, fetchLastWeekRevenueAmount("a", "b") builds
        // ReqFetchLastWeekRevenueAmount("b", org, "a"). Swapping the arguments here would reverse
        // the range.
        val single = mainRepository.fetchLastWeekRevenueAmount(
            ReqFetchLastWeekRevenueAmount(
                end,
                Prefs.getString("my_organization", ""), start
            )
        )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respFetchLastWeekRevenueAmountDisposable)
        compositeDisposable.add(respFetchLastWeekRevenueAmountDisposable)
    }

    /**
     * Same range handling as fetchLastWeekRevenueAmount, but it fills
     * respFetchLastWeekProductSold.
     */
    fun fetchLastWeekProductSold(start: String, end: String) {
        respFetchLastWeekProductSoldDisposable =
            object : DisposableSingleObserver<RespFetchLastWeekProductSold>() {
                override fun onSuccess(t: RespFetchLastWeekProductSold) {
                    respFetchLastWeekProductSold.postValue(t)
                    revenueLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    revenueLoader.postValue(false)
                    revenueError.postValue(Constants.getErrorMessage(e))

                }
            }

        // Same (end, orgId, start) argument order as the other range requests.
        val single = mainRepository.fetchLastWeekProductSold(
            ReqFetchLastWeekProductSold(end, Prefs.getString("my_organization", ""), start)
        )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respFetchLastWeekProductSoldDisposable)
        compositeDisposable.add(respFetchLastWeekProductSoldDisposable)
    }

    /**
     * Fetches per-date revenue for the chart over the given range and shares the revenue loader
     * and error channels.
     */
    fun fetchDateWiseDataForChart(start: String, end: String) {
        respDateWiseRevenueDisposable = object : DisposableSingleObserver<RespDateWiseRevenue>() {
            override fun onSuccess(t: RespDateWiseRevenue) {
                respDateWiseRevenue.postValue(t)
                revenueLoader.postValue(false)

            }

            override fun onError(e: Throwable) {
                revenueLoader.postValue(false)
                revenueError.postValue(Constants.getErrorMessage(e))

            }
        }

        // Same (end, orgId, start) argument order as the other range requests.
        val single = mainRepository.fetchDateWiseDataForChart(
            ReqDateWiseRevenue(end, Prefs.getString("my_organization", ""), start)
        )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respDateWiseRevenueDisposable)
        compositeDisposable.add(respDateWiseRevenueDisposable)

    }


    /**
     * The all flag is not part of the request body. It goes to the repository as a separate
     * argument, unchanged.
     */
    fun fetchProductPurchaseTotals(start: String, end: String, all: Boolean) {
        respFetchProductPurchaseTotalsDisposable =
            object : DisposableSingleObserver<RespFetchProductPurchaseTotals>() {
                override fun onSuccess(t: RespFetchProductPurchaseTotals) {
                    respFetchProductPurchaseTotals.postValue(t)
                    revenueLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    revenueLoader.postValue(false)
                    revenueError.postValue(Constants.getErrorMessage(e))
                }
            }

        // Only start, end and the organization id go into the body. all is passed next to it.
        val single = mainRepository.fetchProductPurchaseTotals(
            ReqFetchProductPurchaseTotals(end, Prefs.getString("my_organization", ""), start),
            all
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        single.subscribe(respFetchProductPurchaseTotalsDisposable)
        compositeDisposable.add(respFetchProductPurchaseTotalsDisposable)

    }

    /**
     * Mirrors fetchProductPurchaseTotals, including the separate all flag, and fills
     * respFetchStudentTransactionHistory.
     */
    fun fetchTransactionHistory(start: String, end: String, all: Boolean) {
        respFetchStudentTransactionHistoryDisposable =
            object : DisposableSingleObserver<RespFetchStudentTransactionHistory>() {
                override fun onSuccess(t: RespFetchStudentTransactionHistory) {
                    respFetchStudentTransactionHistory.postValue(t)
                    revenueLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    revenueLoader.postValue(false)
                    revenueError.postValue(Constants.getErrorMessage(e))
                }
            }

        val single = mainRepository.fetchTransactionHistory(
            ReqFetchStudentTransactionHistory(end, Prefs.getString("my_organization", ""), start),
            all
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        single.subscribe(respFetchStudentTransactionHistoryDisposable)
        compositeDisposable.add(respFetchStudentTransactionHistoryDisposable)

    }

    /**
     * Unlike the other fetches, it takes orgId from the caller instead of reading the preference.
     */
    fun getMyInstituteData(orgId: String) {
        respMyinstituteDetailsDisposable =
            object : DisposableSingleObserver<RespMyinstituteDetails>() {
                override fun onSuccess(t: RespMyinstituteDetails) {
                    respMyinstituteDetails.postValue(t)
                    profileLoader.postValue(false)
                }

                // Failures clear profileLoader but post the message to revenueError, the same
                // channel the revenue calls use. A screen that observes only profileError will not
                // see them.
                override fun onError(e: Throwable) {
                    profileLoader.postValue(false)
                    revenueError.postValue(Constants.getErrorMessage(e))
                }
            }

        // The named argument sets only orgId in ReqMyInstituteDetail.
        val single = mainRepository.getMyInstituteData(
            ReqMyInstituteDetail(orgId = orgId)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        single.subscribe(respMyinstituteDetailsDisposable)
        compositeDisposable.add(respMyinstituteDetailsDisposable)

    }

    /**
     * Sends the caller-built body unchanged, with no organization id added here, and reports
     * through the profileUpdate channels.
     */
    fun updateProfileInfo(body: ReqAdminProfileUpdate) {
        respAdminProfileUpdateDisposable =
            object : DisposableSingleObserver<RespAdminProfileUpdate>() {
                override fun onSuccess(t: RespAdminProfileUpdate) {
                    respAdminProfileUpdate.postValue(t)
                    profileUpdateLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    profileUpdateLoader.postValue(false)
                    profileUpdateError.postValue(Constants.getErrorMessage(e))
                }
            }

        val single =
            mainRepository.updateProfileInfo(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(respAdminProfileUpdateDisposable)
        compositeDisposable.add(respAdminProfileUpdateDisposable)

    }


    /**
     * Must be called by the owner, because this class only cancels requests here. The isDisposed
     * check makes repeated calls harmless. Any request method called afterwards has its request
     * cancelled as soon as it is added, and no result is posted.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

}
