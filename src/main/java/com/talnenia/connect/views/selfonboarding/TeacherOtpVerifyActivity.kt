/*
 * Runs a phone-number sign-in screen. sendOtp asks the server to text a code to the number in
 * etMno and keeps that number in mno. When the OtpView holds a full code, it flows through
 * callVerfifyOtp to callLoginViaOtp, which stores the session in Prefs and Hawk and opens
 * SelectOrganisation. The LoginViewModel observers store the same keys for a username-and-password
 * login, and on error they return the user to UserTypeSelectionActivity. Because mno carries the
 * number from sending to verifying and logging in, sendOtp must run before a code is entered.
 */
package com.talnenia.connect.views.selfonboarding

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.abc.connect.R
import com.google.android.material.textfield.TextInputEditText
import com.mukesh.OnOtpCompletionListener
import com.mukesh.OtpView
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.analysis.ReqOtpLogin
import com.talnenia.connect.data.model.analysis.UserResponse
import com.talnenia.connect.model.selfonboarding.ReqSendNotification
import com.talnenia.connect.model.selfonboarding.ReqVerifyOtp
import com.talnenia.connect.model.selfonboarding.RespSendNotification
import com.talnenia.connect.model.selfonboarding.RespVerifyOtp
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.login.LoginViewModel
import com.talnenia.connect.ui.organisation.SelectOrganisation
import com.talnenia.connect.utils.StoreList
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TeacherOtpVerifyActivity : AppCompatActivity(),OnOtpCompletionListener
{
	// Used by all three network calls below. It is fetched once, when the activity object is
	// created.
	val userService: UserService = ApiUtils.getUserService()
	private val utils by inject<Utils>()

	// Set only by sendOtp. It stays empty until then, so verify and login send an empty number if
	// no code was requested first.
	var mno : String =""

	private val loginViewModel by viewModel<LoginViewModel>()
	// Maps each organisation id to its amount and is filled by loginViewModelObserve. A repeated
	// id overwrites the earlier entry.
	var map = HashMap<String, Int>()


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_teacher_otp_verify)

		val otpView = findViewById<OtpView>(R.id.otp_view)
		// The activity is the listener, so onOtpCompleted runs once the view holds a complete
		// code.
		otpView.setOtpCompletionListener(this)

		val toolbarTitle = findViewById<TextView>(R.id.tvToolbarHeading)
		toolbarTitle.text = ""
		findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
			super.onBackPressed()
		}

		// Fires for each login result the view model posts. A null result shows an error and keeps
		// the user on this screen.
		loginViewModel.userResult().observe(this) {

			if (it != null) {

				utils.showMessage("Welcome ")

				// set the list of all the organisations the user is a part of
				Hawk.put("organisation", it.user.organisations)
				Hawk.put("roleslist", it.user.roles)

				//save the token for future api calls
				Prefs.putString("token", it.token)
				Prefs.putBoolean("loggedIn", true)
				Prefs.putString("user_id", it.user.userId)
				// Needs at least one organisation, because an empty list throws here. For example,
				// prefix "abc" is stored as "abc.classhub.example".
				Prefs.putString("orgcode", it.user.organisations[0].orgCode)
				Prefs.putString("prefix", it.user.organisations[0].prefix +".classhub.example")



				// For example, batches ["b1"] gives only_one_batch true and single_batch_id "b1".
				// Zero or two batches give false, and single_batch_id keeps any value it already
				// had.
				if(it.user.organisations[0].batches.size==1) {
					Prefs.putBoolean("only_one_batch", true)
					Prefs.putString("single_batch_id", it.user.organisations[0].batches[0])
				}
				else
					Prefs.putBoolean("only_one_batch", false)


				Hawk.put("organisation", it.user.organisations)
				Hawk.put("roleslist", it.user.roles)
				Log.i("org_id", it.user.organisations.toString())


				//save User data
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
				Prefs.putString("prefix", it.user.organisations[0].prefix +".classhub.example")
				Prefs.putBoolean("NotShownWelcomeActivity", true)

				utils.startNewActivity(this, null, SelectOrganisation::class.java)
				// Finishing removes this screen from the back stack, so Back does not return to
				// OTP entry.
				finish()
			} else
				utils.showError("Unable to get user")


		}
		// Any non-null error leaves this screen and goes to user-type selection.
		loginViewModel.userError().observe(this) {
			if (it != null) {
				startActivity(
					Intent(this, UserTypeSelectionActivity::class.java)
				)
				finish()
			}
		}
	}

	// The number is read from the field here and kept in mno for the later verify and login calls.
	// The outcome is shown only as a toast.
	fun sendOtp()
	{
		val sendNotification = ReqSendNotification()
		sendNotification.mobile = findViewById<TextInputEditText>(R.id.etMno).text.toString()
		mno=findViewById<TextInputEditText>(R.id.etMno).text.toString()

		userService.sendOtp(sendNotification).enqueue(object : Callback<RespSendNotification> {
			override fun onFailure(call: Call<RespSendNotification>, t: Throwable) {
				Toast.makeText(
					this@TeacherOtpVerifyActivity,
					"Failed to send OTP", Toast.LENGTH_SHORT
				).show()
			}

			override fun onResponse(
				call: Call<RespSendNotification>,
				response: Response<RespSendNotification>
			) {
				// Only status 200 counts as sent. Any other code, including other 2xx codes, shows
				// the failure toast.
				if (response.code() == 200) {
					Toast.makeText(
						this@TeacherOtpVerifyActivity,
						"OTP sent successfully",
						Toast.LENGTH_SHORT
					).show()
				} else {
					Toast.makeText(
						this@TeacherOtpVerifyActivity,
						"Failed to send OTP", Toast.LENGTH_SHORT
					).show()
				}
			}
		})

	}

	// Exchanges a verified number and code for a session. It writes fewer keys than the observer
	// in onCreate: it leaves out city, state, image, address, email and batch flags.
	fun callLoginViaOtp(mno:String, otp:String)
	{
		val username = ReqOtpLogin()
		username.mobile=mno
		username.otp=otp
		userService.loginViaOtp(username).enqueue(object : Callback<UserResponse> {
			override fun onFailure(call: Call<UserResponse>, t: Throwable) {
				Toast.makeText(
					this@TeacherOtpVerifyActivity,
					"Failed", Toast.LENGTH_SHORT
				).show()
			}

			override fun onResponse(
				call: Call<UserResponse>,
				response: Response<UserResponse>
			) {
				if (response.code() == 200) {
					Toast.makeText(
						this@TeacherOtpVerifyActivity,
						"Success", Toast.LENGTH_SHORT
					).show()
					// A 200 reply with no body returns after the "Success" toast, so nothing is
					// stored and the screen stays open.
					val resp = response.body() ?: return
					Hawk.put("organisation", resp.user.organisations)
					Hawk.put("roleslist", resp.user.roles)
					Prefs.putString("token", resp.token)
					Prefs.putBoolean("loggedIn", true)
					Prefs.putString("user_id", resp.user.userId)
					Prefs.putString("userName", resp.user.name)
					Prefs.putString("orgcode", resp.user.organisations[0].orgCode)
					Prefs.putString("prefix", resp.user.organisations[0].prefix +".classhub.example")
					utils.startNewActivity(this@TeacherOtpVerifyActivity, null, SelectOrganisation::class.java)
					finish()
				}
			}
		})
	}

	fun callVerfifyOtp(otp : String)
	{
		// Uses whatever token an earlier login left in Prefs. If none is stored, the default after
		// "Bearer " is sent.
		val token = "Bearer ${Prefs.getString("token"," ")}"
		val reqVerifyOtp = ReqVerifyOtp()
		reqVerifyOtp.mobile = mno
		reqVerifyOtp.otp=otp

		userService.verifyOtp(token, reqVerifyOtp).enqueue(object : Callback<RespVerifyOtp> {
			override fun onFailure(call: Call<RespVerifyOtp>, t: Throwable) {
				Toast.makeText(
					this@TeacherOtpVerifyActivity,
					"Failed to verify OTP", Toast.LENGTH_SHORT
				).show()
			}

			override fun onResponse(
				call: Call<RespVerifyOtp>,
				response: Response<RespVerifyOtp>
			) {
				if (response.code() == 200) {

					val verifyResp = response.body()!!

					// Login starts only when the status is 200 and the body's type is "success".
					// Each other case ends in a failure toast.
					if (verifyResp.type=="success") {
						Toast.makeText(
							this@TeacherOtpVerifyActivity,
							"OTP verified successfully",
							Toast.LENGTH_SHORT
						).show()
						// Login uses mno, the number the OTP was sent to and verified for.
						callLoginViaOtp(mno,otp)
					} else {
						Toast.makeText(
							this@TeacherOtpVerifyActivity,
							"Failed to verify OTp",
							Toast.LENGTH_SHORT
						).show()
					}
				} else {
					Toast.makeText(
						this@TeacherOtpVerifyActivity,
						"Failed to verify OTP",
						Toast.LENGTH_SHORT
					).show()
				}
			}
		})

	}

	override fun onOtpCompleted(otp: String?)
	{
		Toast.makeText(this,"Verifying OTP", Toast.LENGTH_SHORT).show()
		// Starts the verify-then-login chain for the entered code.
		callVerfifyOtp(otp!!)
	}

	// Sends the userName and password fields with orgId only when a connection is reported. The
	// result arrives through the userResult observer.
	private fun startLogin(orgId: String) {
		if (utils.isConnectedToInternet()) {
			loginViewModel.makeLoginOnServer(findViewById<TextInputEditText>(R.id.userName).text.toString(), findViewById<TextInputEditText>(R.id.password).text.toString(),orgId)
		}
		else {
			utils.showError("No internet connection")
		}
	}

	// Handles login results like the observers in onCreate. It also saves the
	// organisation-to-amount map and sends the stored firebase token to the server before opening
	// SelectOrganisation.
	private fun loginViewModelObserve() {
		loginViewModel.userResult().observe(this) {

			if (it != null) {

				utils.showMessage("Welcome ")



				val size = it.user.organisations.size
				for (i in 0 until size) {
					// For example, organisations {id "o1", amount 5} and {id "o2", amount 0} give
					// map {o1=5, o2=0}, which StoreList then saves.
					map.put(it.user.organisations[i].id, it.user.organisations[i].amount)
				}
				StoreList.saveMap(map, this)


				Hawk.put("organisation", it.user.organisations)
				Hawk.put("roleslist", it.user.roles)
				Log.i("org_id", it.user.organisations.toString())


				//save User data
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
				Prefs.putString("prefix", it.user.organisations[0].prefix +".classhub.example")

				if(it.user.organisations[0].batches.size==1) {
					Prefs.putBoolean("only_one_batch", true)
					Prefs.putString("single_batch_id", it.user.organisations[0].batches[0])
				}
				else
					Prefs.putBoolean("only_one_batch", false)


				// Reads the firebase token from Prefs, with an empty string when none is stored.
				loginViewModel.sendTokenOnServer(Prefs.getString("firebase_token", ""))


				utils.startNewActivity(this, null, SelectOrganisation::class.java)
				finish()
			} else
				utils.showError("Unable to get user")


		}
		loginViewModel.userError().observe(this) {
			if (it != null) {
				startActivity(
					Intent(this, UserTypeSelectionActivity::class.java)
				)
				finish()
			}
		}
	}
}
