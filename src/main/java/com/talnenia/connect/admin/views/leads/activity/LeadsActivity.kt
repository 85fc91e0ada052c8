/*
 * Shows an organization's leads in a list and lets the user search, filter and message them, and
 * add leads one at a time or in bulk from phone contacts. Data arrives through LeadsViewModel
 * LiveData streams observed in onCreate; each list response replaces filteredLeads and rebuilds
 * the RecyclerView through setupRV. Dialog fragments call back into the activity through the
 * static leadsActivityInterface, which setupUI assigns and onDestroy may swap for a do-nothing
 * object. Bulk adding runs in order: permission check, contact picker, normalising numbers into
 * selectedContacts, then addMultipleLeads once a fragment reports the chosen lead type. Analytics
 * events read leadMap, which is filled when an add request is sent and completed with a mode when
 * its success response arrives.
 */
package com.talnenia.connect.admin.views.leads.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.wafflecopter.multicontactpicker.ContactResult
import com.wafflecopter.multicontactpicker.LimitColumn
import com.wafflecopter.multicontactpicker.MultiContactPicker
import com.wafflecopter.multicontactpicker.RxContacts.PhoneNumber
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.leads.ReqAddMultipleLeads
import com.talnenia.connect.admin.model.leads.RespFetchLeads
import com.talnenia.connect.admin.views.leads.adapter.LeadsAdapter
import com.talnenia.connect.admin.views.leads.fragment.AddLeadContainerFragment
import com.talnenia.connect.admin.views.leads.fragment.AddMultipleLeadsFragment
import com.talnenia.connect.admin.views.leads.fragment.LeadFilterFragment
import com.talnenia.connect.admin.views.leads.fragment.SendMessageFragment
import com.talnenia.connect.admin.views.leads.viewmodel.LeadsViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import org.koin.android.ext.android.inject

class LeadsActivity : AppCompatActivity() {

    private val weAnalytics: Analytics by inject()

    companion object {
        // Shared by every instance through the companion object. Reading it before any
        // LeadsActivity has run setupUI throws UninitializedPropertyAccessException, because it is
        // lateinit.
        lateinit var leadsActivityInterface: LeadsActivityInterface
    }

    interface LeadsActivityInterface {
        fun addSingleLead(name: String, contact: String, leadType: String)
        fun addManyLeads(leadType: String)
        fun filterList(filters: List<String>)
        fun openContactPicker()
    }

    private val leadsViewModel: LeadsViewModel by inject()
    private val utils: Utils by inject()

