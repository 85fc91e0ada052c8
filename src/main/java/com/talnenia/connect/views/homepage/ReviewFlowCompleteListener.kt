/*
 * Shows a thank-you message when the review flow task succeeds, reaching the home activity's utils
 * through the InAppReviewListener that created it.
 */
package com.talnenia.connect.views.homepage

import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task

class ReviewFlowCompleteListener(val outer:InAppReviewListener) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            outer.activity.utils.showMessage("Thanks for the feedback")
        }
    }
}
