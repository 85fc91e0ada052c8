package com.talnenia.connect.views.payment

import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

/**
 * The service that payment screens report a finished checkout to.
 */
object TransactionCallback {
    val userService: UserService
        get() = ApiUtils.getUserService()
}