    /**
     * Serves as both the permission request code and the picker request code. The two are told
     * apart by which callback receives them.
     */
    private val CONTACT_PICK_CODE = 1001
    /**
     * Holds the contacts from the last successful picker result. onActivityResult replaces it, and
     * addMultipleLeads copies from it without changing it.
     */
    private var selectedContacts = ArrayList<ReqAddMultipleLeads.LeadArray>()
    /**
     * Starts with all three lead types. It is reused after every add and on every resume, so the
     * list keeps the user's last filter choice.
     */
    private val selectedFilters = arrayListOf("ClaimedLead", "PotentialLead", "LostLead")
    /**
     * Holds the list from the latest fetch. Search and the message button both read from it, never
     * from the search results.
     */
    private val filteredLeads = arrayListOf<RespFetchLeads>()
    private var searchList = arrayListOf<RespFetchLeads>()
    /**
     * Analytics properties. lead_type and num_leads_added are set when a request is sent, and mode
     * is set when its success arrives, so one event carries values from both moments.
     */
    private val leadMap = mutableMapOf<String, Any>()
    /**
     * Records the object this instance put into the shared field. onDestroy uses it to tell
     * whether a newer instance has since replaced it.
     */
    private var activityInterface: LeadsActivityInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leads)
        weAnalytics.screenNavigated("Leads")

        setupUI()

        // onResume runs right after this and fetches again with selectedFilters. Both the full
        // response and the filtered response reach observers that call setupRV, and whichever is
        // delivered last is what stays on screen.
        fetchLeads()
        // On a fetch error the list is emptied, so setupRV shows the empty-state view instead of
        // stale rows.
        leadsViewModel.leadsError.observe(this) {
            filteredLeads.clear()
            setupRV(filteredLeads)
        }

        leadsViewModel.leadsLoader.observe(this) {
            if (it) {
                ViewUtils.show(findViewById(R.id.pb))
            } else {
                ViewUtils.hide(findViewById(R.id.pb))
            }
        }

        leadsViewModel.leadsResponse.observe(this) {
            filteredLeads.clear()
            filteredLeads.addAll(it)
            setupRV(it)
        }

        leadsViewModel.filteredLeadsResponse().observe(this) {
            filteredLeads.clear()
            filteredLeads.addAll(it)
            setupRV(it)
        }

        // After a successful single add, the list is refetched with the current filters. The new
        // lead therefore appears only if its type is among them.
        leadsViewModel.addLeadResponse().observe(this) {
            leadMap["mode"] = "single"
            weAnalytics.track("Add Lead", leadMap)
            utils.showMessage("Lead added")
            fetchFilteredList(selectedFilters)
        }

        leadsViewModel.addMultipleLeadsResponse().observe(this) {
            leadMap["mode"] = "multiple"
            weAnalytics.track("Add Lead", leadMap)
            utils.showMessage("Leads added")
            fetchFilteredList(selectedFilters)
        }

        leadsViewModel.addLeadError.observe(this) {
            utils.showError(it)
        }
    }

    private fun setupUI() {
        findViewById<ImageView>(R.id.button_back_toolbar)
            .setOnClickListener {
                super.onBackPressed()
            }

        setupSearch()

        findViewById<ImageView>(R.id.btnMessage)
            .setOnClickListener {
                // Uses filteredLeads rather than searchList, so search text does not narrow the
                // recipients. A null contact becomes an empty string, which keeps one entry per
                // lead.
                val contacts = arrayListOf<String>()
                filteredLeads.forEach {
                    contacts.add(it.contact ?: "")
                }
                SendMessageFragment(contacts).show(supportFragmentManager, "SendMessageFragment")
            }

        findViewById<MaterialCardView>(R.id.mcvAddLead)
            .setOnClickListener {
                AddLeadContainerFragment()
                    .show(supportFragmentManager, "AddLeadContainerFragment")
            }

        findViewById<MaterialButton>(R.id.btnFilter)
            .setOnClickListener {
                LeadFilterFragment(selectedFilters)
                    .show(supportFragmentManager, "LeadFilterFragment")
            }

        // Fragments reach the activity only through this object, so each call is forwarded to a
        // private method of this instance.
        leadsActivityInterface = object: LeadsActivityInterface {
            override fun addSingleLead(name: String, contact: String, leadType: String) {
                addLead(name, contact, leadType)
            }

            override fun addManyLeads(leadType: String) {
                addMultipleLeads(leadType)
            }

            override fun filterList(filters: List<String>) {
                // Storing the filters first means later refetches, after adds or on resume, reuse
                // them. An empty list makes fetchFilteredList fall back to the full list.
                selectedFilters.clear()
                selectedFilters.addAll(filters)
                fetchFilteredList(filters)
            }

            override fun openContactPicker() {
                pickContact()
            }
        }
        activityInterface = leadsActivityInterface
    }

    /**
     * An empty list shows the no-items view and hides the RecyclerView. Otherwise a new adapter
     * and layout manager are attached on every call.
     */
    private fun setupRV(list: List<RespFetchLeads>) {
        if (list.isEmpty()) {
            ViewUtils.show(findViewById(R.id.llNoItemError))
            ViewUtils.hide(findViewById(R.id.rvLeads))
        } else {
            ViewUtils.hide(findViewById(R.id.llNoItemError))
            val leadsAdapter = LeadsAdapter(this, list)
            findViewById<RecyclerView>(R.id.rvLeads).apply {
                layoutManager = LinearLayoutManager(this@LeadsActivity)
                adapter = leadsAdapter
            }
            ViewUtils.show(findViewById(R.id.rvLeads))
        }
    }

    private fun setupSearch() {
        findViewById<TextInputEditText>(R.id.etSearchBatch)
            .addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Each keystroke builds a fresh result list using a case-insensitive substring
                    // match on the name. The !! requires every lead's name to be non-null.
                    searchList = arrayListOf()
                    if (s != "") {
                        for (i in filteredLeads) {
                            if (i.name!!.lowercase().contains(s.toString().lowercase())) {
                                searchList.add(i)
                            }
                        }
                        setupRV(searchList)
                    } else {
                        searchList = filteredLeads
                        setupRV(searchList)
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
    }

    /**
     * Without READ_CONTACTS this only asks for the permission. onRequestPermissionsResult calls
     * pickContact again on grant, and the check then passes.
     */
    private fun pickContact() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            MultiContactPicker.Builder(this).apply {
                theme(R.style.MyMultiContactPickerTheme)
                showTrack(true)
                searchIconColor(resources.getColor(R.color.mainblue))
                setChoiceMode(0)
                bubbleColor(resources.getColor(R.color.white))
                bubbleTextColor(resources.getColor(R.color.mainblue))
                setLoadingType(0)
                // Limiting the picker to the phone column matches onActivityResult, which reads
                // the first phone number of each result.
                limitToColumn(LimitColumn.PHONE)
            }.showPickerForResult(CONTACT_PICK_CODE)
        } else {
            requestContactPermission()
        }
    }

    private fun requestContactPermission() {
        // The rationale dialog cannot be cancelled, so its OK button, which issues the request, is
        // the only way to dismiss it.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
            AlertDialog.Builder(this)
                .setMessage("Please provide permission to read contacts")
                .setPositiveButton("OK", DialogInterface.OnClickListener { _, _ ->
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS),
                        CONTACT_PICK_CODE
                    )
                }).setCancelable(false).show()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS),
                CONTACT_PICK_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CONTACT_PICK_CODE) { // If request is cancelled, the result arrays are empty.
            // An empty grantResults counts as a denial, as does a refused grant.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact()
            } else {
                utils.showError("Please provide permission to proceed")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns a result code other than RESULT_OK and is ignored.
        if (requestCode == CONTACT_PICK_CODE && resultCode == Activity.RESULT_OK) {
            val contactResult: List<ContactResult> = MultiContactPicker.obtainResult(data)

            // The same number picked twice yields one entry, and the later display name wins.
            var contactMap = hashMapOf<String, String>()

            // Each pick becomes a 10-digit number or is dropped. Only the first phone number of a
            // contact is used. Separators are removed first, then "+91" or a leading "0" of an
            // 11-digit number. Example: "+91 98765-43210" gives "9876543210".
            contactResult.forEach {
                // Reduce the number to 10 digits without country code, leading zero or separators
                var number = (it.getPhoneNumbers()[0] as PhoneNumber).number.replace(Regex("[- .()]"), "")
                if (number.startsWith("+91")) {
                    number = number.substring(3)
                } else if (number.startsWith("0") && number.length == 11) {
                    number = number.substring(1)
                }
                if (number.length == 10) {
                    // Keyed by number, so two picked contacts with the same name are both kept.
                    contactMap[number] = it.displayName
                }
            }

            if (contactMap.isEmpty()) {
                utils.showError("No contact selected")
            } else {
                // The previous selection is discarded so that only this pick is submitted.
                selectedContacts.clear()
                for (i in contactMap) {
                    selectedContacts.add(ReqAddMultipleLeads.LeadArray(contact = i.key, name = i.value))
                }
                // The count is the number of distinct valid numbers, not picks. For example, three
                // picks where one number has 8 digits give 2.
                AddMultipleLeadsFragment(contactMap.size)
                    .show(supportFragmentManager, "AddMultipleLeadsFragment")
            }
        }
    }

    private fun fetchLeads() {
        // The organization id is read from preferences on every call rather than cached.
        val organizationId = Prefs.getString("my_organization", "")!!
        leadsViewModel.fetchLeads(organizationId)
    }

    private fun fetchFilteredList(filters: List<String>) {
        // An empty filter list means no type restriction, so the unfiltered endpoint is used.
        if (filters.isEmpty()) {
            fetchLeads()
        } else {
            val organizationId = Prefs.getString("my_organization", "")!!
            leadsViewModel.getFilteredLeads(organizationId, filters)
        }
    }

    private fun addLead(name: String, contact: String, leadType: String) {
        // Maps the type to an analytics label. Any value other than LostLead or ClaimedLead,
        // including an unknown one, is labelled potential.
        leadMap["lead_type"] = when(leadType) {
            "LostLead" -> "lost"
            "ClaimedLead" -> "claimed"
            else -> "potential"
        }
        leadMap["num_leads_added"] = 1
        val organizationId = Prefs.getString("my_organization", "")!!
        leadsViewModel.addNewLead(name, contact, leadType, organizationId)
    }

    private fun addMultipleLeads(leadType: String) {
        if (selectedContacts.isEmpty()) {
            utils.showError("No contact selected")
        } else {
            // Each copy carries the chosen leadType, and selectedContacts keeps its original
            // entries. A second submit with another type therefore rebuilds from the same picks.
            val localCopy = arrayListOf<ReqAddMultipleLeads.LeadArray>()

            selectedContacts.forEach{
                localCopy.add(ReqAddMultipleLeads.LeadArray(leadType, it.contact, name = it.name))
            }

            val organizationId = Prefs.getString("my_organization", "")
            val leads = ReqAddMultipleLeads(leads = localCopy, organizationId = organizationId)
            leadsViewModel.addMultipleLeads(leads)

            leadMap["lead_type"] = when(leadType) {
                "LostLead" -> "lost"
                "ClaimedLead" -> "claimed"
                else -> "potential"
            }
            // For example, two normalised contacts give num_leads_added = 2.
            leadMap["num_leads_added"] = localCopy.size
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on first start and whenever the screen returns, so the list reflects changes made
        // elsewhere.
        fetchFilteredList(selectedFilters)
    }

    override fun onDestroy() {
        super.onDestroy()
        leadsViewModel.disposeElements()
        // The identity check resets the shared field only if it still holds this instance's
        // object. A newer LeadsActivity that already ran setupUI keeps its own, and stale calls to
        // this one do nothing.
        if (activityInterface != null && leadsActivityInterface === activityInterface) {
            leadsActivityInterface = object : LeadsActivityInterface {
                override fun addSingleLead(name: String, contact: String, leadType: String) {}
                override fun addManyLeads(leadType: String) {}
                override fun filterList(filters: List<String>) {}
                override fun openContactPicker() {}
            }
        }
        activityInterface = null
    }
}
