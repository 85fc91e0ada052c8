/*
 * Shows the organization's enquiries in a list and lets the user text an enquirer. onCreate
 * subscribes to the view model's loader, error, fetch-result and SMS-result streams. onResume
 * starts each fetch, and the result comes back through the observer into the RecyclerView. Sending
 * goes through a listener published in the companion's shared field, where callers outside the
 * activity can reach it. onDestroy releases the view model's resources and swaps that shared field
 * to a no-op listener if it still holds this instance's listener.
 */
package com.talnenia.connect.admin.views.enquiry.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.enquiry.ReqFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.ReqSendSms
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.views.enquiry.adapter.EnquiryAdapter
import com.talnenia.connect.admin.views.enquiry.fragment.MessageEnquiryBottomFragment
import com.talnenia.connect.admin.views.enquiry.viewmodel.EnquiryViewModel
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_enquiry_list.*
import org.koin.android.ext.android.inject

class EnquiryListActivity : AppCompatActivity() {
    private val weAnalytics: Analytics by inject()
    private val enquiryViewModel: EnquiryViewModel by inject()
    private val utils: Utils by inject()

    companion object {
        // Shared static listener. It is assigned in setupUI, so it must not be read before some
        // instance's onCreate has run.
        lateinit var enquiryListInterface: EnquiryListInterface

        // No-op fallback put in place by onDestroy, so calls made after this screen is gone do
        // nothing instead of reaching a destroyed activity.
        private val idleEnquiryListInterface = object : EnquiryListInterface {
            override fun onOpenSendMessage(mobileNum: String?) {}
            override fun onSendSMS(mobileNum: String, message: String) {}
        }
    }

    /**
     * Remembers which listener this instance published, so onDestroy can tell whether a newer
     * instance has since replaced the shared one.
     */
    private var ownEnquiryListInterface: EnquiryListInterface? = null

    interface EnquiryListInterface {
        fun onOpenSendMessage(mobileNum: String?)
        fun onSendSMS(mobileNum: String, message: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_enquiry_list)

        weAnalytics.track("Enquiries")

        setupUI()

        // The loader stream drives the progress bar: true shows it and false hides it.
        enquiryViewModel.enquiryLoader().observe(this, {
            pbEnquiry.visibility = if (it) View.VISIBLE else View.GONE
        })

        enquiryViewModel.enquiryError().observe(this, {
            utils.showError(it)
        })

        // Null responses are ignored, which leaves the current list in place.
        enquiryViewModel.fetchEnquiryResponse().observe(this, {
            it?.let {
                setupRV(it)
            }
        })

        enquiryViewModel.sendSmsResponse().observe(this, {
            weAnalytics.track("Send message")
            utils.showMessage(it.message)
        })
    }

    private fun setupUI() {
        admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.manage_enquiries)
        // Goes back without tracking the back press
        admin_toolbar.setOnClickListener {
            super.onBackPressed()
        }

        mcvAddEnquiry.setOnClickListener {
            startActivity(Intent(this, EnquiryAddActivity::class.java))
        }

        val listener = object : EnquiryListInterface {
            override fun onOpenSendMessage(mobileNum: String?) {
                // Null, empty and whitespace-only numbers all stop here with an error instead of
                // opening the sheet.
                if (mobileNum.isNullOrBlank()) {
                    utils.showError("Mobile number is empty")
                } else {
                    MessageEnquiryBottomFragment(mobileNum).show(
                        supportFragmentManager,
                        "Enquiry SMS"
                    )
                }
            }

            override fun onSendSMS(mobileNum: String, message: String) {
                callSendSmsAPI(mobileNum, message)
            }
        }
        ownEnquiryListInterface = listener
        // Overwrites any listener another instance published, so the most recently created screen
        // wins.
        enquiryListInterface = listener
    }

    private fun callFetchAllEnquiriesAPI() {
        // Shows the spinner at once, before the loader stream reports.
        pbEnquiry.visibility = View.VISIBLE

        val organization = Prefs.getString("my_organization", "")
        val req = ReqFetchEnquiry(organization)

        enquiryViewModel.fetchAllEnquiries(req)
    }

    private fun callSendSmsAPI(mobileNum: String, message: String) {
        val organization = Prefs.getString("my_organization", "")
        // Sends to a single recipient, wrapped in a one-element list and tagged with the stored
        // organization.
        val req = ReqSendSms(listOf(mobileNum), message, organization)

        enquiryViewModel.sendSMS(req)
    }

    private fun setupRV(enquiryList: List<RespFetchEnquiry>) {
        // An empty list swaps the RecyclerView for the no-items panel.
        if (enquiryList.isEmpty()) {
            llNoItemError.visibility = View.VISIBLE
            rvEnquiry.visibility = View.GONE
        } else {
            llNoItemError.visibility = View.GONE
            rvEnquiry.visibility = View.VISIBLE

            // A new adapter and layout manager are set on every result, so each refetch rebuilds
            // the whole list.
            rvEnquiry.layoutManager = LinearLayoutManager(this)
            rvEnquiry.adapter = EnquiryAdapter(enquiryList, this)
        }
    }

    override fun onResume() {
        super.onResume()

        // Fetching here rather than in onCreate also refreshes the list when the user returns from
        // the add screen.
        callFetchAllEnquiriesAPI()
    }

    override fun onDestroy() {
        super.onDestroy()

        enquiryViewModel.disposeElements()

        // Identity check: the field is reset only if it still holds this instance's listener. If a
        // second list screen was opened in the meantime, that screen's listener stays in place.
        if (ownEnquiryListInterface != null && enquiryListInterface === ownEnquiryListInterface) {
            enquiryListInterface = idleEnquiryListInterface
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Tracking happens after the super call, which finishes the activity. The toolbar's back
        // path skips this method.
        weAnalytics.track("back_pressed")
    }
}
