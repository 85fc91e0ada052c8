/*
 * Walks a self-registering student through phone verification and then account creation. onCreate
 * fills the phone field from the "u_mno" extra and asks LoginViewModel to send an OTP. When the
 * OtpView reports a full code, onOtpCompleted hides the keyboard and calls callVerfifyOtp, which
 * posts the number and code to verifyOtp. Only a 200 reply whose type is "success" leads on to
 * callSelfRegisterApi, which builds the registration from intent extras and Prefs and then swaps
 * the OTP panel for a result panel. Both calls send the Prefs "token" as a Bearer header and run
 * asynchronously through Retrofit callbacks.
 */
package com.talnenia.connect.views.selfonboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.abc.connect.R
import com.google.android.material.textfield.TextInputEditText
import com.mukesh.OnOtpCompletionListener
import com.mukesh.OtpView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.selfonboarding.ReqSelfRegister
import com.talnenia.connect.model.selfonboarding.ReqVerifyOtp
import com.talnenia.connect.model.selfonboarding.RespSelfRegister
import com.talnenia.connect.model.selfonboarding.RespVerifyOtp
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.login.LoginActivity
import com.talnenia.connect.ui.login.LoginViewModel

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.UUID

class RegisterUserOtpActivity: AppCompatActivity(), OnOtpCompletionListener {

    /**
     * Resolved lazily by Koin on first access, which happens in onCreate.
     */
    private val loginViewModel: LoginViewModel by inject()
    /**
     * Shared by the verify and register calls below.
     */
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_user_otp)
        // Registers this activity so onOtpCompleted fires once the OtpView holds a complete code.
        findViewById<OtpView>(R.id.otp_view_register).setOtpCompletionListener(this)

        findViewById<TextView>(R.id.tvToolbarHeading).text = "OTP"
        // The toolbar back button behaves like the system back press.
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener{
            super.onBackPressed()
        }
        findViewById<TextInputEditText>(R.id.phone_number).setText(intent.getStringExtra("u_mno"))

        // Reads the number back from the field just filled. The toast that follows shows at once,
        // without waiting for any result from the request.
        loginViewModel.getOtpFromServer(findViewById<TextInputEditText>(R.id.phone_number).text.toString())
        Toast.makeText(this,"Sending OTP", Toast.LENGTH_SHORT).show()

        // FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing LoginActivity in the
        // task, and finish() removes this screen as well.
        findViewById<Button>(R.id.btDone).setOnClickListener{
            val intent = Intent(this, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }
    }

    override fun onOtpCompleted(otp: String?) {
        hideKeyboard(window.decorView.rootView)
        Toast.makeText(this,"Verifying OTP....Please Wait!!", Toast.LENGTH_SHORT).show()
        callVerfifyOtp(otp!!)
    }

    fun callVerfifyOtp(otp: String){
        // The same header is built again in callSelfRegisterApi, so both calls read the token at
        // the moment they run.
        val authorization = "Bearer " + Prefs.getString("token", " ")
        val body = ReqVerifyOtp()
        // The number comes from the extra, not the editable field, so edits to the field do not
        // change which number is verified.
        body.mobile = intent.getStringExtra("u_mno")
        body.otp = otp
        userService.verifyOtp(authorization, body).enqueue(object : Callback<RespVerifyOtp> {
            override fun onFailure(call: Call<RespVerifyOtp>, t: Throwable) {
                Toast.makeText(this@RegisterUserOtpActivity,"Failed to verify OTP", Toast.LENGTH_SHORT).show()
            }
            override fun onResponse(call: Call<RespVerifyOtp>, response: Response<RespVerifyOtp>) {
                // Any non-200 code, like onFailure, only shows a toast. The user stays on the OTP
                // screen and can enter another code.
                if (response.code() == 200){
                    val resp = response.body()!!
                    // A 200 reply still counts as a failure unless its type equals "success".
                    if (resp.type ==  "success") {
                        Toast.makeText(this@RegisterUserOtpActivity,"OTP verified successfully", Toast.LENGTH_SHORT).show()
                        callSelfRegisterApi()
                    }
                    else{
                        Toast.makeText(this@RegisterUserOtpActivity,"Failed to verify OTp", Toast.LENGTH_SHORT).show()
                    }
                }
                else{
                    Toast.makeText(this@RegisterUserOtpActivity,"Failed to verify OTP", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    fun callSelfRegisterApi(){
        val authorization = "Bearer " + Prefs.getString("token", " ")
        val body = ReqSelfRegister()
        // Batch and institute are read from Prefs under "register_batch" and "register_institute".
        body.batchId = Prefs.getString("register_batch", "")
        body.orgId = Prefs.getString("register_institute", "")
        body.name = intent.getStringExtra("u_name")
        // Every registration made from this screen gets this fixed role.
        body.params = "Student"
        body.phone = intent.getStringExtra("u_mno")
        body.email = intent.getStringExtra("u_email")
        body.city = intent.getStringExtra("u_city")
        // A random password: the student signs in with an OTP.
        body.password = UUID.randomUUID().toString()

        // The user sees only one outcome: a toast on a network failure, or one of three result
        // panels below on any HTTP reply.
        userService.registerNewUser(authorization, body).enqueue(object: Callback<RespSelfRegister>{
            override fun onFailure(call: Call<RespSelfRegister>, t: Throwable) {
                Log.i("failed", "failed")
                Toast.makeText(this@RegisterUserOtpActivity,"Registration failed. Please check your connection and try again", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<RespSelfRegister>, response: Response<RespSelfRegister>) {
                // Each branch hides the OTP panel and shows the result panel. A 200 shows the
                // server's message with a happy image, a 422 shows a fixed already-registered
                // text, and any other code shows a generic failure.
                if (response.code() == 200){
                    val resp = response.body()
                    findViewById<LinearLayout>(R.id.llOtp).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlResponse).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvResponse).text = resp!!.message
                        findViewById<ImageView>(R.id.imgResponse).setImageDrawable(ContextCompat.getDrawable(this@RegisterUserOtpActivity, R.drawable.ic_iconfinder_05_happy_4927963))
                }else if (response.code() == 422){
                    findViewById<LinearLayout>(R.id.llOtp).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlResponse).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvResponse).text = "Registration failed. Already registered in other batch. Please contact admin"
                    findViewById<ImageView>(R.id.imgResponse).setImageDrawable(ContextCompat.getDrawable(this@RegisterUserOtpActivity, R.drawable.ic_sad))
                }
                else{
                    findViewById<LinearLayout>(R.id.llOtp).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlResponse).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvResponse).text = "Registration failed. Please try again later or contact admin"
                    findViewById<ImageView>(R.id.imgResponse).setImageDrawable(ContextCompat.getDrawable(this@RegisterUserOtpActivity, R.drawable.ic_sad))
                    // Only the generic-failure branch also hides Done, so the user leaves through
                    // the back button.
                    findViewById<Button>(R.id.btDone).visibility = View.GONE
                }
            }

        })
    }

    /**
     * Uses the given view's window token to close the soft keyboard, with no extra flags.
     */
    protected fun hideKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
