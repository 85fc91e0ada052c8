/*
 * Collects an institute code and hands it to OrgBatchesActivity as the "orgid" extra, rejecting
 * only a blank code. callCodeCheckApi sends both the institute code and the batch code with the
 * stored bearer token. When the reply has status 200 and at least one match, it saves the first
 * match's batch and org ids to Prefs and opens RegisterUserDetailsActivity with the typed codes.
 * The progress spinner is shown before leaving this screen and hidden in onResume, so it is gone
 * when the user returns.
 */
package com.talnenia.connect.views.selfonboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.selfonboarding.ReqCodeValidity
import com.talnenia.connect.model.selfonboarding.RespCodeValidity
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import kotlinx.android.synthetic.main.activity_register.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterActivity : AppCompatActivity() {
    /**
     * Created once per activity instance, so every request from this screen uses the same service
     * object.
     */
    val userService: UserService = ApiUtils.getUserService()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        tvToolbarHeading.text = "Register User"
        btToolbarBack.setOnClickListener { onBackPressed() }
        btRegister.setOnClickListener {
            // isBlank treats whitespace-only input as empty, so "  " shows the error and the
            // screen stays put; the batch code is not checked on this path.
            if (etInstituteCode.text!!.isBlank()) {
                etInstituteCode.error = "Institute Code is Mandatory"
            } else {
                // The spinner is hidden again when this screen resumes, or by a 200 reply in
                // callCodeCheckApi.
                progress.visibility = View.VISIBLE
                val intent = Intent(this, OrgBatchesActivity:: class.java)
                intent.putExtra("orgid" , etInstituteCode.text.toString())
                startActivity(intent)
            }
        }

        // Returning true consumes the keyboard action, which skips the default IME handling and
        // moves focus to the batch code field instead.
        etInstituteCode.setOnEditorActionListener { v, actionId, event ->
            etBatchCode.requestFocus()
            etBatchCode.isCursorVisible = true
            true
        }

        // On the last field the keyboard action only closes the soft keyboard and does not submit
        // the form.
        etBatchCode.setOnEditorActionListener { v, actionId, event ->
            hideKeyboard(this.window.decorView.rootView)
            true
        }
    }

    override fun onResume() {
        super.onResume()
        progress.visibility = View.GONE
    }


    fun callCodeCheckApi(){
        val header = "Bearer " + Prefs.getString("token", " ")
        val batchCode = ReqCodeValidity()
        batchCode.batchCode = etBatchCode.text.toString()
        batchCode.orgCode = etInstituteCode.text.toString()

        // enqueue runs the request asynchronously, and Retrofit on Android delivers the callbacks
        // on the main thread, so they can update views directly.
        val call: Call<List<RespCodeValidity>> = userService.registerCodeVaidity(header, batchCode)
        call.enqueue(object : Callback<List<RespCodeValidity>> {
            override fun onResponse(call: Call<List<RespCodeValidity>>,
                                    response: Response<List<RespCodeValidity>>) {
                if (response.code() == 200) {
                    progress.visibility = View.GONE
                    val respModel = response.body()!!
                    // A 200 reply with an empty list means the code pair matched nothing; if
                    // several entries come back, only the first is used.
                    if(respModel.isEmpty()){
                        Toast.makeText(this@RegisterActivity, "Incorrect Institute code/Batch Code",
                                Toast.LENGTH_SHORT).show()
                    } else {
                        Prefs.putString("register_batch",respModel[0].batchId)
                        Prefs.putString("register_institute",respModel[0].orgId)
                        val intent = Intent(this@RegisterActivity, RegisterUserDetailsActivity:: class.java)
                        intent.putExtra("institutecode" , etInstituteCode.text.toString())
                        intent.putExtra("batchcode" , etBatchCode.text.toString())
                        startActivity(intent)
                    }
                }
            }
            override fun onFailure(call: Call<List<RespCodeValidity>>, t: Throwable) {
                Log.i("failed", "failed")
            }
        })
    }

    protected fun hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
