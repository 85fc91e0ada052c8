/*
 * Base screen that ties a session to server responses. When the activity is created it subscribes
 * to the main view model's admin dashboard progress streams, and a 403 on the failure stream logs
 * the tutor out. callPaymentValidityAPi sends the stored organization and user ids with a bearer
 * token and acts on the status code: 426 blocks the app with a payment dialog, and 403 logs the
 * student out. Subclasses inherit userService and this payment check.
 */
package com.talnenia.connect.views.homepage

import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.model.payment.ReqPaymentValidity
import com.talnenia.connect.model.payment.RespPaymentValidity
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.payment.CheckPaymentFragment

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class BaseActivity: AppCompatActivity() {
    /**
     * Set when the activity object is constructed, before onCreate, and public so subclasses and
     * the extension getter can use it.
     */
    val userService: UserService = ApiUtils.getUserService()

    /**
     * Koin lazy delegates resolve each dependency on first access, not at construction.
     */
    private val utils: Utils by inject()

    private val applicationDao: ApplicationDao by inject()

    private val mainViewModel: MainViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both observers are bound to this activity's lifecycle, so they stop receiving values
        // once it is destroyed.
        mainViewModel.adminDashboardProgressSuccess().observe(this,AdminDashboardProgressObserver())
        mainViewModel.adminDashboardProgressFailure().observe(this, Observer {
            // Only 403 triggers the tutor logout, and every other failure code is ignored.
            if(it==403){
                utils.logoutTutor(this,this,applicationDao)
            }
        })
    }

    fun callPaymentValidityAPi() {

        val reqPaymentValidity = ReqPaymentValidity()
        // Missing preferences fall back to the given defaults, and the request is sent anyway.
        reqPaymentValidity.orgId = Prefs.getString("my_organization", "")
        reqPaymentValidity.userId = Prefs.getString("user_id", "")
        val bearer = "Bearer ${Prefs.getString("token", " ")}"
        // The call is asynchronous; on Android, Retrofit delivers the callback on the main thread,
        // so showing a fragment there is allowed.
        userService.checkPaymentValidity(bearer, reqPaymentValidity)
            .enqueue(object : Callback<RespPaymentValidity> {
                // A network failure is only logged, and the user sees no change.
                override fun onFailure(call: Call<RespPaymentValidity>, t: Throwable) {
                    Log.i("nckan", "sdkj")
                }

                override fun onResponse(
                    call: Call<RespPaymentValidity>,
                    response: Response<RespPaymentValidity>
                ) {
                    // Only an exact 200 is skipped; any other code without a branch below falls
                    // through without action.
                    if (response.code() != 200) {
                        val reponseBody = response.body()
                        // 426: payment is due, block the app with the payment dialog
                        if (response.code() == 426) {
                            val paymentDialog=CheckPaymentFragment()
                            // Set before show so the dialog cannot be dismissed with back or an
                            // outside touch.
                            paymentDialog.isCancelable=false
                            paymentDialog.show(supportFragmentManager,"Rating fragment")
                            return
                        }
                        // 403: session no longer valid, log the student out
                        if(response.code()==403){
                            // The activity is named explicitly, because inside the anonymous
                            // Callback `this` refers to the callback.
                            utils.logoutStudent(this@BaseActivity,this@BaseActivity,applicationDao)
                        }
                    }
                }
            })
    }
}

/**
 * The screen's userService, in the getter form that the home page calls.
 */
fun BaseActivity.getUserService(): UserService = userService
