package com.talnenia.connect.admin.views.main.activity

import com.talnenia.connect.admin.utility.EventListeners

/**
 * Hears the subscription reminder sheet close (closed by the tutor, or left for the payment
 * screen): the admin home may show it again on a later fetch.
 */
class PaymentDialogListenerOne(val outer: AdminHomePageActivity) : EventListeners {
    override fun click(pos: Int) {
        outer.isShowing = false
    }
}
