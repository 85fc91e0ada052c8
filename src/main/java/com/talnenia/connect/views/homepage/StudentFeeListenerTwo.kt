package com.talnenia.connect.views.homepage

import com.talnenia.connect.admin.utility.EventListeners

/**
 * Hears the overdue fee sheet hand the student on to the payment screen: the home asks again on
 * its next fetch, so the sheet returns while the fee stays unpaid.
 */
class StudentFeeListenerTwo(val outer: StudentPaymentDetailCallback) : EventListeners {
    override fun click(pos: Int) {
        outer.activity.isShowing = false
    }
}
