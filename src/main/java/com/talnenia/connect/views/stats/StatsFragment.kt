/*
 * Shows the student's profile tab: name and institute from Prefs at once, then counts from the
 * profile API each time the tab resumes. Each row opens a screen through opens, which also hides
 * the row when the Prefs flag named for it is false. Sign-out hands the activity and
 * ApplicationDao to Utils.logoutStudent.
 */
package com.talnenia.connect.views.stats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.ProfileActivity
import com.talnenia.connect.model.profile.ReqFetchProfile
import com.talnenia.connect.model.profile.RespFetchprofile
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.feemodule.FeeActivity
import com.talnenia.connect.ui.parent.profile.ProfileActivity as StudentProfileActivity
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.assignment.activity.AssignmentListActivity
import com.talnenia.connect.views.complain.ComplainActivity
import com.talnenia.connect.views.dailydoze.QuestionOfDayActivity
import com.talnenia.connect.views.fee.activity.PaymentHistoryActivity
import com.talnenia.connect.views.fee.activity.YourInstallmentsActivity
import com.talnenia.connect.views.leave.MyLeaveRequestActivity
import com.talnenia.connect.views.profile.MyInstituteActivity
import com.talnenia.connect.views.profile.MyScoreActivity
import com.talnenia.connect.views.profile.MyStatisticsActivity
import com.webengage.sdk.android.Analytics

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The student home's Profile tab: his name, institute and counts (followers, following, batches,
 * doubts asked, practice attempts, challenges created), the screens about him and his institute,
 * and signing out. Rows whose feature the institute turned off (the rights kept in Prefs) are
 * hidden.
 */
class StatsFragment : Fragment() {

    /**
     * Used only to record that the profile tab was shown.
     */
    private val weAnalytics: Analytics by inject()
    private val applicationDao: ApplicationDao by inject()
    private val utils: Utils by inject()
    /**
     * Created once per fragment from ApiUtils and reused for every resume's request.
     */
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_stats, container, false)

    /**
     * opens calls requireView, which works here because the view is already attached to the
     * fragment when onViewCreated runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        weAnalytics.screenNavigated("Student Homepage - Profile")
        // Two different ProfileActivity classes are opened: the aliased one from ui.parent.profile
        // and the one from the root package.
        opens(R.id.btStatsProfile, null, StudentProfileActivity::class.java)
        opens(R.id.btStatsPeople, null, ProfileActivity::class.java)
        // MyStatsActivity is not imported, so it resolves from this file's own package.
        opens(R.id.btStatsMyStats, null, MyStatsActivity::class.java)
        opens(R.id.btStatsMyScores, null, MyScoreActivity::class.java)
        opens(R.id.btStatsMyStatistics, null, MyStatisticsActivity::class.java)
        // Rows with a right read a boolean Prefs flag that defaults to true, so a row hides only
        // when its flag is stored as false; one false "studentfeevisiblity" hides fees,
        // installments and payment history together.
        opens(R.id.btStatsAssignments, "homeworkvisiblity", AssignmentListActivity::class.java)
        opens(R.id.btStatsFees, "studentfeevisiblity", FeeActivity::class.java)
        opens(R.id.btStatsInstallments, "studentfeevisiblity", YourInstallmentsActivity::class.java)
        opens(R.id.btStatsPaymentHistory, "studentfeevisiblity", PaymentHistoryActivity::class.java)
        opens(R.id.btStatsQuestionOfDay, "DAILYDOSEVISIBLITY", QuestionOfDayActivity::class.java)
        opens(R.id.btStatsLeave, "LEAVEVISIBLITY", MyLeaveRequestActivity::class.java)
        opens(R.id.btStatsComplaints, null, ComplainActivity::class.java)
        opens(R.id.btStatsInstitute, null, MyInstituteActivity::class.java)
        view.findViewById<View>(R.id.btStatsSignOut).setOnClickListener {
            utils.logoutStudent(requireContext(), requireActivity(), applicationDao)
        }
    }

    /** The row opens the screen; a row under a right the institute turned off is hidden. */
    private fun opens(rowId: Int, right: String?, target: Class<*>) {
        val row = requireView().findViewById<View>(rowId)
        // Example: right null shows the row; right "LEAVEVISIBLITY" stored false hides it.
        row.visibility = if (right == null || Prefs.getBoolean(right, true)) View.VISIBLE else View.GONE
        row.setOnClickListener { utils.startNewActivity(requireContext(), null, target) }
    }

    /** The counts are loaded each time the tab shows, so a change made on another screen shows. */
    override fun onResume() {
        super.onResume()
        // Cached name and institute show at once; the API answer may later replace the name.
        requireView().findViewById<TextView>(R.id.tvStatsName).text = Prefs.getString("userName", "")
        requireView().findViewById<TextView>(R.id.tvStatsOrg).text = Prefs.getString("orgname", "")
        callProfileStatsApi()
    }

    fun callProfileStatsApi() {
        val request = ReqFetchProfile()
        request.orgId = Prefs.getString("my_organization", "")
        // The stored token is sent with a "Bearer " prefix in the Authorization value.
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchProfileDetails(token, request).enqueue(object : Callback<RespFetchprofile> {
            override fun onResponse(call: Call<RespFetchprofile>, response: Response<RespFetchprofile>) {
                val stats = response.body()
                val view = view
                // Nothing is updated unless the reply is 200 with a body and the fragment still
                // has a view; a reply arriving after onDestroyView finds view null and is dropped.
                if (response.code() != 200 || stats == null || view == null) return
                // The name is replaced only when the server sends one.
                stats.personalData?.name?.let { view.findViewById<TextView>(R.id.tvStatsName).text = it }
                // Missing counts show as 0; subscriptions already comes as a string and shows as
                // sent, or "0".
                view.findViewById<TextView>(R.id.tvStatsFollowers).text = (stats.personalData?.follow ?: 0).toString()
                view.findViewById<TextView>(R.id.tvStatsFollowing).text = (stats.personalData?.following ?: 0).toString()
                view.findViewById<TextView>(R.id.tvStatsCourses).text = stats.personalData?.subscriptions ?: "0"
                view.findViewById<TextView>(R.id.tvStatsDoubts).text = (stats.doubts?.asked ?: 0).toString()
                view.findViewById<TextView>(R.id.tvStatsPractice).text = (stats.practice?.practiceAttempted ?: 0).toString()
                view.findViewById<TextView>(R.id.tvStatsChallenges).text = (stats.challengeData?.challengeCreated ?: 0).toString()
            }

            // On failure the counts keep whatever they showed before.
            override fun onFailure(call: Call<RespFetchprofile>, t: Throwable) {
            }
        })
    }
}
