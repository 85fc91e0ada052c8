/*
 * Runs phone-number login in two ways: a Truecaller profile request starts as soon as the screen
 * is created, and the get-OTP button first looks up the organisation id for this app's package
 * name, then asks the view model to send an OTP. When the OTP view is filled, the code, the typed
 * number and the stored orgId go to the view model, and LiveData observers react to what it
 * reports. Either successful login writes the session and profile into Prefs and Hawk, reports to
 * WebEngage and opens the organisation picker, while an unregistered number opens user-type
 * selection. orgId is shared state: the package lookup sets it, and OTP completion reads it, so
 * the lookup must finish first.
 */
package com.talnenia.connect.ui.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.abc.connect.R
import com.facebook.appevents.AppEventsLogger
import com.mukesh.OnOtpCompletionListener
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueProfile
import com.truecaller.android.sdk.TruecallerSDK
import com.truecaller.android.sdk.TruecallerSdkScope
import com.webengage.sdk.android.Analytics
import com.webengage.sdk.android.WebEngage
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.RespOrgId
import com.talnenia.connect.model.selfonboarding.get_id
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.ui.organisation.SelectOrganisation
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.selfonboarding.UserTypeSelectionActivity

import kotlinx.android.synthetic.main.activity_otp_login.*

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnOtpCompletionListener so that otp_view can hand the finished code straight back to
 * this activity.
 */
