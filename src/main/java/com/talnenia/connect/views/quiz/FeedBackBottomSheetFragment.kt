package com.talnenia.connect.views.quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import com.abc.connect.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.feedback.ReqFeedback
import com.talnenia.connect.model.feedback.RespFeedback
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Asks for a rating and a comment on what the host just finished, and sends them as feedback of
 * the type and id that the host keeps in the prefs "feedbacktype" and "feedbackid". Submit shows
 * once a rating is given; any answer of the server closes the sheet.
 */
class FeedBackBottomSheetFragment : BottomSheetDialogFragment() {
    private val utils: Utils by inject()
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_feedback_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val submit = view.findViewById<Button>(R.id.btSubmitFeedback)
        view.findViewById<RatingBar>(R.id.rbFeedback).setOnRatingBarChangeListener { _, rating, _ ->
            submit.visibility = if (rating > 0) View.VISIBLE else View.GONE
        }
        submit.setOnClickListener { callFeedbackApi() }
    }

    private fun callFeedbackApi() {
        val feedback = ReqFeedback()
        feedback.orgId = utils.getOrgId()
        feedback.comment = requireView().findViewById<EditText>(R.id.etFeedback).text.toString()
        feedback.feedbackType = Prefs.getString("feedbacktype", "")
        feedback.feedbackableId = Prefs.getString("feedbackid", "")
        feedback.source = "mobile"
        feedback.rating = requireView().findViewById<RatingBar>(R.id.rbFeedback).rating.toInt().toString()
        feedback.resolution = ""
        requireView().findViewById<Button>(R.id.btSubmitFeedback).isEnabled = false
        userService.postFeedback("Bearer " + Prefs.getString("token", " "), feedback).enqueue(object : Callback<RespFeedback?> {
            override fun onResponse(call: Call<RespFeedback?>, response: Response<RespFeedback?>) {
                dismissAllowingStateLoss()
            }

            override fun onFailure(call: Call<RespFeedback?>, t: Throwable) {
                view?.findViewById<Button>(R.id.btSubmitFeedback)?.isEnabled = true
                utils.showError("Your internet connection seems lost or weak.Please check.")
            }
        })
    }
}
