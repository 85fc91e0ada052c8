package com.talnenia.connect.admin.views.main.activity

import com.talnenia.connect.admin.utility.EventListeners

/**
 * Hears the expired subscription sheet hand the tutor on to the payment screen: the admin home
 * asks again on its next resume, so the sheet returns while the fee stays unpaid.
 */
class PaymentDialogListenerTwo(val outer: AdminHomePageActivity) : EventListeners {
    override fun click(pos: Int) {
        outer.isShowing = false
    }
}
