/*
 * Shows the admin's institute details. When the view is created, it starts an asynchronous
 * institute request and at once fills the prefix and org code from preferences, hiding each label
 * and value pair whose stored value is blank. The request carries the stored organization id and a
 * bearer header built from the stored token. On HTTP 200 the about text is loaded into a web view,
 * and a non-blank name fills the title. The pending call is kept so onDestroyView can cancel it,
 * and the response handler does nothing once the view is gone.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.myinstitute.ReqMyInstituteDetail
import com.talnenia.connect.model.myinstitute.RespMyinstituteDetails
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.fragment_coaching_info.view.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CoachingInfoFragment : Fragment() {


    val userService: UserService = ApiUtils.userService
    private val detectHtml : DetectHtml by inject()
    private val utils: Utils by inject()
    /**
     * Holds the in-flight request so it can be cancelled with the view. It is null before the
     * request starts and after the view is destroyed.
     */
    private var instituteCall: Call<RespMyinstituteDetails>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_coaching_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        callMyInstituteApi()
        //prefix
        val prefix = Prefs.getString("prefix", "")
        // isNotBlank treats a whitespace-only value like a missing one, so a stored "  " hides
        // both views.
        if (prefix.isNotBlank()) {
            requireView().tvPrefix.text = prefix
        } else {
            requireView().tvPrefixLabel.visibility = View.GONE
            requireView().tvPrefix.visibility = View.GONE
        }
        //orgCode
        val orgCode = Prefs.getString("orgcode", "")
        if (orgCode.isNotBlank()) {
            requireView().tvOrgCode.text = orgCode
        } else {
            requireView().tvOrgCodeLabel.visibility = View.GONE
            requireView().tvOrgCode.visibility = View.GONE
        }
    }


    fun callMyInstituteApi() {
        val reqMyInstituteDetail = ReqMyInstituteDetail()
        reqMyInstituteDetail.orgId = Prefs.getString("my_organization", "")
        val token = "Bearer " + Prefs.getString("token", " ")
        // The call is stored before it is enqueued, so onDestroyView can cancel it even while the
        // request is in flight.
        userService.getMyInstituteData(token, reqMyInstituteDetail).also { instituteCall = it }.enqueue(object : Callback<RespMyinstituteDetails> {
            override fun onFailure(call: Call<RespMyinstituteDetails>, t: Throwable) {
                // Failures, including cancellation, are only logged, and the web view and name
                // keep their layout state.
                Log.i("failed", "failed")
            }

            override fun onResponse(call: Call<RespMyinstituteDetails>, response: Response<RespMyinstituteDetails>) {
                // A response can still arrive after the view is destroyed, and requireView would
                // throw in that case.
                if (view == null) return
                // Only exactly 200 updates the screen. Any other code, even another 2xx, leaves it
                // unchanged.
                if (response.code() == 200) {
                    val details = response.body()!!

                    details.aboutUs.let { about ->
                        if(about != null){
                            // HTML is loaded as it is. Plain text is first passed through
                            // utils.getHtmlString. Both paths load without a base URL.
                            if(detectHtml.isHtml(about)){
                                requireView().wvCoachingInfo.loadDataWithBaseURL(null, about, "text/html", null, null)
                            }else{
                                requireView().wvCoachingInfo.loadDataWithBaseURL(null, utils.getHtmlString(about), "text/html", null, null)
                            }
                        }
                    }

                    details.name.let { name ->
                        if (!name.isNullOrBlank()) {
                            requireView().tvCoachingName.text = name
                        }
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        // Cancelling before super stops the request from outliving the view, and clearing the
        // field drops the reference to it.
        instituteCall?.cancel()
        instituteCall = null
        super.onDestroyView()
    }
}
