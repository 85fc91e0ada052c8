/*
 * Gathers name, mobile, email and an optional city, and checks them in that order. The values then
 * go to RegisterUserOtpActivity together with the institute and batch codes from RegisterActivity.
 * The two codes pass through hidden text fields that are filled from the incoming extras and read
 * back when the next intent is built. Each tap shows an error on the first failing field only.
 */
package com.talnenia.connect.views.selfonboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.abc.connect.R

import kotlinx.android.synthetic.main.activity_register_user_details.*

import java.util.regex.Pattern

class RegisterUserDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_user_details)
        tvToolbarHeading.text = "Register User Details"
        btToolbarBack.setOnClickListener { onBackPressed() }


        etBatchCode.setText(intent.getStringExtra("batchcode"))
        etInstituteCode.setText(intent.getStringExtra("institutecode"))
        etBatchCode.visibility = View.GONE
        etInstituteCode.visibility = View.GONE


        btRequestOtp.setOnClickListener {
            // A value that starts with a space fails even when more text follows, so " Ann" gets
            // the same error as empty input.
            if (etName.text!!.isBlank() || etName.text.toString()[0].equals(' ')) {
                etName.error = "Name is Mandatory"
            } else if (etMno.text!!.isBlank() || etMno.text.toString()[0].equals(' ')) {
                etMno.error = "Mobile Number is Mandatory"
            } else if (etEmail.text!!.isBlank()) {
                etEmail.error = "Email is Mandatory"
            } else if (!checkEmailType(etEmail.text.toString())){
                etEmail.error = "Email Format is Invalid"
            } else {
                progress.visibility = View.VISIBLE
                val intent = Intent(this, RegisterUserOtpActivity:: class.java)
                intent.putExtra("batchcode" , etBatchCode.text.toString())
                intent.putExtra("institutecode" , etInstituteCode.text.toString())
                intent.putExtra("u_name" , etName.text.toString())
                intent.putExtra("u_mno" , etMno.text.toString())
                intent.putExtra("u_email" , etEmail.text.toString())
                intent.putExtra("u_city" , etCity.text.toString())
                startActivity(intent)
            }
        }

        // Each keyboard action moves focus to the next field in the order name, mobile, email,
        // city; returning true skips the default IME handling.
        etName.setOnEditorActionListener { v, actionId, event ->
            etMno.requestFocus()
            etMno.isCursorVisible = true
            true
        }

        etMno.setOnEditorActionListener { v, actionId, event ->
            etEmail.requestFocus()
            etEmail.isCursorVisible = true
            true
        }

        etEmail.setOnEditorActionListener { v, actionId, event ->
            etCity.requestFocus()
            etCity.isCursorVisible = true
            true
        }

        etCity.setOnEditorActionListener { v, actionId, event ->
            hideKeyboard(this.window.decorView.rootView)
            true
        }

    }

    override fun onResume() {
        super.onResume()
        // INVISIBLE hides the spinner shown before opening the OTP screen but keeps its layout
        // space, so the spinner is cleared when the user comes back.
        progress.visibility = View.INVISIBLE
    }

    fun checkEmailType(email : String) : Boolean {
        val EMAIL_REGEX : String = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"
        val EMAIL_PATTERN: Pattern = Pattern.compile(EMAIL_REGEX)
        val matcher = EMAIL_PATTERN.matcher(email)
        return matcher.matches()
    }

    protected fun hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
