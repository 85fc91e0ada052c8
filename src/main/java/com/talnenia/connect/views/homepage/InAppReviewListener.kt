/*
 * Reacts to the Play review-info request. On success it launches the in-app review flow on the
 * home activity and chains a listener for the end of the flow; on failure it only logs.
 */
package com.talnenia.connect.views.homepage

import android.util.Log

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task

class InAppReviewListener(val activity: HomepageActivity,val manager: ReviewManager): OnCompleteListener<ReviewInfo?>{
    override fun onComplete(task: Task<ReviewInfo?>) {
        if (task.isSuccessful) {
            // We got the ReviewInfo object
            val reviewInfo = task.result
            // The result is read only after the success check, and the flow is launched on the
            // activity held by this listener.
            val flow = manager.launchReviewFlow(activity, reviewInfo)
            // The follow-up listener gets this listener so it can reach the activity and its
            // utils.
            flow.addOnCompleteListener(ReviewFlowCompleteListener(this))
        } else {
            // There was some problem getting the review info
            Log.d("ReviewTAG","Failed to get review")
        }
    }
}
