/*
 * Collects a smiley rating and an optional comment and posts them as feedback through a Retrofit
 * UserService. Picking a smiley reveals the submit button and stores a string rating in rat.
 * Submit builds a ReqFeedback from rat, the comment field and values kept in Prefs (token,
 * feedbacktype, feedbackid), then enqueues it. The host's ChapterSelectListner is called right
 * after without waiting for the reply, and the no-argument constructor supplies a listener that
 * does nothing.
 */
package com.talnenia.connect.views.jitsilive

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import com.abc.connect.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hsalf.smilerating.SmileRating
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.feedback.ReqFeedback
import com.talnenia.connect.model.feedback.RespFeedback
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Bottom sheet that collects a rating after a live class. Submit sends it, dismisses the sheet
 * and calls mListener.click(1), which the host uses to finish.
 */
class LiveClassFeedbackBottomSheet(val mListener: ChapterSelectListner) :
    BottomSheetDialogFragment() {
    /**
     * Fragments are re-created through a no-argument constructor; this one passes a listener whose
     * click is empty.
     */
    constructor() : this(object : ChapterSelectListner {
        override fun click(pos: Int) {}
    })
    /**
     * Injected by Koin; supplies the orgId for the request.
     */
    private val utils: Utils by inject()
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Set by the smiley listener; stays empty if submit is pressed before any smiley is chosen.
     */
    var rat : String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View =
            inflater.inflate(R.layout.fragment_feed_back_bottom_sheet, container, false)

        // Keeps the keyboard hidden when the sheet opens even though it contains a text field.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system restores has lost what it was opened with, so it closes.
        if (savedInstanceState != null) return dismiss()




        // Only logs; the rating value comes from the smiley listener below.
        requireView().findViewById<SmileRating>(R.id.smile_rating)
            .setOnRatingSelectedListener(object : SmileRating.OnRatingSelectedListener {
                override fun onRatingSelected(level: Int, reselected: Boolean) {
                    Log.i("hdfskdlf", "kjbkcn")
                }
            })

        /**
         * Shows the submit button and maps the selected smiley to a rating value.
         */
        requireView().findViewById<SmileRating>(R.id.smile_rating)
            .setOnSmileySelectionListener(object : SmileRating.OnSmileySelectionListener {
                override fun onSmileySelected(smiley: Int, reselected: Boolean) {
                    // Submit is made visible here, once a smiley has been picked.
                    val i = requireView().findViewById(R.id.btSubmit) as Button
                    i.setVisibility(View.VISIBLE)
                    // Smiley index 0 to 4 maps to ratings "1" to "5"; for example, index 2 stores
                    // "3".
                    when (smiley) {
                        0 -> rat = "1"
                        1 -> rat = "2"
                        2 -> rat = "3"
                        3 -> rat = "4"
                        4 -> rat = "5"
                        else -> rat = "7"
                    }
                }
            })


        val b = requireView().findViewById(R.id.btSubmit) as Button
        b.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // The request is only enqueued, so dismiss and the listener run at once, before
                // any reply arrives.
                callFeedbackApi()
                dismiss()
                // In the live-class host this click finishes the activity, so it is the last step.
                mListener.click(1)
            }

        })
    }



    fun callFeedbackApi()
    {
        // Falls back to a single space when no token is stored, giving "Bearer " plus a space.
        val bearturi = "Bearer " + Prefs.getString("token", " ")
        val feedback: ReqFeedback = ReqFeedback()
        feedback.orgId = utils.getOrgId()
        feedback.comment = (requireView().findViewById(R.id.etFeedback)as EditText).text.toString()
        feedback.feedbackType = Prefs.getString("feedbacktype", "")
        // feedbackableId comes from feedbackid in Prefs, or is empty if none is stored.
        feedback.feedbackableId = Prefs.getString("feedbackid", "")
        feedback.source = "mobile"
        feedback.rating = rat
        feedback.resolution = ""

        // Both response branches call dismiss, and a failure does nothing, so the outcome never
        // reaches the user.
        userService.postFeedback(bearturi, feedback).enqueue(object : Callback<RespFeedback?> {
            override fun onResponse(
                call: Call<RespFeedback?>,
                response: Response<RespFeedback?>
            ) {
            if (response.code() == 200)

            {
                dismiss()
            }
            else
            {
                dismiss()
            }
            }
            override fun onFailure(call: Call<RespFeedback?>, t: Throwable) {
            }
        })

    }
}
