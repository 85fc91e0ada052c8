/*
 * Sends admin feedback: sendFeedback reads the token from Utils at call time and forwards it with
 * the request to ApiInterface.postFeedback, returning that Single unchanged.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.feedback.ReqAdminFeedback
import com.talnenia.connect.admin.model.feedback.RespAdminFeedback
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

class AdminFeedbackRepository(
    private val apiInterface: ApiInterface,
    private val utils: Utils
) {

    fun sendFeedback(body: ReqAdminFeedback): Single<RespAdminFeedback> {

        return apiInterface.postFeedback(utils.getToken(), body)
    }
}
