/*
 * Shows one lead passed in the intent, colouring its initials badge by the list position it came
 * from and its status label by lead type. onCreate reads the lead and position, then calls
 * setupUI, which fills the views, logs analytics, wires the message, call and edit buttons and
 * asks BatchViewModel to fetch the organisation's courses. The observer registered in onCreate
 * turns the lead's course IDs into names from that response. Edit opens LeadUpdateActivity for a
 * result, and onActivityResult rebuilds lead from the returned update and runs setupUI again.
 */
package com.talnenia.connect.admin.views.leads.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses
import com.talnenia.connect.admin.model.leads.RespFetchLeads
import com.talnenia.connect.admin.model.leads.RespUpdateLead
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.leads.fragment.SendMessageFragment
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.ViewUtils
import org.koin.android.ext.android.inject

class LeadDetailsActivity : AppCompatActivity() {

    /**
     * Starts as an empty RespFetchLeads, so if the intent has no "lead" extra the screen is filled
     * from that empty object.
     */
    private var lead: RespFetchLeads? = RespFetchLeads()
    /**
     * Caller's list index, used only through position % 4 to pick a badge colour pair.
     */
    private var position = 0
    private var updatedLead: RespUpdateLead.UpdatedLead? = RespUpdateLead.UpdatedLead()
    private val REQUEST_CODE_UPDATE = 1001
    private val batchViewModel: BatchViewModel by inject()
    private val weAnalytics: Analytics by inject()
    /**
     * Refilled by every setupUI call and sent with the screen event and the message and call
     * events.
     */
    val leadMap = mutableMapOf<String, Any>()
    private val statusColors: List<String> = listOf("#27B171", "#E4A84B", "#DC644A")
    /**
     * Both bgColors and letterColors have four entries, which matches the % 4 indexing below.
     */
    private val bgColors: List<Int> = listOf(
        R.drawable.admin_red_circle_bg,
        R.drawable.admin_blue_circle_bg,
        R.drawable.admin_green_circle_bg,
        R.drawable.admin_yellow_circle_bg
    )
    private val letterColors: List<String> = listOf("#991938", "#1C3385", "#084307", "#875100")
    /**
     * Kept between emissions, so course names can still be matched after an empty response.
     */
    private val courseList = ArrayList<CourseOfferedItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lead_details)
        intent.getParcelableExtra<RespFetchLeads>("lead")?.let {
            lead = it// Retrieve the lead object from intent
        }
        position = intent.getIntExtra("Position", 0)
        setupUI()

        batchViewModel.getLinkedCoursesInOrganisation().observe(this, Observer<RespFetchOrgCourses> {
            val response = it
            // A null or empty courseOffered leaves the previous courseList untouched instead of
            // clearing it.
            if (!response.courseOffered.isNullOrEmpty()) {
                courseList.clear() // Clear existing data
                response.courseOffered?.filterNotNull()?.let { it1 -> courseList.addAll(it1) }
            }
            val courses = mutableListOf<String>()
            val leadCourses = lead?.course
            // Names follow courseList order, not the lead's order: with lead.course ["c","a"] and
            // courseList a=Math, b=Art, c=Music, the text is "Math, Music"; a null name adds an
            // empty entry.
            courseList.forEach { courseItem ->
                if (leadCourses?.contains(courseItem._id) == true) {
                    courses.add(courseItem.name ?: "")
                }
            }
            findViewById<TextView>(R.id.tvLeadCourses).text = courses.joinToString(", ")
        })
    }

    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.lead_details)

        // A click anywhere on the toolbar, not just a back icon, goes back.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            super.onBackPressed()
        }

        fetchLinkedCoursesAPI()

        leadMap["name"] = lead?.name ?: ""
        leadMap["phone"] = lead?.contact ?: ""
        leadMap["query"] = lead?.description ?: ""
        // Any type other than ClaimedLead or LostLead, null included, is reported as "potential".
        leadMap["lead_type"] = when(lead?.leadType){
            "ClaimedLead" -> "claimed"
            "LostLead" -> "lost"
            else -> "potential"
        }
        leadMap["courses"] = lead?.course ?: listOf<String>()
        weAnalytics.screenNavigated("Lead Details", leadMap)


        findViewById<TextView>(R.id.tvLeadInitials).text = TextUtils.getInitials(lead?.name ?: "")
        // For position 6, 6 % 4 = 2 selects the third letter colour and the third background
        // drawable.
        findViewById<TextView>(R.id.tvLeadInitials).setTextColor(
            Color.parseColor(
                letterColors[position % 4]
            )
        )
        findViewById<TextView>(R.id.tvLeadInitials).background =
            resources.getDrawable(bgColors[position % 4])
        findViewById<TextView>(R.id.tvLeadName).text = lead?.name
        findViewById<TextView>(R.id.tvLeadContact).text = lead?.contact
        findViewById<TextView>(R.id.tvLeadQuery).text = lead?.description

        // An unrecognised or null type hides the status view instead of showing a label.
        when (lead?.leadType) {
            "ClaimedLead" -> {
                findViewById<TextView>(R.id.tvLeadStatus).text = "Claimed Lead"
                findViewById<TextView>(R.id.tvLeadStatus).setTextColor(Color.parseColor(statusColors[0]))
            }

            "PotentialLead" -> {
                findViewById<TextView>(R.id.tvLeadStatus).text = "Potential Lead"
                findViewById<TextView>(R.id.tvLeadStatus).setTextColor(Color.parseColor(statusColors[1]))
            }

            "LostLead" -> {
                findViewById<TextView>(R.id.tvLeadStatus).text = "Lost Lead"
                findViewById<TextView>(R.id.tvLeadStatus).setTextColor(Color.parseColor(statusColors[2]))
            }
            else -> ViewUtils.hide(findViewById<TextView>(R.id.tvLeadStatus))
        }

        findViewById<ImageView>(R.id.ivMessage).setOnClickListener {
            // A null or blank contact makes the tap do nothing and logs no event.
            if (!lead?.contact.isNullOrBlank()) {
                weAnalytics.track("Message Lead", leadMap)
                val sendMessageFragment = SendMessageFragment(listOf(lead?.contact ?: ""))
                sendMessageFragment.show(supportFragmentManager, "Send Message")
            }
        }

        findViewById<ImageView>(R.id.ivCall).setOnClickListener {
            weAnalytics.track("Call Lead", leadMap)
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself.
            intent.data = Uri.parse("tel:${lead?.contact}")
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.ivEdit).setOnClickListener {
            val intent = Intent(this, LeadUpdateActivity::class.java)
            intent.putExtra("lead", lead)
            // The 1001 request code is what the result handler below compares against.
            startActivityForResult(intent, REQUEST_CODE_UPDATE)
        }
    }

    private fun fetchLinkedCoursesAPI() {
        // The organisation ID comes from the "my_organization" preference, defaulting to an empty
        // string.
        val request = ReqFetchOrgCourses(Prefs.getString("my_organization", ""))
        batchViewModel.fetchLinkedCoursesInOrg(request)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a resultCode of 1001 is handled; requestCode is not looked at.
        if (resultCode == REQUEST_CODE_UPDATE) {
            data?.getParcelableExtra<RespUpdateLead.UpdatedLead>("updated_lead")?.let {
                updatedLead = it
            }
            // updatedLead starts non-null and keeps its last value when the extra is missing, so
            // this block runs whenever the result code matches.
            updatedLead?.let {
                // Arguments are positional, so their order must match the RespFetchLeads
                // constructor.
                lead = RespFetchLeads(
                    it.leadType,
                    it.__v,
                    it._id,
                    it.contact,
                    it.course,
                    it.created_at,
                    it.deletedAt,
                    it.name,
                    it.orgId,
                    it.updated_at,
                    it.description
                )
                // Running setupUI again refreshes the views, refetches courses so the observer
                // recomputes course names for the new lead, and sends the screen event again.
                setupUI()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view model's held work when this activity is destroyed.
        batchViewModel.disposeElements()
    }
}
