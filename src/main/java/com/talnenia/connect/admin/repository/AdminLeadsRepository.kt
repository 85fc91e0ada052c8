package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.leads.ReqUpdateLead
import com.talnenia.connect.admin.model.leads.RespUpdateLead
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

class AdminLeadsRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    fun updateLead(body: ReqUpdateLead): Single<RespUpdateLead> {
        return apiInterface.updateLead(utils.getToken(), body)
    }
}
