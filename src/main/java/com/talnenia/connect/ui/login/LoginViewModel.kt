/*
 * Drives the login screen: each method that sends a request builds an RxJava observer, subscribes
 * it to a UserRepository call run on the io scheduler with results delivered on the main thread,
 * and registers it in one CompositeDisposable. Results and failures are not returned. They are
 * posted to private MutableLiveData fields, which the UI reads as read-only LiveData through the
 * matching accessor methods. disposeElements ends every tracked request at once; after that the
 * composite stays disposed, so any observer later added to it is disposed immediately. isLoggedIn
 * reads only stored preferences and touches none of this state.
 */
package com.talnenia.connect.ui.login

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.truecaller.android.sdk.TrueProfile
import com.talnenia.connect.data.model.analysis.OtpSuccess
import com.talnenia.connect.data.model.analysis.UserResponse
import com.talnenia.connect.data.model.login.ReqTruecallerLogin
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

class LoginViewModel(private val userRepository: UserRepository) : ViewModel() {

    /**
     * Holds the observer of the latest password or OTP login; makeLoginOnServer and
     * makeLoginViaOtp both replace it.
     */
    private lateinit var disposableObserver: DisposableSingleObserver<UserResponse>
    /**
     * Shared by getOtpFromServer and sendTokenOnServer, so it refers only to whichever observer
     * was created last, while both stay tracked in compositeDisposable.
     */
    private lateinit var otpDisposable: DisposableSingleObserver<SuccessResponse>
    private lateinit var respTruecallerLoginDisposable: DisposableSingleObserver<UserResponse>
    private var userResult: MutableLiveData<UserResponse> = MutableLiveData()
    private var loginOtpSuccess: MutableLiveData<OtpSuccess> = MutableLiveData()
    private var userError: MutableLiveData<String> = MutableLiveData()
    /**
     * Posted false when a password login succeeds or when a login or request fails; nothing here
     * posts true.
     */
    private var userLoader: MutableLiveData<Boolean> = MutableLiveData()
    private var otpSendSuccess: MutableLiveData<SuccessResponse> = MutableLiveData()
    private var otpSendError: MutableLiveData<String> = MutableLiveData()
    private var respTruecallerLogin: MutableLiveData<UserResponse> = MutableLiveData()
    private var truecallerLoginError: MutableLiveData<String> = MutableLiveData()
    /**
     * Tracks each subscription made here so disposeElements can cancel them together.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()


    fun userResult(): LiveData<UserResponse> {
        return userResult
    }
    fun loginOtpError(): LiveData<String> {
        return otpSendError
    }

    fun otpSendSuccess(): LiveData<SuccessResponse> {
        return otpSendSuccess
    }

    fun loginOtpSuccess(): LiveData<OtpSuccess> {
        return loginOtpSuccess
    }
    /**
     * True when any string is stored under the "token" key; the stored value is neither checked
     * nor sent anywhere.
     */
    fun isLoggedIn() : Boolean{
        return Prefs.getString("token",null) != null
    }

    fun userError(): LiveData<String> {
        return userError
    }

    fun userLoader(): LiveData<Boolean> {
        return userLoader
    }

    fun truecallerError(): LiveData<String> {
        return truecallerLoginError
    }

    fun truecallerLoginResponse(): LiveData<UserResponse> {
        return respTruecallerLogin
    }

    /**
     * Requests an OTP for the number; success goes to otpSendSuccess, while failure posts the text
     * from Constants.getErrorMessage to loginOtpError and clears the loader.
     */
    fun getOtpFromServer(number: String) {
        otpDisposable = object : DisposableSingleObserver<SuccessResponse>() {
            override fun onSuccess(t: SuccessResponse) {
                otpSendSuccess.postValue(t)
            }

            override fun onError(e: Throwable) {
                otpSendError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)

            }

        }
        userRepository.getOtpFromMob(number)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                otpDisposable
            )

        // Added after subscribing, so disposeElements can still cancel a request that is pending.
        compositeDisposable.add(otpDisposable)

    }
    /**
     * Success is only logged and posts nothing; failure goes to the general userError stream
     * rather than the OTP error stream.
     */
    fun sendTokenOnServer(token: String) {
        otpDisposable = object : DisposableSingleObserver<SuccessResponse>() {
            override fun onSuccess(t: SuccessResponse) {
                Log.i("fcm token1","token sent")
            }

            override fun onError(e: Throwable) {
                userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)

            }

        }
        userRepository.sendTokenToServer(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                otpDisposable
            )

        compositeDisposable.add(otpDisposable)

    }

    /**
     * make login on server
     * @param userName : username of user
     * @param password : password of user
     * @param orgId : orgId which user want to login
     */
    fun makeLoginOnServer(userName: String, password: String, orgId: String) {
      disposableObserver= object :DisposableSingleObserver<UserResponse>(){
          override fun onSuccess(t: UserResponse) {
              userResult.postValue(t)
              userLoader.postValue(false)
          }

          override fun onError(e: Throwable) {
              // err is null for failures that are not HTTP errors. In that case, and for any code
              // other than 426 or 422, the general error message is posted.
              var err = ((e as? HttpException)?.code())
              when(err)
              {
                  426->{ userError.postValue("Not Registered")}
                  422->{ userError.postValue("Otp not verified")}
                  else->{ userError.postValue(Constants.getErrorMessage(e))}
              }
              // Runs after whichever message was posted, so the loader is cleared on every failure
              // just as on success.
              userLoader.postValue(false)
          }

      }

       // The io scheduler keeps the network work off the main thread, and observeOn returns both
       // callbacks to it.
       val single: Single<UserResponse> =  userRepository.makeLoginOnServer(userName, password, orgId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(disposableObserver)
        compositeDisposable.add(disposableObserver)
    }

    /**
     * prepares the observer for a login via otp; no request is sent here
     * @param userName username of user
     * @param password otp for login
     */
    fun makeLoginViaOtp(
        userName: String,
        password: String
    ) {
         // Unlike makeLoginOnServer, every failure maps to one fixed message and the loader is
         // left unchanged.
         disposableObserver = object : DisposableSingleObserver<UserResponse>() {
            override fun onSuccess(t: UserResponse) {
                userResult.postValue(t)
            }

            override fun onError(e: Throwable) {
                userError.postValue("Username/password is incorrect")
            }
        }
    }

    /**
     * Results and errors go to their own LiveData pair, separate from userResult and userError,
     * and the loader is not touched.
     */
    fun loginViaTruecaller(profile: TrueProfile) {

        respTruecallerLoginDisposable = object : DisposableSingleObserver<UserResponse>() {
            override fun onSuccess(t: UserResponse) {
                respTruecallerLogin.postValue(t)
            }

            override fun onError(e: Throwable) {
                truecallerLoginError.postValue(Constants.getErrorMessage(e))
            }

        }
        // Wraps the profile in the request model that the repository call takes.
        var login = ReqTruecallerLogin(profile)
        val single: Single<UserResponse> =  userRepository.loginViaTruecaller(login)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            single.subscribe(respTruecallerLoginDisposable)
            compositeDisposable.add(respTruecallerLoginDisposable)

    }
    /**
     * The check avoids a second dispose; once disposed, the composite cancels any observer added
     * to it later.
     */
    fun disposeElements(){
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }

}
