package com.talnenia.connect.views.quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.abc.connect.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hsalf.smilerating.SmileRating
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.feedback.ReqFeedback
import com.talnenia.connect.model.feedback.RespFeedback
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Asks the student to rate what he just finished (a smiley, 1 to 5, and a comment) and sends it as
 * feedback of the "feedbacktype" kind: about the current quiz, or about the item whose id the
 * host keeps in "feedbackid" (a challenge). Submit shows once a smiley is picked; the sheet closes
 * when the server has the feedback.
 */
class FeedBackBottomSheetFragment : BottomSheetDialogFragment() {

    private val utils: Utils by inject()
    private var rating = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_feed_back_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val submit = view.findViewById<Button>(R.id.btSubmit)
        view.findViewById<SmileRating>(R.id.smile_rating).setOnSmileySelectionListener(object : SmileRating.OnSmileySelectionListener {
            override fun onSmileySelected(smiley: Int, reselected: Boolean) {
                rating = (smiley + 1).toString()
                submit.visibility = View.VISIBLE
            }
        })
        submit.setOnClickListener { sendFeedback(view.findViewById<EditText>(R.id.etFeedback).text.toString()) }
    }

    private fun sendFeedback(comment: String) {
        val feedback = ReqFeedback()
        feedback.orgId = utils.getOrgId()
        feedback.comment = comment
        feedback.feedbackType = Prefs.getString(Constants.FEEDBACKTYPE, "")
        feedback.feedbackableId =
            if (feedback.feedbackType == "quiz") utils.getCurrentQuizId() else Prefs.getString(Constants.FEEDBACKID, "")
        feedback.source = "mobile"
        feedback.rating = rating
        ApiUtils.userService.postFeedback(utils.getToken(), feedback).enqueue(object : Callback<RespFeedback> {
            override fun onResponse(call: Call<RespFeedback>, response: Response<RespFeedback>) {
                if (response.isSuccessful) dismiss() else utils.showError("Feedback could not be sent")
            }

            override fun onFailure(call: Call<RespFeedback>, t: Throwable) {
                utils.showError("Feedback could not be sent")
            }
        })
    }
}
