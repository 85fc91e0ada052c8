/*
 * Shows a bottom sheet where a bank account is entered and passed to the injected
 * AdminFeesViewModel for storage. The view model's results are observed with the view's lifecycle
 * owner: storing success, fee errors and approval errors each show a toast, and success also
 * records an analytics event and closes the sheet. The close icon reports click code 1 to the
 * constructor's listener before dismissing. onDestroy asks the view model to dispose its elements.
 */
package com.talnenia.connect.admin.views.fees.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.fees.viewmodel.AdminFeesViewModel

import kotlinx.android.synthetic.main.payment_bottom_sheet_layout.*
import kotlinx.android.synthetic.main.payment_bottom_sheet_layout.view.*

import org.koin.android.ext.android.inject

class PaymentInfoBottomSheet(val mListener : EventListeners) : RoundedBottomSheetDialogFragment() {
    /**
     * Gives the system a no-argument way to build the sheet, with a listener whose click does
     * nothing.
     */
    constructor() : this(EventListeners { })

    private val weAnalytics: Analytics by inject()
    private val adminFeesViewModel : AdminFeesViewModel by inject()
    var accountTypeAdapter : ArrayAdapter<String>? = null
    /**
     * Holds the label last reported by the spinner and stays empty until a selection arrives.
     */
    var accountType:String = ""

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?, savedInstanceState: Bundle?): View? {
          val view = inflater.inflate(R.layout.payment_bottom_sheet_layout, container, false)
        // Keeps the soft keyboard hidden on the host activity's window when the sheet opens.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system restores has lost what it was opened with, so it closes.
        if (savedInstanceState != null) return dismiss()


        val accountTypeList = ArrayList<String>()
        accountTypeList.add("Saving Account")
        accountTypeList.add("Current Account")


        accountTypeAdapter = context?.let { ArrayAdapter(it, android.R.layout.simple_spinner_item, accountTypeList) }
        accountTypeAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().spAccountType.adapter = accountTypeAdapter

        requireView().spAccountType.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                // Position indexes the same list the adapter shows, so position 1 yields "Current
                // Account".
                accountType = accountTypeList[position]
                (parent?.getChildAt(0) as? TextView)?.setTextSize(12f)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

        adminFeesViewModel.accountApprovalSuccess().observe(viewLifecycleOwner, Observer {
        })

        adminFeesViewModel.accountApprovalError().observe(viewLifecycleOwner, Observer {
            Toast.makeText(context, "Account Approval Pending !!", Toast.LENGTH_SHORT).show()
        })

        requireView().tvSave.setOnClickListener {


            // Fields are checked in order: account number, IFSC, beneficiary. Only the first blank
            // one gets "Mandatory", and storing runs only when all three hold non-whitespace text.
            if(!etAccountNumber.text.isBlank()){

                if(!etIfsc.text.isBlank()){
                    if(!etBeneficiary.text.isBlank()){
                        // Account type goes second, between the account number and the IFSC code.
                        adminFeesViewModel.storeBankAccount(requireView().etAccountNumber.text.toString(),
                            accountType,
                            requireView().etIfsc.text.toString(),
                            requireView().etBeneficiary.text.toString())
                    }else{
                        etBeneficiary.setError("Mandatory")
                    }
                }else{
                    etIfsc.setError("Mandatory")
                }

            }else{
                etAccountNumber.setError("Mandatory")
            }

        }

        adminFeesViewModel.storeBankAccountSuccess().observe(viewLifecycleOwner, Observer {
            // Records the "KYC" event only after the view model reports a stored account.
            weAnalytics.track("KYC")
            Toast.makeText(context, "Bank Details Added Successfully", Toast.LENGTH_SHORT).show()

            dismiss()
        })
        adminFeesViewModel.feesError().observe(viewLifecycleOwner, Observer {
            Toast.makeText(context, "Error Adding Bank Details", Toast.LENGTH_SHORT).show()
        })

        requireView().imgClose.setOnClickListener {
            // Code 1 tells the caller the sheet was closed by the user.
            mListener.click(1)
            dismiss()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs when the fragment itself is destroyed, not merely its view.
        adminFeesViewModel.disposeElements()
    }

}
