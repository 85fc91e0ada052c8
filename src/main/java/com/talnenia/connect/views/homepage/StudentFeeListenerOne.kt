package com.talnenia.connect.views.homepage

import com.talnenia.connect.admin.utility.EventListeners

/**
 * Hears the fee reminder sheet close (closed by the student, or left for the payment screen): the
 * home may show a fee sheet again on a later fetch.
 */
class StudentFeeListenerOne(val outer: StudentPaymentDetailCallback) : EventListeners {
    override fun click(pos: Int) {
        outer.activity.isShowing = false
    }
}
