/*
 * Runs a multi-step feedback questionnaire in a pager that only code can move. Each question
 * fragment reports its answer through the static adminFeedbackInterface. The implementation of
 * that interface writes the answer into one shared ReqAdminFeedback and advances the pager by one
 * page. The final step submits the request through FeedbackViewModel and closes the activity once
 * a response or an error arrives. Skipping closes without submitting, and both exits store the
 * current time under "feedback_time".
 */
package com.talnenia.connect.admin.views.feedback.activity

import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.feedback.ReqAdminFeedback
import com.talnenia.connect.admin.model.feedback.RespAdminFeedback
import com.talnenia.connect.admin.views.feedback.adapter.FeedbackViewPagerAdapter
import com.talnenia.connect.admin.views.feedback.viewmodel.FeedbackViewModel

import kotlinx.android.synthetic.main.activity_admin_feedback.*

import org.koin.android.ext.android.inject

class AdminFeedbackActivity : AppCompatActivity() {

    companion object {
        /**
         * Static entry point that every fragment calls. It is assigned in init(), so touching it
         * before any AdminFeedbackActivity has run onCreate throws
         * UninitializedPropertyAccessException, as lateinit does.
         */
        lateinit var adminFeedbackInterface: AdminFeedbackInterface

        /**
         * Ignores every call. onDestroy installs it so that fragment callbacks arriving after
         * destruction don't reach a dead activity's pager or request body.
         */
        private val noOpFeedbackInterface = object : AdminFeedbackInterface {
            override fun onStartFeedback() {}
            override fun onFirstNext(rating: Int) {}
            override fun onSecondNext(satisfaction: String) {}
            override fun onThirdNext(describe: List<String>) {}
            override fun onFourthNext(meetNeeds: String) {}
            override fun onFifthNext(valueForMoney: String) {}
            override fun onSixthNext(responsive: String) {}
            override fun onSeventhNext(howLongCustomer: String) {}
            override fun onEighthNext(purchaseProducts: String) {}
            override fun onNinthNext(comments: String) {}
            override fun onFinishFeedback() {}
            override fun onSkipFeedback() {}
        }
    }

    /**
     * The implementation this instance published, kept so that onDestroy can tell whether the
     * static slot still holds it.
     */
    private var ownFeedbackInterface: AdminFeedbackInterface? = null

    private lateinit var vpAdapter: FeedbackViewPagerAdapter

    private val feedbackViewModel by inject<FeedbackViewModel>()

    private val TAG = "AdminFeedbackActivityTAG"

    /**
     * Collects answers across the steps, with each next callback filling one field before the page
     * changes.
     */
    private var body = ReqAdminFeedback()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_feedback)

        init()
    }

    interface AdminFeedbackInterface {
        fun onStartFeedback()
        fun onFirstNext(rating: Int)
        fun onSecondNext(satisfaction: String)
        fun onThirdNext(describe: List<String>)
        fun onFourthNext(meetNeeds: String)
        fun onFifthNext(valueForMoney: String)
        fun onSixthNext(responsive: String)
        fun onSeventhNext(howLongCustomer: String)
        fun onEighthNext(purchaseProducts: String)
        fun onNinthNext(comments: String)
        fun onFinishFeedback()
        fun onSkipFeedback()
    }

    /**
     * Builds the pager and publishes the step callbacks. Page 0 is the start page, and answer N
     * moves to page N+1. For example, onFirstNext(4) sets recommend = 4 and shows page 2, while
     * onNinthNext shows page 10, whose finish action sends body.
     */
    private fun init() {
        vpAdapter = FeedbackViewPagerAdapter(this)

        feedbackViewPager.adapter = vpAdapter
        // Swiping is off, so pages change only through these callbacks, which keeps body filled in
        // question order.
        feedbackViewPager.isUserInputEnabled = false
        adminFeedbackInterface = object : AdminFeedbackInterface {
            override fun onStartFeedback() {
                feedbackViewPager.currentItem = 1
            }

            override fun onFirstNext(rating: Int) {
                body.recommend = rating
                feedbackViewPager.currentItem = 2
            }

            override fun onSecondNext(satisfaction: String) {
                body.satisfaction = satisfaction
                feedbackViewPager.currentItem = 3
            }

            override fun onThirdNext(describe: List<String>) {
                body.describe = describe
                feedbackViewPager.currentItem = 4
            }

            override fun onFourthNext(meetNeeds: String) {
                body.meetNeeds = meetNeeds
                feedbackViewPager.currentItem = 5
            }

            override fun onFifthNext(valueForMoney: String) {
                body.valueForMoney = valueForMoney
                feedbackViewPager.currentItem = 6
            }

            override fun onSixthNext(responsive: String) {
                body.responsive = responsive
                feedbackViewPager.currentItem = 7
            }

            override fun onSeventhNext(howLongCustomer: String) {
                body.howLongCustomer = howLongCustomer
                feedbackViewPager.currentItem = 8
            }

            override fun onEighthNext(purchaseProducts: String) {
                // The eighth answer is stored in the quality field.
                body.quality = purchaseProducts
                feedbackViewPager.currentItem = 9
            }

            override fun onNinthNext(comments: String) {
                body.comment = comments
                feedbackViewPager.currentItem = 10
            }

            override fun onFinishFeedback() {
                callSubmitFeedbackAPI()
            }

            // Leaves without sending body, but still stamps "feedback_time" exactly as a finished
            // submit does.
            override fun onSkipFeedback() {
                Prefs.putLong(
                    "feedback_time",
                    System.currentTimeMillis()
                )
                finish()
            }
        }.also { ownFeedbackInterface = it }
    }

    private fun callSubmitFeedbackAPI() {
        // The organization id is read from preferences at submit time, and an absent
        // "my_organization" entry gives an empty string.
        body.orgId = Prefs.getString("my_organization", "")
        feedbackViewModel.submitFeedback(body)

        // The response and the error end the flow the same way: log, stamp "feedback_time", then
        // close.
        feedbackViewModel.adminFeedbackResponse().observe(this, object : Observer<RespAdminFeedback>{
            override fun onChanged(t: RespAdminFeedback?) {
                Log.d(TAG, t?.messages ?: "")
                Prefs.putLong(
                    "feedback_time",
                    System.currentTimeMillis()
                )
                finish()
            }

        })

        feedbackViewModel.feedbackError().observe(this, object : Observer<String>{
            override fun onChanged(t: String?) {
                Log.d(TAG, t)
                Prefs.putLong(
                    "feedback_time",
                    System.currentTimeMillis()
                )
                finish()
            }

        })
    }

    /**
     * The identity check resets the static slot only while it still points at this instance's
     * callbacks. A newer activity instance that has already published its own callbacks keeps
     * them.
     */
    override fun onDestroy() {
        super.onDestroy()
        feedbackViewModel.disposeElements()
        if (ownFeedbackInterface != null && adminFeedbackInterface === ownFeedbackInterface) {
            adminFeedbackInterface = noOpFeedbackInterface
        }
    }

    /**
     * Back presses are swallowed, so the questionnaire ends only through onSkipFeedback or the
     * submit result.
     */
    override fun onBackPressed() {

    }
}
