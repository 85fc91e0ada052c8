/*
 * Forwards the admin's lead calls to ApiInterface with the signed-in user's token, read each time
 * a method is called. It lists all of an organisation's leads or a filtered set, adds one lead or
 * many, and updates one lead.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.leads.ReqAddLead
import com.talnenia.connect.admin.model.leads.ReqAddMultipleLeads
import com.talnenia.connect.admin.model.leads.ReqUpdateLead
import com.talnenia.connect.admin.model.leads.RespAddLead
import com.talnenia.connect.admin.model.leads.RespAddMultipleLeads
import com.talnenia.connect.admin.model.leads.RespFetchLeads
import com.talnenia.connect.admin.model.leads.RespUpdateLead
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

class AdminLeadsRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    fun updateLead(body: ReqUpdateLead): Single<RespUpdateLead> {
        return apiInterface.updateLead(utils.getToken(), body)
    }

    /**
     * orgId goes to ApiInterface as its own argument, not inside a request body.
     */
    fun getAllLeads(orgId: String): Single<List<RespFetchLeads>> {
        return apiInterface.getAllLeads(utils.getToken(), orgId)
    }

    /** The institute's leads of the given types. */
    fun getFilteredLeads(orgId: String, leadTypes: List<String>): Single<List<RespFetchLeads>> {
        // leadTypes is passed exactly as given; this class neither checks nor changes an empty
        // list.
        return apiInterface.getFilteredLeads(utils.getToken(), orgId, leadTypes)
    }

    fun addNewLead(body: ReqAddLead): Single<RespAddLead> {
        return apiInterface.addNewLead(utils.getToken(), body)
    }

    /**
     * Takes one body for several leads, so they go out in a single call instead of one addNewLead
     * call per lead.
     */
    fun addMultipleLeads(body: ReqAddMultipleLeads): Single<RespAddMultipleLeads> {
        return apiInterface.addMultipleLeads(utils.getToken(), body)
    }
}