class OtpLoginActivity: AppCompatActivity(), OnOtpCompletionListener{
    private val loginViewModel : LoginViewModel by inject()
    private val utils : Utils by inject()
    val userService = ApiUtils.getUserService()
    /**
     * Stays empty until fetchOrgFromPkg receives a non-null id, and onOtpCompleted sends whatever
     * value it holds at that moment.
     */
    var orgId = ""
    /**
     * Holds the last ten characters of the Truecaller number, so "+911234567890" becomes
     * "1234567890"; the Truecaller error observer passes it on as the "Mno" extra.
     */
    private var tcMno = ""
    private lateinit var sdkCallback: ITrueCallback
    private val TAG = "OtpLoginActivityTAG"
    private val weAnalytics: Analytics by inject()
    private lateinit var trueScope: TruecallerSdkScope
    /**
     * Only one countdown is kept; startTimer cancels the previous one before it replaces it.
     */
    private var timer: CountDownTimer? = null
    /**
     * A null code is ignored; the phone number is read from the field at completion time, so edits
     * made after the OTP was sent change the number that is verified.
     */
    override fun onOtpCompleted(otp: String?) {
        otp?.let {
            Toast.makeText(this,"Verifying Otp",Toast.LENGTH_SHORT).show()
            loginViewModel.makeLoginOnServer(phone_number.text.toString(),otp,orgId)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_otp_login)
        setupTruecaller()
        weAnalytics.screenNavigated("OTP Login")
        otp_view.setOtpCompletionListener(this)
        tvToolbarHeading.text = ""
        // Calls the AppCompatActivity back behaviour directly.
        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }
        // Hides the button and shows progress until the OTP-sent or OTP-error observer restores
        // them; the label becomes "resend" and the countdown starts at once, whether or not the
        // request later succeeds.
        getOtp.setOnClickListener {
            getOtp.visibility = View.GONE
            progress.visibility = View.VISIBLE
            fetchOrgFromPkg()
            getOtp.text = getString(R.string.resend_otp)
            startTimer()
        }
        // Handles a completed OTP login; a null result only shows an error and stays on this
        // screen.
        loginViewModel.userResult().observe(this, Observer {
            if(it!=null) {
                Hawk.put("organisation", it.user.organisations)
                Hawk.put("roleslist", it.user.roles)
                Prefs.putString("token",it.token)
                Prefs.putBoolean("loggedIn",true)
                Prefs.putString("user_id",it.user.userId)
                // The flag is true only when the first organisation has exactly one batch, and
                // then its id is stored; zero or several batches set it false and leave any
                // earlier single_batch_id untouched.
                if(it.user.organisations[0].batches.size == 1) {
                    Prefs.putBoolean("only_one_batch", true)
                    Prefs.putString("single_batch_id",it.user.organisations[0].batches[0])
                } else {
                    Prefs.putBoolean("only_one_batch", false)
                }

                Hawk.put("organisation", it.user.organisations)
                Hawk.put("roleslist", it.user.roles)
                Log.i("org_id",it.user.organisations.toString())
                Prefs.putString("userName", it.user.name)
                Prefs.putString("usercity", it.user.extras.city)
                Prefs.putString("userstate", it.user.extras.state)
                Prefs.putString("userImage", it.user.extras.avatar)
                Prefs.putString("token", it.token)
                Prefs.putString("user_id", it.user.userId)
                Prefs.putBoolean("NotShownWelcomeActivity", true)
                Prefs.putString("address", it.user.extras.address)
                Prefs.putString("fathresname", it.user.extras.fathersName)
                Prefs.putString("email", it.user.extras.email)
                Prefs.putString("orgcode", it.user.organisations[0].orgCode)
                // Stores the first organisation's prefix with a fixed domain suffix appended.
                Prefs.putString("prefix",it.user.organisations[0].prefix+".eduapp.example")


                // On this path the stored phone is the typed number, while the Truecaller path
                // stores the phone returned by the server.
                Prefs.putString("userphone",phone_number.text.toString())
                Prefs.putBoolean("NotShownWelcomeActivity", true)

                // Analytics read only the first organisation and the first role; the role is
                // converted to Int before tracking.
                val properties = mutableMapOf<String, Any?>()
                properties["name"] = it.user.name
                properties["phone"] = it.user.phone
                properties["orgcode"] = it.user.organisations[0].orgCode
                properties["orgid"] = it.user.organisations[0].id
                properties["role"] = it.user.roles[0].role.toInt()
                weAnalytics.track("Login", properties)
                // The WebEngage login id is read back from Prefs, so the user_id write above must
                // come first.
                val user = WebEngage.get().user()
                user.login(Prefs.getString("user_id", ""))
                user.setFirstName(it.user.name)
                user.setPhoneNumber(it.user.phone)
                user.setAttribute("orgcode", it.user.organisations[0].orgCode)
                user.setAttribute("orgid", it.user.organisations[0].id)
                user.setAttribute("role", it.user.roles[0].role.toInt())
                // finish() removes the login screen from the back stack, so back from the
                // organisation picker does not return here.
                val intent = Intent(this, SelectOrganisation::class.java)
                intent.putExtra("Mno", phone_number.text.toString())
                startActivity(intent)
                finish()
            } else {
                utils.showError("Unable to get user")
            }
        })
        // Matches exact error strings from the view model: "Not Registered" sends the typed number
        // to onboarding, "Otp not verified" becomes a friendlier message, and anything else is
        // shown as it is.
        loginViewModel.userError().observe(this, Observer {
            it?.let {
                when(it) {
                    "Not Registered" -> {
                        val intent = Intent(this, UserTypeSelectionActivity::class.java)
                        intent.putExtra("Mno", phone_number.text.toString())
                        startActivity(intent)
                        finish()
                    }
                    "Otp not verified" -> {
                        utils.showError("Incorrect OTP")
                    }
                    else -> {
                        utils.showError(it)
                    }
                }

            }
        })
        // Reveals OTP entry and moves focus to it only when it is not already focused.
        loginViewModel.otpSendSuccess().observe(this, Observer {
            Toast.makeText(this,"OTP sent successfully",Toast.LENGTH_SHORT).show()
            otp_view.visibility = View.VISIBLE
            progress.visibility = View.GONE
            if (!otp_view.isFocused) {
                phone_number.clearFocus()
                otp_view.requestFocus()
            }
        })
        // Restores the button so the user can try again.
        loginViewModel.loginOtpError().observe(this, Observer {
            Toast.makeText(this,"Error sending OTP",Toast.LENGTH_SHORT).show()
            getOtp.visibility = View.VISIBLE
            progress.visibility = View.GONE
        })
        // Only the exact message "otp_verified" logs the Facebook event; other messages are
        // ignored.
        loginViewModel.loginOtpSuccess().observe(this, Observer {
            if (it.message.contentEquals("otp_verified")) {
                utils.showMessage("Otp Verification Successful")
                createTutorOnBoardedEvent("User successfully authenticated with phone number")
            }
        })
        // Saves the same session and profile as the OTP path, but takes the phone from the server
        // user and gives WebEngage only the name and phone.
        loginViewModel.truecallerLoginResponse().observe(this, Observer {
            if(it!=null) {
                Hawk.put("organisation", it.user.organisations)
                Hawk.put("roleslist", it.user.roles)
                Prefs.putString("token", it.token)
                Prefs.putBoolean("loggedIn", true)
                Prefs.putString("user_id",it.user.userId)
                if(it.user.organisations[0].batches.size == 1) {
                    Prefs.putBoolean("only_one_batch", true)
                    Prefs.putString("single_batch_id",it.user.organisations[0].batches[0])
                } else {
                    Prefs.putBoolean("only_one_batch", false)
                }
                Hawk.put("organisation", it.user.organisations)
                Hawk.put("roleslist", it.user.roles)
                Prefs.putString("userName", it.user.name)
                Prefs.putString("usercity", it.user.extras.city)
                Prefs.putString("userstate", it.user.extras.state)
                Prefs.putString("userImage", it.user.extras.avatar)
                Prefs.putString("token", it.token)
                Prefs.putString("user_id", it.user.userId)
                Prefs.putBoolean("NotShownWelcomeActivity", true)
                Prefs.putString("address", it.user.extras.address)
                Prefs.putString("fathresname", it.user.extras.fathersName)
                Prefs.putString("email", it.user.extras.email)
                Prefs.putString("orgcode", it.user.organisations[0].orgCode)
                Prefs.putString("prefix",it.user.organisations[0].prefix+".eduapp.example")

                Prefs.putString("userphone",it.user.phone)
                Prefs.putBoolean("NotShownWelcomeActivity", true)
                val properties = mutableMapOf<String, Any?>()
                properties["name"] = it.user.name
                properties["phone"] = it.user.phone
                properties["orgcode"] = it.user.organisations[0].orgCode
                properties["orgid"] = it.user.organisations[0].id
                properties["role"] = it.user.roles[0].role.toInt()
                weAnalytics.track("Login", properties)
                val user = WebEngage.get().user()
                user.login(Prefs.getString("user_id", ""))
                user.setFirstName(it.user.name)
                user.setPhoneNumber(it.user.phone)
                val intent = Intent(this, SelectOrganisation::class.java)
                intent.putExtra("Mno", it.user.phone)
                startActivity(intent)
                finish()
            } else {
                utils.showError("Unable to get user")
            }
        })
        // Any value emitted here, whatever its content, sends the Truecaller number to onboarding.
        loginViewModel.truecallerError().observe(this, Observer {
            val intent = Intent(this, UserTypeSelectionActivity::class.java)
            intent.putExtra("Mno", tcMno)
            startActivity(intent)
            finish()
        })
    }

    /**
     * Builds a scope with bottom-sheet consent, a rounded button and the without-OTP option, then
     * starts it and requests the profile at once, so the request runs on every onCreate. Results
     * come back through onActivityResult into sdkCallback.
     */
    private fun setupTruecaller() {
        val callback = object : ITrueCallback {
            override fun onSuccessProfileShared(profile: TrueProfile) {
                // The ten-digit number is stored before the server login, so the error observer
                // has it ready.
                tcMno = profile.phoneNumber.takeLast(10)
                loginViewModel.loginViaTruecaller(profile)
            }

            // Only shows a message; the OTP flow stays available.
            override fun onFailureProfileShared(error: TrueError) {
                utils.showError("Some error occurred! Login via OTP")
            }

            override fun onVerificationRequired(error: TrueError?) {

            }
        }
        sdkCallback = callback

        trueScope = TruecallerSdkScope.Builder(this, sdkCallback)
                .consentMode(TruecallerSdkScope.CONSENT_MODE_BOTTOMSHEET)
                .buttonColor(resources.getColor(R.color.mainblue))
                .buttonTextColor(resources.getColor(R.color.white))
                .loginTextPrefix(TruecallerSdkScope.LOGIN_TEXT_PREFIX_TO_GET_STARTED)
                .loginTextSuffix(TruecallerSdkScope.LOGIN_TEXT_SUFFIX_PLEASE_VERIFY_MOBILE_NO)
                .ctaTextPrefix(TruecallerSdkScope.CTA_TEXT_PREFIX_USE)
                .buttonShapeOptions(TruecallerSdkScope.BUTTON_SHAPE_ROUNDED)
                .privacyPolicyUrl("https://www.eduapp.example/privacy-policy")
                .footerType(512)
                .consentTitleOption(0)
                .sdkOptions(TruecallerSdkScope.SDK_OPTION_WITHOUT_OTP)
                .build()


        TruecallerSDK.init(trueScope)
        TruecallerSDK.getInstance().getUserProfile(this)

    }

    /**
     * Every result is forwarded to the SDK without checking requestCode, and the SDK then calls
     * the methods of sdkCallback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        TruecallerSDK.getInstance().onActivityResultObtained(this, resultCode, data)
    }
    /**
     * Uses the package name as the lookup key and sends a request with an empty size. Only HTTP
     * 200 with a body and a non-null id stores orgId and requests the OTP; a 200 without a body or
     * id does nothing more, and progress stays visible.
     */
    fun fetchOrgFromPkg()
    {
        val reqOrgId = ReqOrgId()
        reqOrgId.size = ""
        userService.fetchOrgFromPkg(applicationContext.packageName,reqOrgId).enqueue(object : Callback<RespOrgId> {
            override fun onFailure(call: Call<RespOrgId>, t: Throwable) {
                // A network failure hides progress, but the button stays hidden until the
                // countdown finishes.
                progress.visibility = View.GONE
                Toast.makeText(this@OtpLoginActivity,"Error",Toast.LENGTH_SHORT).show()
            }
            override fun onResponse(call: Call<RespOrgId>, response: Response<RespOrgId>) {
                if(response.code()==200)
                {
                    val data = response.body()
                    data?.let {
                        if(it.get_id()!=null) {
                            orgId = it.get_id()!!
                            loginViewModel.getOtpFromServer(phone_number.text.toString())
                        }
                    }
                }
                else
                {
                    // For any status other than 200, shows the HTTP status message.
                    Toast.makeText(this@OtpLoginActivity,response.message(),Toast.LENGTH_SHORT).show()

                }
            }
        })
    }

    /**
     * Logs a Facebook app event named by the caller, with value 0.0, the typed phone number and
     * currency INR as parameters.
     */
    private fun createTutorOnBoardedEvent(event: String) {
        val logger = AppEventsLogger.newLogger(this)
        val params = Bundle()
        params.putString("Phone number", phone_number.text.toString())
        params.putString("fb_currency", "INR")
        logger.logEvent(event, 0.0, params)
    }
    /**
     * Counts down 30000 ms in 1000 ms ticks.
     */
    private fun startTimer() {
        tvTimer.visibility = View.VISIBLE
        timer?.cancel()
        timer =  object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the remainder, so 29500 ms left shows "29 sec".
                tvTimer.text = "Resend in ${(millisUntilFinished/1000).toInt()} sec"
            }
            // Hides the OTP entry again, so the user must request a new code through the button.
            override fun onFinish() {
                tvTimer.visibility = View.GONE
                getOtp.visibility = View.VISIBLE
                otp_view.visibility = View.GONE
            }
        }
        timer?.start()
    }
    /**
     * Cancelling stops later ticks from touching views after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }
}
