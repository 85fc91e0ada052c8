package com.talnenia.connect.views.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.abc.connect.R

/**
 * Tells the user that the institute's subscription is due (the payment-validity check answered
 * 426). BaseActivity shows it not cancelable, so it stays over the screen.
 */
class CheckPaymentFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_check_payment, container, false)
}
